/*
 * Admin screen for expense settings. On every resume it fetches the customer's expense-manager
 * state from the server, stores the first permission record through Utils, and redraws the feature
 * toggle, the attachment toggle and the category list from that stored state. Tapping the toggle
 * sends a permission-change request, and its response is stored and redrawn the same way. The add
 * button and category rows open AddExpenseCategoryActivity. The inner dialog adds a category by
 * calling the API directly. Each request shows the progress dialog first and hides it in both
 * callbacks.
 */
package in.welsadex.mpostracking.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.CategoryAdapter;
import in.welsadex.mpostracking.datatypes.CategoryData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminExpenseSettingsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MTrackRestAdapter mRESTAdapter;
    private View btnAddCategory;

    private View emptyEnable;

    private View btnEnablePermission;

    /**
     * Copy of Utils.getexpenceActivityPermission taken at the last setActivity call; 0 means the
     * feature is off. It keeps the int default 0 until a successful response arrives, so an early
     * tap on btnEnable sends "1".
     */
    private int enableStatus;

    private ListView lvExpenseCategory;
    private View emptyNetwork;
    private View btnTryAgain;
    private ImageView btnEnable;
    private ImageView btnenable_attach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_admin_permission);

        mRESTAdapter = MSpotpplication.mRESTAdapter;
        btnEnable = (ImageView) findViewById(R.id.btnEnable);
        btnAddCategory = findViewById(R.id.addcategory);
        btnEnablePermission = findViewById(R.id.btnEnablePermission);
        emptyEnable = findViewById(R.id.empty_enable);
        lvExpenseCategory = (ListView) findViewById(R.id.lvExpenseCategory);
        emptyNetwork = findViewById(R.id.empty_network);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        btnenable_attach = (ImageView) findViewById(R.id.btnenable);


        btnEnable.setOnClickListener(this);
        btnAddCategory.setOnClickListener(this);
        btnEnablePermission.setOnClickListener(this);
        btnTryAgain.setOnClickListener(this);

        lvExpenseCategory.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches on every resume, so changes made in AddExpenseCategoryActivity show up when
        // the user comes back.
        getExpenceManager();
    }

    //CHECK ADMIN PERMISSION
    private void getExpenceManager() {
        // Without a network, the emptyNetwork panel is shown and no request is made; btnTryAgain
        // calls this method again.
        if (Utils.isNetworkAvailable(this)) {
            emptyNetwork.setVisibility(View.GONE);
            showProgressDialog();
            // The customer id is sent as a string by concatenating it with an empty string.
            mRESTAdapter.getExpenseManager(new APIRequests.ExpenseManager(Utils.getCustomerId(this) + ""), new Callback<APIResponse.ExpenseManager>() {
                @Override
                public void onResponse(Call<APIResponse.ExpenseManager> call, Response<APIResponse.ExpenseManager> response) {
                    System.out.println("Response Expense Manager");
                    // If the HTTP call fails or isSuccess is false, nothing is redrawn and only
                    // the progress dialog is hidden.
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            if (response.body().permissiondata != null && response.body().permissiondata.size() > 0) {
                                // Only the first permission record is kept; a missing or empty
                                // list stores null instead.
                                Utils.setAllPermission(AdminExpenseSettingsActivity.this, response.body().permissiondata.get(0));

                                // The stored permissions are read back rather than the response
                                // itself; attachExpenseFile equal to 1 shows the "on" image, and
                                // any other value shows "off".
                                if (Utils.getAllPermission(AdminExpenseSettingsActivity.this).attachExpenseFile == 1) {
                                    btnenable_attach.setImageResource(getResources().getIdentifier("togleon_b", "drawable", getPackageName()));
                                } else {
                                    btnenable_attach.setImageResource(getResources().getIdentifier("toggleoff_b", "drawable", getPackageName()));
                                }

                            } else
                                Utils.setAllPermission(AdminExpenseSettingsActivity.this, null);
                            // The list is replaced only when the response carries categories, so
                            // an empty list leaves the previous adapter in place.
                            if (response.body().data != null && response.body().data.size() > 0) {
                                setCaltegoryList(response.body().data);
                            }
                            // Runs after the permissions are stored so that setActivity reads the
                            // new value.
                            setActivity();
                        }
                    }
                    hideProgressDialog();
                }

                @Override
                public void onFailure(Call<APIResponse.ExpenseManager> call, Throwable t) {
                    hideProgressDialog();
                }
            });
        } else {
            emptyNetwork.setVisibility(View.VISIBLE);
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void setActivity() {
        // When the status is 0, the emptyEnable panel (with btnEnablePermission) covers the screen
        // and the toggle shows its empty image; any non-zero value hides the panel.
        enableStatus = Utils.getexpenceActivityPermission(this);
        if (enableStatus == 0) {
            emptyEnable.setVisibility(View.VISIBLE);

            // Drawables are looked up by name at runtime through getIdentifier instead of by R
            // constants.
            btnEnable.setImageResource(getResources().getIdentifier("toggleempty", "drawable", getPackageName()));
        } else {
            emptyEnable.setVisibility(View.GONE);

            btnEnable.setImageResource(getResources().getIdentifier("togglefill", "drawable", getPackageName()));
        }
    }

    @Override
    public void onClick(View v) {
        // Any non-zero status sends "0". For example, a status of 1 sends "0" and a status of 0
        // sends "1".
        if (v == btnEnable) {
            if (enableStatus == 0)
                setEnablePermission("1");
            else
                setEnablePermission("0");
        } else if (v == btnAddCategory) {
            Intent intent = new Intent(AdminExpenseSettingsActivity.this, AddExpenseCategoryActivity.class);
            startActivity(intent);

        } else if (v == btnEnablePermission) {
            // This button can only turn the feature on; it does nothing once the status is
            // non-zero.
            if (enableStatus == 0)
                setEnablePermission("1");
        } else if (v == btnTryAgain) {
            getExpenceManager();
        }
    }

    private void setEnablePermission(String access) {
        if (Utils.isNetworkAvailable(this)) {
            showProgressDialog();
            // The second argument is always "1"; only the third, access, varies between calls.
            mRESTAdapter.managePermission(new APIRequests.PermissionEnable(Utils.getCustomerId(this) + "", "1", access), new Callback<APIResponse.PermissionEnable>() {
                @Override
                public void onResponse(Call<APIResponse.PermissionEnable> call, Response<APIResponse.PermissionEnable> response) {
                    System.out.println("Response Permission Enable");
                    if (response.isSuccessful()) {
                        // When the server reports failure, its message is shown and the stored
                        // permissions are left unchanged.
                        if (response.body().isSuccess()) {
                            if (response.body().permissiondata != null && response.body().permissiondata.size() > 0)
                                Utils.setAllPermission(AdminExpenseSettingsActivity.this, response.body().permissiondata.get(0));
                            else
                                Utils.setAllPermission(AdminExpenseSettingsActivity.this, null);
                            // The order differs from getExpenceManager (toggle before list), but
                            // the two updates do not depend on each other.
                            setActivity();

                            if (response.body().data != null && response.body().data.size() > 0) {
                                setCaltegoryList(response.body().data);
                            }
                        } else
                            Toast.makeText(AdminExpenseSettingsActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                    hideProgressDialog();
                }

                @Override
                public void onFailure(Call<APIResponse.PermissionEnable> call, Throwable t) {
                    hideProgressDialog();
                }
            });
        } else
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
    }

    private void setCaltegoryList(ArrayList<CategoryData> data) {
        // A new adapter is built on each call, replacing the whole list instead of updating it.
        lvExpenseCategory.setAdapter(new CategoryAdapter(this, data));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row's CategoryData comes from the view's tag stored under R.id.data_holder, not from
        // the adapter by position.
        CategoryData item = (CategoryData) view.getTag(R.id.data_holder);

        Intent intent = new Intent(AdminExpenseSettingsActivity.this, AddExpenseCategoryActivity.class);
        // The id is passed separately and the whole item is passed too, so CategoryData must match
        // a putExtra overload such as Serializable or Parcelable.
        intent.putExtra("masterId", item.id);
        intent.putExtra("masterData", item);
        startActivity(intent);
    }

    /**
     * Inner class, so it can use the outer activity's progress dialog, REST adapter and
     * setCaltegoryList; c is used for toasts and the network check.
     */
    public class CustomDialogClass extends Dialog implements View.OnClickListener {
        public Activity c;
        public View btnAddCategory;
        public EditText etexpenseCategory;

        public CustomDialogClass(Activity c) {
            super(c);
            this.c = c;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setTitle("Add Category");
            setContentView(R.layout.dialog_add_expensecategory);
            btnAddCategory = findViewById(R.id.btnAddExpenseCategory);
            etexpenseCategory = (EditText) findViewById(R.id.etExpenseCategory);
            btnAddCategory.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == btnAddCategory) {
                // Text that is empty or only whitespace is rejected; the check trims the text, but
                // the untrimmed text is what gets sent.
                if (etexpenseCategory.getText().toString().trim().length() <= 0)
                    Toast.makeText(c, "Please enter expense category ", Toast.LENGTH_SHORT).show();
                else if (Utils.isNetworkAvailable(c)) {
                    showProgressDialog();
                    mRESTAdapter.addexpensecategory(new APIRequests.AddExpenseCategory(Utils.getCustomerId(c) + "", etexpenseCategory.getText().toString()), new Callback<APIResponse.AddExpenseCategory>() {
                        @Override
                        public void onResponse(Call<APIResponse.AddExpenseCategory> call, Response<APIResponse.AddExpenseCategory> response) {
                            if (response.isSuccessful()) {
                                if (response.body().isSuccess()) {
                                    // On success the activity's list is replaced with the returned
                                    // categories and the dialog closes; on server failure it stays
                                    // open showing the message, so the user can retry.
                                    setCaltegoryList(response.body().data);
                                    Toast.makeText(c, response.body().message, Toast.LENGTH_SHORT).show();
                                    dismiss();
                                } else
                                    Toast.makeText(c, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                            hideProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<APIResponse.AddExpenseCategory> call, Throwable t) {
                            // Every transport failure is reported as a time-out, whatever the
                            // throwable is.
                            Toast.makeText(c, "Time Out ", Toast.LENGTH_SHORT).show();
                            hideProgressDialog();
                        }
                    });
                } else
                    Toast.makeText(c, "No Network Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
