/*
 * Checks that both fields are filled, then sends the credentials together with the stored customer
 * id, the device's MAC address and its name. A successful reply is saved through Utils in several
 * parts: the first user record, the company's users, the purposes of visit, the visit permission
 * parsed from its JSON string, and the first permission record. The stored user type then decides
 * which home screen opens, and the login screen finishes. The emptyLoading view works as the busy
 * indicator and is hidden again in every response and failure path.
 */
package in.welsadex.mpostracking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.PermissionData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen for the users of the activated company. On success it stores the user, the
 * company's users, the visit permission and purposes and the permissions, then opens the home
 * screen of the user's type.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the application rather than built here, so login shares the client used by the
     * home screens.
     */
    private MTrackRestAdapter mRESTAdapter;

    private View btnCancel, btnLogin, emptyLoading;
    private EditText etUserName, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mRESTAdapter = MSpotpplication.mRESTAdapter;

        btnLogin = findViewById(R.id.btnLogin);
        btnCancel = findViewById(R.id.btnCancel);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etUserName = (EditText) findViewById(R.id.etUserName);
        emptyLoading = findViewById(R.id.emptyLoading);
        // Starts hidden; onClick shows it only while a login request is in flight.
        emptyLoading.setVisibility(View.GONE);

        btnCancel.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnCancel) {
            // Cancel closes only this screen.
            finish();
        } else if (view == btnLogin) {
            // Only emptiness is checked, in order: username first, then password, one toast at a
            // time; whitespace counts as input.
            if (etUserName.getText().length() <= 0) {
                Toast.makeText(this, "Complete usernmae", Toast.LENGTH_SHORT).show();
            } else if (etPassword.getText().length() <= 0) {
                Toast.makeText(this, "Complete password", Toast.LENGTH_SHORT).show();
            } else {
                // The keyboard is closed before the network check, so it also closes when the
                // device is offline.
                Utils.hideKeyboard(this, etPassword.getWindowToken());
                if (Utils.isNetworkAvailable(this)) {
                    emptyLoading.setVisibility(View.VISIBLE);
                    // Captured as final because the callback may need to store it in the user
                    // record after the text field has changed.
                    final String password = etPassword.getText().toString();
                    mRESTAdapter.getUserLogin(new APIRequests.UserLogin(etUserName.getText().toString(), password,
                            "" + Utils.getCustomerId(this), Utils.getMyMacAddress(this), Utils.getDeviceName()), new Callback<APIResponse.UserLogin>() {
                        @Override
                        public void onResponse(Call<APIResponse.UserLogin> call, Response<APIResponse.UserLogin> response) {
                            if (response.isSuccessful()) {
                                if (response.body().isSuccess()) {
                                    // Only the first element of data is used as the logged-in
                                    // user.
                                    APIResponse.UserLogin.UserLoginData user = response.body().data.get(0);
                                    // ChangePasswordActivity compares the typed current password
                                    // with the stored one, so the stored user must carry it.
                                    if (user.password == null) {
                                        user.password = password;
                                    }
                                    // The user is saved before routing so the next screen can read
                                    // the stored ids at once.
                                    Utils.setUser(LoginActivity.this, user);
                                    Utils.setUserOfCust(LoginActivity.this, response.body().userdata);
                                    Utils.setPurposeOfVisit(LoginActivity.this, response.body().permissiondata.purposeofVisit);
                                    // The visit permission arrives as a JSON string and is parsed
                                    // with Gson into PermissionData before storing;
                                    // UserDailyActivityNew reads it to decide which fields to
                                    // show.
                                    Utils.setdailyactivitypermission(LoginActivity.this, new Gson().fromJson(response.body().permissiondata.permission, PermissionData.class));
                                    // Only the first element of allPermissiondata is stored.
                                    Utils.setAllPermission(LoginActivity.this, response.body().allPermissiondata.get(0));

                                    // Same routing as SplashActivity: usertype 0 is an executive.
                                    if (user.usertype == 0) {
                                        startActivity(new Intent(LoginActivity.this, UserHomeActivity.class));
                                    } else {
                                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                    }
                                    // finish() removes the login screen, so back from home does
                                    // not return to it.
                                    finish();
                                    Toast.makeText(LoginActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoginActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Reached on every response, successful or not, so the indicator never
                            // stays on after a reply.
                            emptyLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<APIResponse.UserLogin> call, Throwable t) {
                            // Any failure, not only a timeout, shows this same message.
                            Toast.makeText(LoginActivity.this, "Network Failuer- Timeout", Toast.LENGTH_SHORT).show();
                            emptyLoading.setVisibility(View.GONE);
                        }
                    });
                } else {
                    Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
