/*
 * Signs a super admin in with a username and password. On success it stores the first returned
 * record as the super-admin details that SuperAdminHomeActivity reads for its header and member
 * calls. The click handler checks that both fields are non-empty and that a network is available
 * before posting the login. A loading view stays visible until a reply or a failure arrives. Back
 * returns to the activation screen and the new-user button opens registration; both finish this
 * screen.
 */
package in.welsadex.mpostracking.activities;

import android.content.Intent;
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
import retrofit2.Callback;
import retrofit2.Response;

public class SuperAdminLoginActivity extends BaseActivity implements View.OnClickListener {

    private MTrackRestAdapter mRESTAdapter;

    private View btnCancel, btnLogin, emptyLoading, btnnewSuperUser;
    private EditText etUserName, etPassword;

    /**
     * super is not called, so the default Back handling is replaced by a jump to
     * ActivationActivity, and finishing removes this screen from the stack.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(this,ActivationActivity.class));
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_admin_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mRESTAdapter = MSpotpplication.mRESTAdapter;

        btnLogin = findViewById(R.id.btnLogin);
        btnCancel = findViewById(R.id.btnCancel);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etUserName = (EditText) findViewById(R.id.etUserName);
        emptyLoading = findViewById(R.id.emptyLoading);
        btnnewSuperUser = findViewById(R.id.btnnewSuperUser);
        emptyLoading.setVisibility(View.GONE);

        btnCancel.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnnewSuperUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view == btnnewSuperUser) {

            startActivity(new Intent(this,SuperAdminRegistrationActivity.class));
            finish();
        }else if (view == btnCancel) {
            finish();
        }else if (view == btnLogin) {
            // Only length is checked, with no trimming, so a field holding just spaces passes.
            if(etUserName.getText().length() <=0 ) {
                Toast.makeText(this,"Complete usernmae",Toast.LENGTH_SHORT).show();

            }else if(etPassword.getText().length() <=0 ) {
                Toast.makeText(this,"Complete password",Toast.LENGTH_SHORT).show();
            } else {
                Utils.hideKeyboard(this, etPassword.getWindowToken());
                if (Utils.isNetworkAvailable(this)) {
                    emptyLoading.setVisibility(View.VISIBLE);
                    // Username and password are sent exactly as typed, untrimmed.
                    mRESTAdapter.getSuperAdminLogin(new APIRequests.SuperAdminLogin(etUserName.getText().toString(),etPassword.getText().toString()), new Callback<APIResponse.SuperAdminLogin>() {
                        @Override
                        public void onResponse(Call<APIResponse.SuperAdminLogin> call, Response<APIResponse.SuperAdminLogin> response) {
                            System.out.println(" Response super Admin : " );
                            if(response.isSuccessful()){
                                // A successful reply always opens the home screen, even when it
                                // holds no record; in that case no details are stored.
                                if(response.body().isSuccess()){

                                    if(response.body().data != null && response.body().data.size()>0){
                                        Utils.setSuperAdminDetails(SuperAdminLoginActivity.this, response.body().data.get(0));
                                    }

                                    startActivity(new Intent(SuperAdminLoginActivity.this,SuperAdminHomeActivity.class));
                                    finish();
                                    // The toast is made after finish() and still appears, because
                                    // a toast outlives the activity that made it.
                                    Toast.makeText(SuperAdminLoginActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(SuperAdminLoginActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Hidden after every reply, including HTTP error statuses, which show
                            // nothing else.
                            emptyLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<APIResponse.SuperAdminLogin> call, Throwable t) {
                            Toast.makeText(SuperAdminLoginActivity.this, "Network Failuer- Timeout", Toast.LENGTH_SHORT).show();
                            emptyLoading.setVisibility(View.GONE);
                        }
                    });
                } else {
                    Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
                }
            }

        }  }
}
