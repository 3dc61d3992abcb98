/*
 * Collects a contact name, a contact number and an email and posts them as a super-admin
 * registration. All three fields must be non-empty and a network must be available before the
 * request goes out, and a loading view covers the wait. A successful reply shows the server's
 * message and moves to SuperAdminLoginActivity. An unsuccessful one stays on this screen and shows
 * the message. Back and Cancel both return to the login screen.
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

public class SuperAdminRegistrationActivity extends BaseActivity implements View.OnClickListener {

    private View btnCancel, btnRegister, emptyLoading;

    private EditText etContactName, etContactNo, etEmail;

    private MTrackRestAdapter mRESTAdapter;

    /**
     * Starts the login screen and finishes, then still runs the default Back handling as well.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,SuperAdminLoginActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_admin_registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mRESTAdapter = MSpotpplication.mRESTAdapter;

        emptyLoading = findViewById(R.id.emptyLoading);
        btnRegister = findViewById(R.id.btnRegister);
        btnCancel = findViewById(R.id.btnCancel);

        // Field names differ from their layout ids: contact name, number and email read
        // etContactPerson, etCompanyContact and etCompanyemail.
        etContactName = (EditText) findViewById(R.id.etContactPerson);
        etContactNo = (EditText) findViewById(R.id.etCompanyContact);
        etEmail = (EditText) findViewById(R.id.etCompanyemail);
        emptyLoading.setVisibility(View.GONE);

        btnRegister.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        if (view == btnCancel) {
            startActivity(new Intent(this,SuperAdminLoginActivity.class));
            finish();
        }else if (view == btnRegister) {
            // Only emptiness is checked here; no format check is made on the number or the email.
            if (etContactName.getText().length() > 0 && etContactNo.getText().length() > 0 && etEmail.getText().length() > 0) {

                if (Utils.isNetworkAvailable(this)) {
                    emptyLoading.setVisibility(View.VISIBLE);
                    mRESTAdapter.getSuperAdminRegistration(new APIRequests.SuperAdminRegistration(etContactName.getText().toString(), etContactNo.getText().toString(), etEmail.getText().toString()), new Callback<APIResponse.SuperAdminRegistration>() {
                        @Override
                        public void onResponse(Call<APIResponse.SuperAdminRegistration> call, Response<APIResponse.SuperAdminRegistration> response) {
                        System.out.println("Super Admin Register REsponse");
                        // The loading view is hidden first, so it clears for every reply,
                        // including HTTP error statuses, which show no message.
                        emptyLoading.setVisibility(View.GONE);
                    if(response.isSuccessful()){
                        if(response.body().isSuccess()){
                            Toast.makeText(SuperAdminRegistrationActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(SuperAdminRegistrationActivity.this,SuperAdminLoginActivity.class));
                            finish();

                        }else{
                            Toast.makeText(SuperAdminRegistrationActivity.this, response.body().message, Toast.LENGTH_SHORT).show();

                        }
                    }

                        }

                        @Override
                        public void onFailure(Call<APIResponse.SuperAdminRegistration> call, Throwable t) {
                            // A transport failure such as a timeout keeps the form filled in and
                            // shows a toast.
                            emptyLoading.setVisibility(View.GONE);
                            Toast.makeText(SuperAdminRegistrationActivity.this, "Network error- timeout", Toast.LENGTH_SHORT).show();
                        }
                    });


                } else {
                Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
            }
            } else {
                Toast.makeText(this, "Please complete register form", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
