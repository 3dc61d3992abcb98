/*
 * Creates a user under the current customer from a display name, a username and a password typed
 * twice. The click handler checks the display name, then the username, then that both passwords
 * are non-empty and equal. It shows a toast for the first check that fails, and a password failure
 * also clears both password fields. When every check passes and a network is available, it posts
 * the customer id from Utils.getCustomerId with the three values. A successful reply stores the
 * returned data through Utils.setUserOfCust2 and closes the screen.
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
import retrofit2.Callback;
import retrofit2.Response;

public class UserCreateActivity  extends BaseActivity implements View.OnClickListener{

    private EditText etDisplayName,etUserName,etPassword,etConfirmPassword;
    private View btnCreate, btnCance,emptyLoading ;

    private MTrackRestAdapter mRESTAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_create);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mRESTAdapter = MSpotpplication.mRESTAdapter;

        etDisplayName = (EditText)findViewById(R.id.etUserFullName);
        etUserName = (EditText)findViewById(R.id.etUserName);
        etPassword = (EditText)findViewById(R.id.etPassword);
        etConfirmPassword = (EditText)findViewById(R.id.etConfirmPassword);

        btnCreate =findViewById(R.id.btnCreate);
        btnCance      = findViewById(R.id.btnCancel);
        emptyLoading = findViewById(R.id.emptyLoading);
        emptyLoading.setVisibility(View.GONE);

        btnCreate.setOnClickListener(this);
        btnCance.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        if(view == btnCreate) {

            if(etDisplayName.getText().length() >0){

                if(etUserName.getText().length() >0){

                    // One branch covers three cases: empty password, empty confirmation, or texts
                    // that differ. The comparison is exact and case-sensitive, so "abc" against
                    // "abd" fails, shows the toast and clears both boxes.
                    if(etPassword.getText().length() <=0  || (etConfirmPassword.getText().length() <=0 || ! etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) ){
                        Toast.makeText(this,"Password missmatch", Toast.LENGTH_SHORT).show();
                        etPassword.setText("");
                        etConfirmPassword.setText("");

                    } else {

                        if(Utils.isNetworkAvailable(this)) {
                            emptyLoading.setVisibility(View.VISIBLE);
                            // The customer id is made a string by concatenation; display name,
                            // username and password are sent as typed, untrimmed.
                            mRESTAdapter.getCreateUser(new APIRequests.CreateUser(""+Utils.getCustomerId(this),etDisplayName.getText().toString(),etUserName.getText().toString(),etPassword.getText().toString()), new Callback<APIResponse.CreateUser>() {
                                @Override
                                public void onResponse(Call<APIResponse.CreateUser> call, Response<APIResponse.CreateUser> response) {

                                    System.out.println("Create User Response");

                                    if(response.isSuccessful()) {

                                        if(response.body().isSuccess()) {
                                            // The returned data is stored only when present, but
                                            // the screen closes on success either way.
                                            if (response.body().data != null) {
                                                Utils.setUserOfCust2(UserCreateActivity.this,response.body().data);
                                            }
                                            Toast.makeText(UserCreateActivity.this,response.body().message, Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            emptyLoading.setVisibility(View.GONE);
                                            Toast.makeText(UserCreateActivity.this,response.body().message, Toast.LENGTH_SHORT).show();
                                        }
                                        // Runs after both branches above, so the loading view is
                                        // hidden even on the finishing activity.
                                        emptyLoading.setVisibility(View.GONE);
                                    } else {
                                        emptyLoading.setVisibility(View.GONE);
                                        Toast.makeText(UserCreateActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
                                    }

                                }

                                // A transport failure only hides the loading view and shows no
                                // toast, unlike an HTTP error status, which shows "Network Error".
                                @Override
                                public void onFailure(Call<APIResponse.CreateUser> call, Throwable t) {
                                    emptyLoading.setVisibility(View.GONE);
                                }
                            });

                        } else {

                            Toast.makeText(this, "No Network Connection",Toast.LENGTH_SHORT).show();
                        }

                    }

                } else {

                    Toast.makeText(this,"Enter User Name",Toast.LENGTH_SHORT).show();
                }

            }else {

                Toast.makeText(this,"Enter Display Name ",Toast.LENGTH_SHORT).show();

            }

        }else if(view == btnCance) {
            finish();
        }

    }
}
