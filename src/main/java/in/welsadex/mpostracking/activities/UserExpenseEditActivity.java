/*
 * Changes an existing expense using the same layout as the new-expense screen. onCreate reads the
 * category list and the expense record from the intent, preselects the stored category through
 * getSelectedPosition, and fills amount, remarks and the display-only date, time and location.
 * onClick validates the form and posts to expenseEntryEdit, resending the record's original date,
 * time and coordinates, then closes when the server reports success.
 */
package in.welsadex.mpostracking.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.CategoryAdapter;
import in.welsadex.mpostracking.datatypes.CategoryData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits one of the user's recent expenses ("masterData") in the expense form. Category, amount
 * and remarks can change; date, time and location stay as recorded. ExpenseUserListActivity
 * reloads its list when this screen closes.
 */
public class UserExpenseEditActivity extends BaseActivity implements View.OnClickListener {
    private MTrackRestAdapter mRESTAdapter;

    private Spinner spinnerCategory;
    private EditText etAmount, etRemarks;
    private View btnSave;

    private ArrayList<CategoryData> cdata;
    /**
     * The expense being edited; its date, time, coordinates and location text are resent
     * unchanged.
     */
    private APIResponse.UserExpenseDetails.UserExpenseDetailsData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the new-expense screen, so controls this screen does not use are hidden
        // below.
        setContentView(R.layout.activity_user_expense);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mRESTAdapter = MSpotpplication.mRESTAdapter;

        spinnerCategory = findViewById(R.id.spinnerCategory);
        etAmount = findViewById(R.id.etAmount);
        etRemarks = findViewById(R.id.etRemarks);
        btnSave = findViewById(R.id.btnSave);
        // No new attachment and no list from here.
        findViewById(R.id.btnAttach).setVisibility(View.GONE);
        findViewById(R.id.btnMyExpense).setVisibility(View.GONE);

        cdata = (ArrayList<CategoryData>) getIntent().getSerializableExtra("CategoryData");
        // Both extras are required: the record is used straight away, so a missing one ends in a
        // NullPointerException.
        data = (APIResponse.UserExpenseDetails.UserExpenseDetailsData) getIntent().getSerializableExtra("masterData");

        spinnerCategory.setAdapter(new CategoryAdapter(this, cdata));
        // Example: with categories Travel and Food and a stored "Food" this selects 1; a stored
        // "Misc" selects 0, showing Travel, which is then saved unless the user changes it.
        spinnerCategory.setSelection(getSelectedPosition(data.expenseCategory));
        // The amount arrives as a string and is put back as-is.
        etAmount.setText(data.expenseAmount);
        etRemarks.setText(data.remarks);
        ((TextView) findViewById(R.id.tvDate)).setText(data.expenseDate);
        ((TextView) findViewById(R.id.tvTime)).setText(data.expenseTime);
        ((TextView) findViewById(R.id.tvLocation)).setText(data.location);

        btnSave.setOnClickListener(this);
    }

    /**
     * Expenses keep the category name, so the stored category is found by name; 0 when absent.
     */
    private int getSelectedPosition(String category) {
        // Linear scan in list order, so with duplicate names the first match wins; a null stored
        // category matches nothing and gives 0.
        for (int i = 0; i < cdata.size(); i++) {
            if (cdata.get(i).category.equals(category))
                return i;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Same checks as the new-expense screen apart from location, which is taken from the
        // record instead of read again.
        if (v == btnSave) {
            if (spinnerCategory.getSelectedItem() == null) {
                Toast.makeText(this, "Select Expense Category", Toast.LENGTH_SHORT).show();
                return;
            }
            if (etAmount.getText().toString().trim().length() <= 0) {
                Toast.makeText(this, "Enter Amount", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Utils.isNetworkAvailable(this)) {
                showProgressDialog();
                // Records the edit moment; the call below also parses the record id with
                // Integer.parseInt, so a non-numeric id throws before any request is sent.
                String entryTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                // The expense's id goes as UPID, so the server updates that expense.
                mRESTAdapter.expenseEntryEdit(new APIRequests.ExpenseEntry(((CategoryData) spinnerCategory.getSelectedItem()).category,
                                etAmount.getText().toString().trim(), data.expenseDate, data.expenseTime, entryTime,
                                "" + Utils.getCustomerId(this), Utils.getUserId(this), etRemarks.getText().toString().trim(),
                                data.latitude, data.longitude, data.altitude, data.location, Integer.parseInt(data.id)),
                        new Callback<APIResponse.ExpenseEntry>() {
                            @Override
                            public void onResponse(Call<APIResponse.ExpenseEntry> call, Response<APIResponse.ExpenseEntry> response) {
                                // The message is shown for any HTTP-successful reply; only a body
                                // reporting success closes the screen.
                                if (response.isSuccessful()) {
                                    Toast.makeText(UserExpenseEditActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                                    if (response.body().isSuccess()) {
                                        finish();
                                    }
                                }
                                // Hidden on every response, whatever the outcome.
                                hideProgressDialog();
                            }

                            @Override
                            public void onFailure(Call<APIResponse.ExpenseEntry> call, Throwable t) {
                                hideProgressDialog();
                                Toast.makeText(UserExpenseEditActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                // Nothing is sent offline; the form stays filled for another try.
                Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
