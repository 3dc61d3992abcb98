/*
 * Shows the members linked to the logged-in super admin in a pull-to-refresh list. From it the
 * admin can add a member, resend or delete a member request, and open an approved member's home
 * screen. The list is fetched on each resume and each pull, using the id from the stored
 * super-admin details. Each server reply that carries a list builds a new SuperAdminMemberAdapter,
 * registers this activity as its request listener and puts it on the ListView. Resend and delete
 * arrive from the adapter through that listener, while adding goes through the inner dialog, whose
 * reply feeds the same rebuild. Logout clears the stored details and returns to activation.
 */
package in.welsadex.mpostracking.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.SuperAdminMemberAdapter;
import in.welsadex.mpostracking.datatypes.SuperAdminMemberData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuperAdminHomeActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, SuperAdminMemberAdapter.OnSuperAdminRequestListner {

    /**
     * Shared REST client taken from the application class in onCreate; every server call on this
     * screen and in its dialog goes through it.
     */
    private MTrackRestAdapter mRESTAdapter;

    private View btnLogout, btnAddNewMember;
    private TextView textDisplayName, textUserType;
    private ListView lvAdminRegister;
    /**
     * Replaced whole each time a server reply returns a usable member list; null until the first
     * such reply.
     */
    private SuperAdminMemberAdapter adapter = null;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_admin_home);

        mRESTAdapter = MSpotpplication.mRESTAdapter;

        textDisplayName = (TextView) findViewById(R.id.textDisplayName);
        textUserType = (TextView) findViewById(R.id.textUserType);
        btnLogout = findViewById(R.id.btnLogout);
        lvAdminRegister = (ListView) findViewById(R.id.lvAdminRegister);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        btnAddNewMember = findViewById(R.id.btnAddMember);

        // The header is filled only when stored super-admin details exist; otherwise the two text
        // views keep what the layout gives them.
        if(Utils.gettSuperAdminDetails(this) != null) {
            textDisplayName.setText(Utils.gettSuperAdminDetails(this).displayName);
            textUserType.setText("Super Admin");
        }

        btnLogout.setOnClickListener(this);
        btnAddNewMember.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        lvAdminRegister.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate means the list is fetched again whenever the screen
        // comes back to the foreground, for example after MemberHomeActivity closes.
        getSuperUserAdmin();
        super.onResume();
    }

    @Override
    public void onRefresh() {
        getSuperUserAdmin();
    }

    @Override
    public void onClick(View view) {
        // Clearing the stored details ends the super-admin session, and finishing keeps Back from
        // returning to this screen.
        if(view == btnLogout) {
            Utils.setSuperAdminDetails(this, null);
            startActivity(new Intent(this, ActivationActivity.class));
            finish();
        }
        if(view == btnAddNewMember) {
            new SuperAdminHomeActivity.CustomDialogClass(this).show();
        }
    }

    /**
     * Fetches the member list for the stored super admin's id. The spinner turns on only when a
     * request is really sent, and both callbacks turn it off. A successful reply with a non-empty
     * list replaces the adapter. An empty or null list leaves the previous rows on screen. A reply
     * flagged unsuccessful shows the server's message, and an HTTP error status changes nothing
     * but the spinner.
     */
    private void getSuperUserAdmin() {
        if (Utils.isNetworkAvailable(this)) {
            swipeRefresh.setRefreshing(true);
            // The id is made a string by concatenation with an empty string; the stored
            // super-admin details are read here without a check, so they must already exist.
            mRESTAdapter.getSuperAdminmember(new APIRequests.GetSuperAdminMember("" + Utils.gettSuperAdminDetails(this).id), new Callback<APIResponse.GetSuperAdminMember>() {
                @Override
                public void onResponse(Call<APIResponse.GetSuperAdminMember> call, Response<APIResponse.GetSuperAdminMember> response) {
                    swipeRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {

                            if (response.body().data != null && response.body().data.size() > 0) {
                                // A new adapter is built rather than the old one updated, so the
                                // listener is set again each time to route resend and delete from
                                // the new rows back to this activity.
                                adapter = new SuperAdminMemberAdapter(response.body().data, SuperAdminHomeActivity.this);
                                adapter.setSuperAdminRequestListner(SuperAdminHomeActivity.this);
                                lvAdminRegister.setAdapter(adapter);

                            }

                        } else {
                            Toast.makeText(SuperAdminHomeActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Transport failures such as timeouts stop the spinner and show a generic toast;
                // the current list stays as it is.
                @Override
                public void onFailure(Call<APIResponse.GetSuperAdminMember> call, Throwable t) {
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(SuperAdminHomeActivity.this, "network Failuer", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The row's data object is read from the tag stored under R.id.data_holder on the tapped view,
     * not looked up by position, so each row view must carry that tag. Only approvedStatus 1 opens
     * MemberHomeActivity, passing the customer id as a string and the contact person as the name.
     * Any other status only shows a toast.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SuperAdminMemberData data = (SuperAdminMemberData) view.getTag(R.id.data_holder);
        if (data.approvedStatus == 1) {
            Intent intent = new Intent(this, MemberHomeActivity.class);
            intent.putExtra("customerId", "" + data.customerId);
            intent.putExtra("customerName", data.contactPerson);
            startActivity(intent);
        }else {
            Toast.makeText(this, "Failed !Request Pending or Reject by User Admin", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the adapter when a row's resend action is used. User id and request id are sent as
     * strings with a fixed third argument "0". On a successful reply, a non-empty returned list
     * rebuilds the adapter, and the confirmation toast shows even if the list was empty and the
     * rows were left unchanged. A failure only hides the progress dialog.
     */
    @Override
    public void onResend(int requestId, int userId) {
        showProgressDialog();
        mRESTAdapter.memberRequestAccesptRejectResend(new APIRequests.MemberRequestAccesptRejectResend("" + userId, "" + requestId, "0"), new Callback<APIResponse.MemberRequestAccesptRejectResend>() {
            @Override
            public void onResponse(Call<APIResponse.MemberRequestAccesptRejectResend> call, Response<APIResponse.MemberRequestAccesptRejectResend> response) {
                System.out.println("Response Request resend ");
                hideProgressDialog();
                if (response.isSuccessful()) {

                    if (response.body().isSuccess()) {
                        if (response.body().data != null && response.body().data.size() > 0) {
                            adapter = new SuperAdminMemberAdapter(response.body().data, SuperAdminHomeActivity.this);
                            adapter.setSuperAdminRequestListner(SuperAdminHomeActivity.this);
                            lvAdminRegister.setAdapter(adapter);

                        }
                        Toast.makeText(SuperAdminHomeActivity.this, "Request ReSend", Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFailure(Call<APIResponse.MemberRequestAccesptRejectResend> call, Throwable t) {
                System.out.println("Response Request accept Failure");
                hideProgressDialog();
            }
        });
    }

    /**
     * Called by the adapter for a row's delete action; same shape as onResend, but the delete
     * endpoint takes only the user id and the request id.
     */
    @Override
    public void onDelete(int requestId, int userId) {
        showProgressDialog();
        mRESTAdapter.memberRequestDelete(new APIRequests.MemberRequestDelete("" + userId, "" + requestId), new Callback<APIResponse.MemberRequestDelete>() {
            @Override
            public void onResponse(Call<APIResponse.MemberRequestDelete> call, Response<APIResponse.MemberRequestDelete> response) {
                System.out.println("Response Request delete ");
                // The progress dialog is hidden before any check, so it also goes away for HTTP
                // error statuses, which show no message.
                hideProgressDialog();
                if (response.isSuccessful()) {

                    if (response.body().isSuccess()) {
                        // The returned list replaces the adapter, even when empty, so the deleted
                        // row leaves the screen; the toast shows either way.
                        if (response.body().data != null) {
                            adapter = new SuperAdminMemberAdapter(response.body().data, SuperAdminHomeActivity.this);
                            adapter.setSuperAdminRequestListner(SuperAdminHomeActivity.this);
                            lvAdminRegister.setAdapter(adapter);

                        }
                        Toast.makeText(SuperAdminHomeActivity.this, "Request Deleted", Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFailure(Call<APIResponse.MemberRequestDelete> call, Throwable t) {
                System.out.println("Response Request accept Failure");
                hideProgressDialog();
            }
        });
    }

    /**
     * Dialog that takes an activation code and sends an add-member request for the current super
     * admin. As an inner, non-static class it uses the enclosing activity's REST client, adapter,
     * list and progress dialog directly, so it can only be built from an instance of that
     * activity.
     */
    public class CustomDialogClass extends Dialog implements View.OnClickListener {

        public Activity activity;
        public View btnAddMember;
        public EditText etMemberActivation;
        public CustomDialogClass(Activity activity) {
            super(activity);

            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("Add Member");
            setContentView(R.layout.dialog_add_admin_member);
            btnAddMember = findViewById(R.id.btnAddMember);
            etMemberActivation = (EditText)findViewById(R.id.etMemberActivation);
            btnAddMember.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (view == btnAddMember) {
                // The check trims the input, so a code of only spaces is rejected, but the
                // untrimmed text is what gets sent.
                if (etMemberActivation.getText().toString().trim().length() <= 0) {
                    Toast.makeText(activity, "Please enter admin Activation Code ", Toast.LENGTH_SHORT).show();

                } else {
                    Utils.hideKeyboard(activity, etMemberActivation.getWindowToken());
                    if (Utils.isNetworkAvailable(activity)) {
                        showProgressDialog();
                        // The typed code is paired with the stored super admin's id, made a string
                        // by concatenation.
                        mRESTAdapter.addSuperAdminmemberRequest(new APIRequests.AddMemberRequest(etMemberActivation.getText().toString(), ""+Utils.gettSuperAdminDetails(activity).id), new Callback<APIResponse.AddMemberRequest>() {
                            @Override
                            public void onResponse(Call<APIResponse.AddMemberRequest> call, Response<APIResponse.AddMemberRequest> response) {
                                if (response.isSuccessful()) {
                                    // The dialog closes only on a successful reply; an
                                    // unsuccessful one leaves it open with the typed code and
                                    // shows the server's message.
                                    if (response.body().isSuccess()) {
                                        Toast.makeText(activity,  response.body().message, Toast.LENGTH_SHORT).show();

                                        if (response.body().isSuccess() && response.body()!= null) {
                                            if (response.body().data != null && response.body().data.size() > 0) {
                                                adapter = new SuperAdminMemberAdapter(response.body().data, SuperAdminHomeActivity.this);
                                                adapter.setSuperAdminRequestListner(SuperAdminHomeActivity.this);
                                                lvAdminRegister.setAdapter(adapter);
                                            }
                                        }
                                        dismiss();
                                    } else {
                                        Toast.makeText(activity,  response.body().message, Toast.LENGTH_SHORT).show();

                                    }
                                }
                                // Runs after every reply, including HTTP error statuses, which
                                // show no toast of their own.
                                hideProgressDialog();
                            }

                            @Override
                            public void onFailure(Call<APIResponse.AddMemberRequest> call, Throwable t) {
                                Toast.makeText(activity,  "Time Out ", Toast.LENGTH_SHORT).show();
                                hideProgressDialog();
                            }
                        });
                    } else {
                        Toast.makeText(activity, "No Network Connection", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        }
    }
}
