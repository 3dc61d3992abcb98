/*
 * Collects company registration details from a form, checks that every field except the partner
 * reference is non-empty, and sends them through the application-wide REST adapter together with
 * the device's MAC address and name. onClick starts the request and shows the loading overlay, and
 * registrationCallback hides that overlay again on every outcome. When the server reports success,
 * a non-cancelable dialog shows details taken from the form, and its OK button opens
 * ActivationActivity and closes this screen. Pressing Cancel just finishes the activity.
 */
package in.welsadex.mpostracking.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * Form inputs, looked up in onCreate. Only etPartnerRef may be left empty when registering.
     */
    private EditText etCompanyName,etContactName,etAddress1,etAddress2,etPlace,etContactNo,
            etEmail,etPartnerRef;

    /**
     * emptyLoading is an overlay that is visible only while a registration request is in flight.
     */
    private View btnCancel,btnRegister,emptyLoading;
    private MTrackRestAdapter mRESTAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mRESTAdapter = MSpotpplication.mRESTAdapter;
        emptyLoading =findViewById(R.id.emptyLoading);
        btnRegister =findViewById(R.id.btnRegister);
        btnCancel =findViewById(R.id.btnCancel);
        etCompanyName =(EditText)findViewById(R.id.etCompanyName);
        etContactName =(EditText)findViewById(R.id.etContactPerson);
        etAddress1 =(EditText)findViewById(R.id.etCompanyAddress);
        etAddress2 =(EditText)findViewById(R.id.etCompanyAddress2);
        etPlace =(EditText)findViewById(R.id.etCompanyPlace);
        etContactNo =(EditText)findViewById(R.id.etCompanyContact);
        etEmail =(EditText)findViewById(R.id.etCompanyemail);
        etPartnerRef=(EditText)findViewById(R.id.etPartnerRef);

        // The overlay starts hidden so the form can be used until Register is pressed.
        emptyLoading.setVisibility(View.GONE);
        btnRegister.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view==btnRegister){
            // Only the text length is checked, so a field holding only spaces still counts as
            // filled. The partner reference is not part of this check.
            if(etCompanyName.getText().length()>0 && etContactName.getText().length()>0 && etAddress1.getText().length()>0
             && etAddress2.getText().length()>0 && etPlace.getText().length()>0 && etContactNo.getText().length()>0 && etEmail.getText().length()>0){
                // The network check comes before the overlay is shown, so no overlay is left on
                // screen when no request is sent.
                if(Utils.isNetworkAvailable(this)) {
                    emptyLoading.setVisibility(View.VISIBLE);
                    // Only the partner reference is trimmed; every other field is sent exactly as
                    // typed. The reply arrives in registrationCallback.
                    mRESTAdapter.getRegistration2(new APIRequests.Registration(Utils.getMacAddress(this),
                            Utils.getDeviceName(),etCompanyName.getText().toString(),
                            etContactName.getText().toString(),etAddress1.getText().toString(),
                            etAddress2.getText().toString(),etPlace.getText().toString(),
                            etContactNo.getText().toString(),etEmail.getText().toString(),
                            etPartnerRef.getText().toString().trim()), registrationCallback);
                }else {
                    Toast.makeText(this,"No Network Connection",Toast.LENGTH_SHORT).show();
                }


            }else {
                Toast.makeText(this,"Please complete register form",Toast.LENGTH_SHORT).show();
            }

        }else if(view==btnCancel){
            finish();
        }
    }

    /**
     * Created as a field initializer, so the callback already exists before any click can start a
     * request.
     */
    Callback<APIResponse.Registration> registrationCallback = new Callback<APIResponse.Registration>() {
        @Override
        public void onResponse(Call<APIResponse.Registration> call, Response<APIResponse.Registration> response) {
            System.out.println("Register Response");
            emptyLoading.setVisibility(View.GONE);
            // isSuccessful covers the HTTP status, and body().isSuccess() is the server's own
            // result flag. Either way, the server's message is shown as a toast.
            if (response.isSuccessful()) {
                if (response.body().isSuccess()) {
                    Toast.makeText(RegisterActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                    // The dialog text is built from the company name, email and contact number
                    // fields as they read when the response arrives.
                    builder.setMessage("your Activation Code : "+etCompanyName.getText()+"\n Admin username :"+etEmail.getText()+"\n password:"+etContactNo.getText());
                    builder.setTitle("Message");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(RegisterActivity.this,ActivationActivity.class));
                            finish();
                        }
                    });

                    // Not cancelable, so OK is the only way out, and OK always leads to
                    // ActivationActivity. A screen closed by Cancel meanwhile has no window for it.
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    if (!isFinishing())
                        alertDialog.show();
                } else {
                    Toast.makeText(RegisterActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                }
            } else {
                // A non-2xx HTTP status shows the same toast as a transport failure.
                Toast.makeText(RegisterActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<APIResponse.Registration> call, Throwable t) {
            // Runs when no response was received at all; the overlay is hidden here too, so the
            // form becomes usable again.
            emptyLoading.setVisibility(View.GONE);
            Toast.makeText(RegisterActivity.this, "Network Error", Toast.LENGTH_SHORT).show();

        }
    };
}
