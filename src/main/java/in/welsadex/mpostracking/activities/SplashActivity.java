/*
 * Decides where the app starts. If stored auth details have an activation code, checkExpDate
 * compares the stored expiry date with today and may warn or block before continuing; otherwise it
 * goes straight to LoadApp. refreshExpDate fetches new activation details from the server, stores
 * them and runs checkExpDate again, so the check repeats with fresh data. LoadApp waits three
 * seconds and then opens activation, login, user home, admin home or super-admin home, depending
 * on the stored auth, user and super-admin details.
 */
package in.welsadex.mpostracking.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity{

    private Handler mHandler;
    private CharSequence ExpiryDate;
    private Date expdate;
    private Date cudate;
    private CharSequence TodayDate = "";
    private MTrackRestAdapter mRESTAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mRESTAdapter = MSpotpplication.mRESTAdapter;
        checkExpDate();


    }

    /**
     * Navigation happens only through LoadApp or through dialog buttons. When auth details exist
     * but no expiry date is stored, only a toast appears and the screen stays put.
     */
    private void checkExpDate() {
        cudate = new Date();
        TodayDate = DateFormat.format("yyyy-MM-dd", cudate.getTime());

        // With no auth details or no activation code, the expiry check is skipped entirely.
        if(Utils.getAuthDetails(this)!=null &&Utils.getAuthDetails(this).activationCode!=null) {
            if (Utils.getExpdate(this) != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    expdate = dateFormat.parse(Utils.getExpdate(this));
                    ExpiryDate = DateFormat.format("yyyy-MM-dd", expdate.getTime());
                } catch (ParseException e) {

                }
                // The expiry date is parsed with no time of day, so it counts from midnight. The
                // difference is measured from the current moment.
                long diff = expdate.getTime() - cudate.getTime();

                // Integer division drops partial days. For example, 36 hours left gives 1, and 20
                // hours left gives 0.
                long noOfDays = diff / (1000 * 60 * 60 * 24);

                // One to fourteen whole days left shows a warning. Its Refresh button falls back
                // to LoadApp when offline, so the user can still continue.
                if ((noOfDays > 0 && noOfDays < 15)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("App expired within " + noOfDays + " days");
                    builder.setTitle("Message");
                    builder.setNegativeButton("OK", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            LoadApp();
                        }
                    });
                    builder.setPositiveButton("Refresh", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(Utils.isNetworkAvailable(SplashActivity.this))
                                refreshExpDate();
                            else
                                LoadApp();
                        }
                    });

                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else if (noOfDays > 0) {
                    LoadApp();
                } else {
                    // Zero or negative days, including less than one full day left, shows the
                    // expired dialog. OK closes the app.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("App expired Contact support Team");
                    builder.setTitle("Message");
                    builder.setPositiveButton("OK", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    builder.setNegativeButton("Refresh", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Unlike the warning dialog, there is no network check here. If the
                            // refresh fails, only a toast appears, because the dialog is already
                            // dismissed and nothing navigates.
                            refreshExpDate();
                        }
                    });

                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else {
                // Auth details exist but no expiry date is stored. Only a toast is shown and no
                // screen is opened.
                Toast.makeText(getBaseContext(), "Application expired", Toast.LENGTH_LONG).show();
            }
        }else {
            LoadApp();
        }

    }

    private void refreshExpDate() {
        // Sends the stored activation code with the "Mobile" tag to request updated activation
        // details.
        mRESTAdapter.getActivationCodeAuth(new APIRequests.ActivationAuth(Utils.getAuthDetails(this).activationCode, "Mobile"), new Callback<APIResponse.ActivationAuth>() {
            @Override
            public void onResponse(Call<APIResponse.ActivationAuth> call, Response<APIResponse.ActivationAuth> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        // The first entry of the returned data replaces the stored auth details,
                        // and then the whole expiry check runs again. That can show a dialog again
                        // if the date is still close or past.
                        Utils.setAuthDetails(SplashActivity.this, response.body().data.get(0));
                        checkExpDate();
                    } else {
                        Toast.makeText(SplashActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SplashActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<APIResponse.ActivationAuth> call, Throwable t) {
                Toast.makeText(SplashActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void LoadApp() {

        // The Handler is created on the main thread, so the routing below runs on the UI thread
        // after a 3000 ms delay.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no auth details, the app opens activation unless super-admin details exist;
                // in that case only a toast is shown.
                if(Utils.getAuthDetails(SplashActivity.this)==null){
                    if(Utils.gettSuperAdminDetails(SplashActivity.this)==null){
                        startActivity(new Intent(SplashActivity.this, ActivationActivity.class));
                        finish();
                    }else {
                        Toast.makeText(SplashActivity.this, "Super Admin Soon", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Stored users go to UserHomeActivity when usertype is 0 and to HomeActivity
                    // otherwise. When no positive user id is stored, LoginActivity opens.
                    if (Utils.isActivated(SplashActivity.this) && !Utils.isBlockedActivation(SplashActivity.this) && !Utils.isexpired(SplashActivity.this)) {
                        if (Utils.isActivated(SplashActivity.this)) {

                            if (Utils.getUser(SplashActivity.this).id > 0) {
                                if (Utils.getUser(SplashActivity.this).usertype == 0){
                                    startActivity(new Intent(SplashActivity.this, UserHomeActivity.class));
                                    finish();
                                }else{
                                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                    finish();
                                }
                            } else {
                                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                finish();
                            }
                        }
                    }
                    else{

                        // Not activated, blocked or expired: a stored super admin with a positive
                        // id opens SuperAdminHomeActivity, and every other case returns to
                        // activation.
                        if(Utils.gettSuperAdminDetails(SplashActivity.this)==null){
                            startActivity(new Intent(SplashActivity.this, ActivationActivity.class));
                            finish();
                        }else if(Utils.gettSuperAdminDetails(SplashActivity.this).id> 0){
                            startActivity(new Intent(SplashActivity.this, SuperAdminHomeActivity.class));
                            finish();

                        }else{
                            startActivity(new Intent(SplashActivity.this, ActivationActivity.class));
                            finish();
                        }

                    }

                }
            }
        }, 3000);
    }


}
