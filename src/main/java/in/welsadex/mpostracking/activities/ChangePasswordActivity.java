/*
 * Lets the signed-in user change their password. The three form fields are checked locally in a
 * fixed order, then a change request goes out through the app-wide REST adapter. On success, the
 * cached user record gets the new password before the screen closes. The loading overlay is shown
 * from the moment the request is sent until either callback hides it again.
 */
package in.welsadex.mpostracking.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared REST client taken from the application class in onCreate; it must be set before
     * onClick can send a request.
     */
    private MTrackRestAdapter mRESTAdapter;



    private EditText etCurrentpwd;
    private EditText etnewPwd;
    private EditText etConfrmpwd;

    private View btnChange;
    private View btnCancel;
    /**
     * Loading overlay; made visible only between sending the request and the first callback that
     * answers it.
     */
    private View emptyLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mRESTAdapter = MSpotpplication.mRESTAdapter;

        etCurrentpwd=findViewById(R.id.etCurrentPassword);
        etnewPwd=findViewById(R.id.etPassword);
        etConfrmpwd=findViewById(R.id.etConfirmPassword);

        btnChange=findViewById(R.id.btnChangepwd);
        btnCancel = findViewById(R.id.btnCancel);

        emptyLoading = findViewById(R.id.emptyLoading);
        // Starts hidden so the form stays usable until a request is actually sent.
        emptyLoading.setVisibility(View.GONE);


        //Handle Click
        btnCancel.setOnClickListener(this);
        btnChange.setOnClickListener(this);



    }


    @Override
    public void onClick(View v) {
        if(v == btnChange){
            // The keyboard is closed through the confirm field's window token; any view in this
            // window yields the same token.
            Utils.hideKeyboard(this,etConfrmpwd.getWindowToken());
            // Checks run in this order and stop at the first failure, each with its own toast: all
            // three fields non-empty, new equals confirm, current equals the stored password,
            // network available. For example, an empty confirm field gives the incomplete-form
            // toast even if the other two differ.
            if(etCurrentpwd.getText().toString().length() > 0
                    && etnewPwd.getText().toString().length() > 0
                    && etConfrmpwd.getText().toString().length() > 0){
                if(etnewPwd.getText().toString().equals(etConfrmpwd.getText().toString())) {
                        // The current password is compared with the copy held in the locally
                        // cached user record, so this step needs no network.
                        if (Utils.getUser(this).password.equals(etCurrentpwd.getText().toString())) {
                            if (Utils.isNetworkAvailable(this)) {
                                emptyLoading.setVisibility(View.VISIBLE);
                                // Customer and user ids are turned into strings by prefixing an
                                // empty string, so a numeric id 42 is sent as "42".
                                mRESTAdapter.getUserChangePassword(new APIRequests.UserChangePassword("" + Utils.getCustomerId(this),
                                                "" + Utils.getUserId(this),
                                                etnewPwd.getText().toString()),
                                        new retrofit2.Callback<APIResponse.UserChangePassword>() {
                                            @Override
                                            public void onResponse(Call<APIResponse.UserChangePassword> call,
                                                                   Response<APIResponse.UserChangePassword> response) {
                                                System.out.println("ChangePassword Response");
                                                // A non-2xx response falls through with no toast;
                                                // only the overlay is hidden further down.
                                                if (response.isSuccessful()) {
                                                    if (response.body().isSuccess()) {
                                                        // The cached record is updated so that a later
                                                        // current-password check compares against the value
                                                        // just set on the server.
                                                        APIResponse.UserLogin.UserLoginData mUser = Utils.getUser(ChangePasswordActivity.this);
                                                        mUser.password = etnewPwd.getText().toString();

                                                        Utils.setUser(ChangePasswordActivity.this, mUser);


                                                        Toast.makeText(ChangePasswordActivity.this,
                                                                response.body().message,
                                                                Toast.LENGTH_SHORT).show();
                                                       finish();
                                                    } else {
                                                        Toast.makeText(ChangePasswordActivity.this,
                                                                response.body().message,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                // Runs for every onResponse outcome; after finish()
                                                // on success it only touches a closing screen.
                                                emptyLoading.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onFailure(Call<APIResponse.UserChangePassword> call,
                                                                  Throwable t) {
                                                // Transport failure such as no route or timeout:
                                                // overlay hidden and a generic network message
                                                // shown.
                                                emptyLoading.setVisibility(View.GONE);
                                                Toast.makeText(ChangePasswordActivity.this,
                                                        "Network error",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            } else {
                                Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Current Password Invalid", Toast.LENGTH_SHORT).show();
                        }
                } else {
                    Toast.makeText(this, "Password miss match", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please Complete Change Passwrod from", Toast.LENGTH_SHORT).show();
            }
        } else if(v == btnCancel){
            finish();
        }
    }
}
