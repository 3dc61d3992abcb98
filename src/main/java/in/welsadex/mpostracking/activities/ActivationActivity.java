/*
 * Screen that checks an activation code with the server before login. A click on the activate
 * button checks that the field is not empty, hides the keyboard, checks connectivity, shows the
 * loading view and sends the code through the shared REST adapter. The callback field then either
 * stores the first returned record through Utils and opens LoginActivity, or hides the loading
 * view and shows a message. The other buttons close the screen or move to registration or
 * super-user login, finishing this activity each time.
 */
package in.welsadex.mpostracking.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import retrofit2.Callback;
import retrofit2.Response;

public class ActivationActivity extends AppCompatActivity implements View.OnClickListener {
    private MTrackRestAdapter mRESTAdapter;
    private View btnActivation, btnRegister, btnCancel, viewemptyLoading, btnSuperUser;
    private EditText etActivationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Reuses the adapter built in the Application's onCreate, which Android runs before any
        // activity is created.
        mRESTAdapter = MSpotpplication.mRESTAdapter;
        btnActivation = findViewById(R.id.btnActivate);
        btnCancel = findViewById(R.id.btnCancel);
        btnRegister = findViewById(R.id.btnRegister);
        viewemptyLoading = findViewById(R.id.emptyLoading);
        etActivationCode = (EditText) findViewById(R.id.etActivationCode);
        btnSuperUser = findViewById(R.id.btnSuperUser);
        // The loading overlay starts hidden. It is shown only while a request is in flight and is
        // hidden again on every outcome that stays on this screen.
        viewemptyLoading.setVisibility(View.GONE);
        btnRegister.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnActivation.setOnClickListener(this);
        btnSuperUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnActivation) {
            // length() counts raw characters, so a code of only spaces passes this check and is
            // sent as typed.
            if (etActivationCode.length() <= 0){
                Toast.makeText(this, "Enter Activation Code", Toast.LENGTH_SHORT).show();
            }else {
                Utils.hideKeyboard(this,etActivationCode.getWindowToken());
              if (Utils.isNetworkAvailable(this)){
                  viewemptyLoading.setVisibility(View.VISIBLE);
                  // The code is sent untrimmed along with the fixed value "Mobile". The reply
                  // arrives on the response field below.
                  mRESTAdapter.getActivationCodeAuth(new APIRequests.ActivationAuth(etActivationCode.getText().toString(),"Mobile"),response);
              }else {
                  Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
              }
            }
        } else if (view == btnCancel) {
            finish();
        } else if (view == btnRegister) {
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
        }else if (view == btnSuperUser){
            startActivity(new Intent(this, SuperAdminLoginActivity.class));
            finish();
        }
    }

    /**
     * Shared by every activation request. Retrofit delivers it on the main thread on Android,
     * which lets it update views directly.
     */
    Callback<APIResponse.ActivationAuth> response = new Callback<APIResponse.ActivationAuth>() {
        @Override
        public void onResponse(retrofit2.Call<APIResponse.ActivationAuth> call, Response<APIResponse.ActivationAuth> response) {
            System.out.println("Response Auth  "+response.message());
            etActivationCode.setFocusable(true);
            if (response.isSuccessful()) {
              // A 2xx reply can still report failure in its body, so both levels are checked. On
              // success only the first element of data is saved as the auth details before the
              // login screen starts.
              if (response.body().isSuccess()){
                  Utils.setAuthDetails(ActivationActivity.this,response.body().data.get(0));
                  startActivity(new Intent(ActivationActivity.this,LoginActivity.class));
                  finish();
              }else {
                  viewemptyLoading.setVisibility(View.GONE);
                  Toast.makeText(ActivationActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
              }
            }else {
                viewemptyLoading.setVisibility(View.GONE);
                Toast.makeText(ActivationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(retrofit2.Call<APIResponse.ActivationAuth> call, Throwable t) {
            // Covers transport and conversion failures and shows only a generic message.
            viewemptyLoading.setVisibility(View.GONE);
            Toast.makeText(ActivationActivity.this, "Network error", Toast.LENGTH_SHORT).show();
        }
    };
}
