/*
 * Adds a purpose-of-visit entry or renames an existing one. A nonzero "masterId" extra selects
 * edit mode, and the serialized entry fills the text box. Save requires non-blank text, then sends
 * the customer id, the trimmed text and the entry id (0 for a new entry) through
 * managePurposeOfVisitMaster. The screen closes only when the server reports success.
 */
package in.welsadex.mpostracking.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.PurposeOfVisit;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPurposeOfVisitActivity extends BaseActivity implements View.OnClickListener {

    // Ui Variables
    private View btnSave;
    private EditText etPurposeOfVisit;

    // Variables
    private PurposeOfVisit data = null;
    /**
     * Nonzero means the text edits the passed entry; 0 means a new entry is created.
     */
    private int upId;

    // API related variables
    private MTrackRestAdapter mRESTAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_purpose);
        mRESTAdapter = MSpotpplication.mRESTAdapter;


        // assign the UI variables here
        etPurposeOfVisit = (EditText) findViewById(R.id.etPurposeOfVisit);
        btnSave = findViewById(R.id.btnAddPurpose);

        if (getIntent() != null) {
            // A missing extra yields 0, so the screen opens empty in create mode.
            upId = getIntent().getIntExtra("masterId", 0);
            if (upId != 0) {
                data = (PurposeOfVisit) getIntent().getSerializableExtra("masterData");
                setNewPurposeOfVisit();
            }
        }
        btnSave.setOnClickListener(this);

    }

    private void setNewPurposeOfVisit() {
        if (data != null) {
            etPurposeOfVisit.setText(data.purposeValue);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnSave) {
            // Text of only spaces counts as blank, is flagged on the field, and nothing is sent.
            if(etPurposeOfVisit.getText().toString().trim().length() <= 0) {
                etPurposeOfVisit.setError("Enter purpose of visit");
                return;
            }
            // A new entry is sent with id 0; in edit mode the passed entry keeps its id and gets
            // the new text.
            if (upId == 0) {
                data = new PurposeOfVisit();
                data.id = 0;
                data.purposeValue = etPurposeOfVisit.getText().toString().trim();
            } else {
                data.purposeValue = etPurposeOfVisit.getText().toString().trim();
            }

            // Without a network only a toast is shown. Otherwise the progress dialog opens and is
            // hidden in both callbacks.
            if(Utils.isNetworkAvailable(AddPurposeOfVisitActivity.this)){
                showProgressDialog();
                mRESTAdapter.managePurposeOfVisitMaster(new APIRequests.AddPurposeOfVisit(
                        ""+Utils.getCustomerId(this), data.purposeValue,""+data.id), new Callback<APIResponse.AddPurposeOfVisit>() {
                    @Override
                    public void onResponse(Call<APIResponse.AddPurposeOfVisit> call, Response<APIResponse.AddPurposeOfVisit> response) {
                        // A non-2xx reply shows no message and leaves the screen open; a reply
                        // that reports failure shows the server's message and also stays open.
                        if(response.isSuccessful()){
                            if(response.body().isSuccess()){
                                Toast.makeText(AddPurposeOfVisitActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                Toast.makeText(AddPurposeOfVisitActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        hideProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<APIResponse.AddPurposeOfVisit> call, Throwable t) {
                        hideProgressDialog();
                    }
                });

            }else{
                Toast.makeText(AddPurposeOfVisitActivity.this, "No network Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
