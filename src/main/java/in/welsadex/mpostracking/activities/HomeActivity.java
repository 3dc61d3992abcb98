/*
 * Hosts the admin's four bottom tabs, swapping one fragment into the shared container and
 * highlighting the chosen tab. The fragments call back through the listener methods to show or
 * hide the single inherited progress dialog, open route or visit-detail screens, log out, or
 * export the database. Accepting or rejecting a member request posts the answer, then refetches
 * the pending list and feeds it back into onMemberRequest, which redraws or closes the reused
 * dialog. Every network callback hides the progress dialog it started before showing its result.
 */
package in.welsadex.mpostracking.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.welsadex.datamanager.dbimportexport.DbExportImport;
import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.MemberRequestAdapter;
import in.welsadex.mpostracking.fragment.AdminHomeFragment;
import in.welsadex.mpostracking.fragment.DailyActivityFragment;
import in.welsadex.mpostracking.fragment.ExpenseReportFragment;
import in.welsadex.mpostracking.fragment.SettingsFragment;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home of the company admin: register, activity, expense and settings tabs, and the super admins'
 * pending member requests.
 */
public class HomeActivity extends BaseActivity
        implements View.OnClickListener,
        AdminHomeFragment.OnFragmentInteractionListener,
        DailyActivityFragment.OnFragmentInteractionListener,
        ExpenseReportFragment.OnFragmentInteractionListener,
        SettingsFragment.OnFragmentInteractionListener,
        MemberRequestAdapter.MemberRequestListner {
    /**
     * Tab codes for selectedOption.
     */
    private static int HOME = 1;
    private static int ACTIVITY = 2;
    private static int EXPENSE = 3;
    private static int SETTINGS = 4;
    /**
     * The four tab views are matched by identity in onClick, and selectOption recolours all of
     * them, so a new tab needs changes in both places.
     */
    private TextView btnExecutiveRegister, btnActivity, btnExpense, btnSettings;
    /**
     * Holds one of the tab codes; onBackPressed compares it with HOME to decide whether back
     * leaves the screen.
     */
    private int selectedOption;
    private MTrackRestAdapter mRESTAdapter;
    /**
     * Created lazily on the first non-empty request list and kept for the activity's lifetime, so
     * the later lists reuse the same dialog and list view.
     */
    private AlertDialog memberRequestDialog;
    private ListView lvMemberRequest;

    /**
     * Back first returns to the HOME tab. Only a back press from HOME leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (selectedOption != HOME) {
            selectOption(HOME);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Uses the app-wide REST adapter rather than building its own, so every screen shares one
        // client.
        mRESTAdapter = MSpotpplication.mRESTAdapter;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btnExecutiveRegister = (TextView) findViewById(R.id.btnExecutiveRegister);
        btnActivity = (TextView) findViewById(R.id.btnActivity);
        btnExpense = (TextView) findViewById(R.id.btnExpense);
        btnSettings = (TextView) findViewById(R.id.btnSettings);

        btnExecutiveRegister.setOnClickListener(this);
        btnActivity.setOnClickListener(this);
        btnExpense.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        // Must run after the four tab views are looked up above, because selectOption recolours
        // them and would fail on null views.
        selectOption(HOME);
    }

    /**
     * All tabs are reset to white first, then only the chosen one is highlighted.
     */
    private void selectOption(int option) {
        // A progress dialog left open by the previous tab's fragment is closed before its fragment
        // is replaced.
        hideProgressDialog();
        selectedOption = option;
        btnExecutiveRegister.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.checkin_w, 0, 0);
        btnActivity.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.activity_w, 0, 0);
        btnExpense.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.expense_w, 0, 0);
        btnSettings.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.settings_w, 0, 0);

        btnExecutiveRegister.setTextColor(ContextCompat.getColor(this, R.color.white));
        btnActivity.setTextColor(ContextCompat.getColor(this, R.color.white));
        btnExpense.setTextColor(ContextCompat.getColor(this, R.color.white));
        btnSettings.setTextColor(ContextCompat.getColor(this, R.color.white));

        if (option == HOME) {
            // replace() removes whatever fragment the container holds, so choosing the current tab
            // again still builds a fresh fragment and reloads it.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,
                    AdminHomeFragment.newInstance()).commit();
            btnExecutiveRegister.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.checkin_b, 0, 0);
            btnExecutiveRegister.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else if (option == ACTIVITY) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,
                    DailyActivityFragment.newInstance()).commit();
            btnActivity.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.activity_b, 0, 0);
            btnActivity.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else if (option == EXPENSE) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,
                    ExpenseReportFragment.newInstance()).commit();
            btnExpense.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.expense_b, 0, 0);
            btnExpense.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else if (option == SETTINGS) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,
                    SettingsFragment.newInstance()).commit();
            btnSettings.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.settings_g, 0, 0);
            btnSettings.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnExecutiveRegister) {
            selectOption(HOME);
        } else if (view == btnActivity) {
            selectOption(ACTIVITY);
        } else if (view == btnExpense) {
            selectOption(EXPENSE);
        } else if (view == btnSettings) {
            selectOption(SETTINGS);
        }
    }

    /**
     * Shows the pending requests in a dialog, reusing it while it exists. An empty list closes it.
     */
    @Override
    public void onMemberRequest(ArrayList<APIResponse.GetMemberRequest.GetMemberRequestData> memberRequestData) {
        // A null or empty list is treated as no pending requests: the dialog, if it was ever
        // built, is dismissed but kept for reuse.
        if (memberRequestData == null || memberRequestData.size() == 0) {
            if (memberRequestDialog != null) {
                memberRequestDialog.dismiss();
            }
            return;
        }
        // A new adapter is built on every call; this activity is set as its listener, so the row
        // buttons come back through onAccept and onReject.
        MemberRequestAdapter adapter = new MemberRequestAdapter(this, memberRequestData);
        adapter.setOnMemberRequestListner(this);
        if (memberRequestDialog == null) {
            // The list view is created only together with the dialog, so setAdapter below always
            // targets the view inside the dialog being shown.
            lvMemberRequest = new ListView(this);
            memberRequestDialog = new AlertDialog.Builder(this)
                    .setTitle("Member Requests")
                    .setView(lvMemberRequest)
                    .setNegativeButton("Close", null)
                    .create();
        }
        lvMemberRequest.setAdapter(adapter);
        memberRequestDialog.show();
    }

    @Override
    public void onAccept(int requestId, int superAdminId) {
        answerMemberRequest(requestId, superAdminId, "1");
    }

    @Override
    public void onReject(int requestId, int superAdminId) {
        answerMemberRequest(requestId, superAdminId, "2");
    }

    /**
     * Sets the request's status (1 accepted, 2 rejected), then reloads the pending requests.
     */
    private void answerMemberRequest(int requestId, int superAdminId, final String status) {
        showProgressDialog();
        // Both ids are sent as strings; the callback keeps the final status so the toast can tell
        // an accept from a reject.
        mRESTAdapter.memberRequestAccesptRejectResend(new APIRequests.MemberRequestAccesptRejectResend("" + superAdminId, "" + requestId, status), new Callback<APIResponse.MemberRequestAccesptRejectResend>() {
            @Override
            public void onResponse(Call<APIResponse.MemberRequestAccesptRejectResend> call, Response<APIResponse.MemberRequestAccesptRejectResend> response) {
                hideProgressDialog();
                // A non-successful HTTP response shows no message; the list is still reloaded
                // below.
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        Toast.makeText(HomeActivity.this, status.equals("1") ? "Request Accepted" : "Request Rejected", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HomeActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                }
                // Reloading after every outcome, failure included, keeps the dialog in step with
                // the server; an empty result closes it.
                loadMemberRequest();
            }

            @Override
            public void onFailure(Call<APIResponse.MemberRequestAccesptRejectResend> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(HomeActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                loadMemberRequest();
            }
        });
    }

    private void loadMemberRequest() {
        // Uses the stored customer id. Without a network only a toast appears and the open dialog
        // keeps its old rows.
        if (Utils.isNetworkAvailable(this)) {
            mRESTAdapter.getMemberRequet(new APIRequests.GetMemberRequest("" + Utils.getCustomerId(this)), new Callback<APIResponse.GetMemberRequest>() {
                @Override
                public void onResponse(Call<APIResponse.GetMemberRequest> call, Response<APIResponse.GetMemberRequest> response) {
                    // Server errors and failed calls are ignored silently, so the dialog simply
                    // keeps what it showed.
                    if (response.isSuccessful() && response.body().isSuccess()) {
                        onMemberRequest(response.body().data);
                    }
                }

                @Override
                public void onFailure(Call<APIResponse.GetMemberRequest> call, Throwable t) {
                }
            });
        } else {
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRouteOfUser(String time, int user_id, Double distance) {
        Intent route = new Intent(HomeActivity.this, RouteActivity.class);
        route.putExtra("From", "Admin");
        // Route by user and date only; the variant below adds a check id and uses type 1.
        route.putExtra("type", 0);//----- if type 1 then call by selected Route else by Route
        route.putExtra("userId", user_id);
        route.putExtra("date", time);
        route.putExtra("distance", distance);
        startActivity(route);
    }

    @Override
    public void onRouteOfUserbycheck(String time, int user_id, String checkid, Double distance) {
        Intent intent = new Intent(HomeActivity.this, RouteActivity.class);
        intent.putExtra("From", "Admin");
        intent.putExtra("type", 1);//----- if type 1 then call by selected Route else by Route
        intent.putExtra("userId", user_id);
        intent.putExtra("checkId", checkid);
        intent.putExtra("date", time);
        intent.putExtra("distance", distance);
        startActivity(intent);
    }

    /**
     * Opens visit details for one user over the given date range. Without a customer id the
     * screen uses the stored company and offers printing.
     */
    @Override
    public void onDetailsRequires(int UserId, String FromDate, String ToDate) {
        // The extra keys here are the ones the target screen reads, so renaming one breaks the
        // lookup there.
        Intent intent = new Intent(HomeActivity.this, UserVisitDetailsActivity.class);
        intent.putExtra("userId", UserId);
        intent.putExtra("fromDate", FromDate);
        intent.putExtra("toDate", ToDate);
        startActivity(intent);
    }

    @Override
    public void onShowProgressda() {
        // Shares the single inherited dialog with loadingMessagestart, so one hide call closes it
        // whatever number of show calls came before.
        showProgressDialog();
    }

    @Override
    public void onHideProgressda() {
        hideProgressDialog();
    }

    /**
     * Frees this device from the admin's login on the server, as an executive's logout does, then
     * clears the stored user and returns to the login screen.
     */
    @Override
    public void onLogout() {
        // The check comes before the progress dialog, so nothing is left spinning when offline.
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        // The request carries the stored customer id, user id and this device's MAC address.
        mRESTAdapter.getUserLogOut(new APIRequests.UserLogOut("" + Utils.getCustomerId(this), Utils.getUserId(this), Utils.getMyMacAddress(this)), new Callback<APIResponse.UserLogOut>() {
            @Override
            public void onResponse(Call<APIResponse.UserLogOut> call, Response<APIResponse.UserLogOut> response) {
                hideProgressDialog();
                if (response.isSuccessful() && response.body().isSuccess()) {
                    // The stored user is cleared only after the server confirms; finish() removes
                    // this screen so back cannot return to the admin home.
                    Utils.setUser(HomeActivity.this, null);
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    finish();
                } else if (response.isSuccessful()) {
                    Toast.makeText(HomeActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<APIResponse.UserLogOut> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(HomeActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void ondatabaseDeveloper() {
        // Runs on the calling thread with no progress dialog.
        DbExportImport.exportDatabse(this);
    }

    @Override
    public void loadingMessagestart() {
        showProgressDialog();
    }

    @Override
    public void loadingMessageStop() {
        hideProgressDialog();
    }
}
