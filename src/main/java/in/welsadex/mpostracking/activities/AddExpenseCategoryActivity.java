/*
 * Form that creates or edits one expense category. A nonzero "masterId" extra selects edit mode,
 * and the serialized CategoryData extra fills the field. Otherwise, save builds a new record with
 * id 0. The customer id is read from Utils when the request is sent, not taken from the record.
 * The category and id go through the shared REST adapter under BaseActivity's progress dialog. The
 * screen closes only when the server body reports success, and save is the only click handled.
 */
package in.welsadex.mpostracking.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.CategoryData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import retrofit2.Callback;
import retrofit2.Response;

public class AddExpenseCategoryActivity extends BaseActivity implements View.OnClickListener{
    private MTrackRestAdapter mRESTAdapter;
    private EditText etExpenseCategory;
    private View btnSave;
    private CategoryData data;
    private  int upId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_expensecategory);
        mRESTAdapter = MSpotpplication.mRESTAdapter;
        etExpenseCategory = (EditText) findViewById(R.id.etExpenseCategory);
        btnSave = findViewById(R.id.btnAddExpenseCategory);
        if (getIntent() != null){
            // A missing extra reads as 0, which means create mode.
            upId = getIntent().getIntExtra("masterId",0);
            if (upId != 0) {
                data = (CategoryData) getIntent().getSerializableExtra("masterData");
                setNewCategoryMaster();
            }

        }
        btnSave.setOnClickListener(this);
    }
    /**
     * Set Edit Data
     */
    private void  setNewCategoryMaster(){
        // If the data extra is absent, the field is left empty.
        if (data != null) {
            etExpenseCategory.setText(data.category);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnSave){
            // The trimmed text is both checked and saved, so "  Fuel " is stored as "Fuel".
            if (etExpenseCategory.getText().toString().trim().length() <= 0){
                etExpenseCategory.setError("Enter category master");
            }else {

                if (upId == 0) {
                    // The new record gets no customer id; the request below reads it from Utils
                    // instead.
                    data = new CategoryData();
                    data.id = 0;
                    data.category = etExpenseCategory.getText().toString().trim();
                } else {
                    // Edit mode keeps the passed record's id and replaces only the category name.
                    data.category = etExpenseCategory.getText().toString().trim();
                }

                if (Utils.isNetworkAvailable(this)) {

                    showProgressDialog();
                    // The ids are turned into strings by concatenation, so a new category sends id
                    // "0".
                    mRESTAdapter.manageExpenseCategoryMaster(new APIRequests.AddExpenseCategory(Utils.getCustomerId(this) + "", data.category, data.id + ""), new Callback<APIResponse.AddExpenseCategory>() {
                        @Override
                        public void onResponse(retrofit2.Call<APIResponse.AddExpenseCategory> call, Response<APIResponse.AddExpenseCategory> response) {
                            // A non-2xx reply shows no message, and the dialog is hidden below
                            // either way.
                            if (response.isSuccessful()) {
                                if (response.body().isSuccess()) {
                                    Toast.makeText(AddExpenseCategoryActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(AddExpenseCategoryActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            hideProgressDialog();
                        }

                        @Override
                        public void onFailure(retrofit2.Call<APIResponse.AddExpenseCategory> call, Throwable t) {
                            hideProgressDialog();
                            // Unlike a rejection from the server, a transport failure shows a
                            // generic network error.
                            Toast.makeText(AddExpenseCategoryActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    Toast.makeText(this, "No network Connection", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }
}
