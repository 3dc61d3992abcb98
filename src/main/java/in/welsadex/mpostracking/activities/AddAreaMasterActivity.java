/*
 * Form that creates or edits one area master record. A nonzero "masterId" extra puts it in edit
 * mode: the serialized AreaMasterData extra fills the field and is later updated in place.
 * Otherwise, save builds a new record with id 0 and the customer id from Utils. Save sends the
 * customer id, area name and id as strings through the shared REST adapter, under BaseActivity's
 * progress dialog. The screen closes only when the server body reports success.
 */
package in.welsadex.mpostracking.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.AreaMasterData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import retrofit2.Callback;
import retrofit2.Response;

public class AddAreaMasterActivity extends BaseActivity implements View.OnClickListener {
    private MTrackRestAdapter mRESTAdapter;
    private EditText etareaMaster;
    private View btnSave;
    private View btnCancel;
    private int upId;
    private AreaMasterData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_area_master);
        mRESTAdapter = MSpotpplication.mRESTAdapter;
        etareaMaster = (EditText) findViewById(R.id.etareaMaster);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        if (getIntent() != null) {
            // A missing extra defaults to 0, which means create mode, so a record with id 0 cannot
            // be edited here.
            upId = getIntent().getIntExtra("masterId", 0);
            if (upId != 0) {
                data = (AreaMasterData) getIntent().getSerializableExtra("masterData");
                setNewAreaMaster();
            }

        }
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    /**
     * Set Edit Data
     */
    private void setNewAreaMaster() {
        // If the data extra is absent, the field is left empty.
        if (data != null) {
            etareaMaster.setText(data.areaMaster);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnSave) {
            // The trimmed text is both checked and saved, so "  North " is stored as "North".
            if (etareaMaster.getText().toString().trim().length() <= 0) {
                etareaMaster.setError("Enter area master");
            } else {
                if (upId == 0) {
                    data = new AreaMasterData();
                    data.id = 0;
                    data.customerId = Utils.getCustomerId(this);
                    data.areaMaster = etareaMaster.getText().toString().trim();
                } else {
                    data.areaMaster = etareaMaster.getText().toString().trim();
                }

                if (Utils.isNetworkAvailable(this)) {

                    showProgressDialog();
                    // The ids are turned into strings by concatenation, so a new record sends id
                    // "0".
                    mRESTAdapter.manageAreaMaster(new APIRequests.ManageAreaMaster(data.customerId + "", data.areaMaster, data.id + ""), new Callback<APIResponse.ManageAreaMaster>() {
                        @Override
                        public void onResponse(retrofit2.Call<APIResponse.ManageAreaMaster> call, Response<APIResponse.ManageAreaMaster> response) {
                            // When the HTTP call itself is not successful, no message is shown.
                            // The dialog is still hidden below.
                            if (response.isSuccessful()) {
                                if (response.body().isSuccess()) {
                                    Toast.makeText(AddAreaMasterActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(AddAreaMasterActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Runs on every response path, after finish() when the save succeeds.
                            hideProgressDialog();
                        }

                        @Override
                        public void onFailure(retrofit2.Call<APIResponse.ManageAreaMaster> call, Throwable t) {
                            // A failure only dismisses the dialog and shows no message.
                            hideProgressDialog();
                        }
                    });
                }else {
                    Toast.makeText(this, "No network Connection", Toast.LENGTH_SHORT).show();
                }

            }


        } else if (view == btnCancel) {
            finish();
        }
    }
}
