/*
 * Collects one new expense (category, amount and remarks), stamps it with the moment the screen
 * opened and the device position, and posts it through the shared REST adapter. onCreate fills the
 * category spinner from the intent list, captures date and time, and starts requestLocation, whose
 * callbacks later fill mLocation and address. onActivityResult copies a picked file into local
 * storage and keeps it in attachFile with its MIME type. saveExpense validates the form, chooses
 * expenseEntry2 (with file) or expenseEntry, and closes the screen once the server reports
 * success.
 */
package in.welsadex.mpostracking.activities;

import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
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

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.OnReverseGeocodingListener;
import io.nlopez.smartlocation.SmartLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expense entry of an executive for one of the "CategoryData" categories, dated now and placed at
 * the current location. When the company allows attachments (attachExpenseFile == 1) a picked
 * file goes with it.
 */
public class UserExpenseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties the picker started in onClick to its result in onActivityResult;
     * results for any other code are ignored there.
     */
    private static final int MSPOT_PICK_FILE = 996;

    /**
     * Shared adapter taken from the application class; both save calls go through it.
     */
    private MTrackRestAdapter mRESTAdapter;

    private Spinner spinnerCategory;
    private EditText etAmount, etRemarks;
    private TextView tvDate, tvTime, tvLocation, btnAttach;
    private View btnSave, btnMyExpense;

    /**
     * Category list from the intent; it feeds the spinner and is handed on unchanged to the
     * expense list screen.
     */
    private ArrayList<CategoryData> cdata;
    /**
     * Captured once in onCreate, so the expense is dated when the screen opened, not when Save is
     * pressed; entryTime in saveExpense records the save moment separately.
     */
    private String expenseDate, expenseTime;
    /**
     * Null until the first fix arrives; saveExpense refuses to send while it is still null.
     */
    private Location mLocation;
    /**
     * Starts empty so an expense saved before reverse geocoding finishes, or when it finds
     * nothing, sends "" rather than null.
     */
    private String address = "";
    /**
     * Set only after a complete copy and reset to null when copying fails, so a failed pick sends
     * no file.
     */
    private File attachFile;
    /**
     * MIME type reported by the content resolver for the picked uri, or octet-stream when it
     * reports none; sent alongside the file.
     */
    private String contentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_expense);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mRESTAdapter = MSpotpplication.mRESTAdapter;

        spinnerCategory = findViewById(R.id.spinnerCategory);
        etAmount = findViewById(R.id.etAmount);
        etRemarks = findViewById(R.id.etRemarks);
        tvDate = findViewById(R.id.tvDate);
        tvTime = findViewById(R.id.tvTime);
        tvLocation = findViewById(R.id.tvLocation);
        btnAttach = findViewById(R.id.btnAttach);
        btnSave = findViewById(R.id.btnSave);
        btnMyExpense = findViewById(R.id.btnMyExpense);

        // Unchecked cast: the list must arrive as the Serializable "CategoryData" extra for the
        // spinner to have items.
        cdata = (ArrayList<CategoryData>) getIntent().getSerializableExtra("CategoryData");
        spinnerCategory.setAdapter(new CategoryAdapter(this, cdata));

        // The attachment button is offered only when the company allows attachments.
        btnAttach.setVisibility(Utils.getAllPermission(this).attachExpenseFile == 1 ? View.VISIBLE : View.GONE);

        Calendar now = Calendar.getInstance();
        // Both strings are formatted from the same Calendar instant, so date and time always
        // describe one moment even across midnight.
        expenseDate = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        expenseTime = new SimpleDateFormat("HH:mm:ss").format(now.getTime());
        tvDate.setText(expenseDate);
        tvTime.setText(expenseTime);

        // The fix arrives asynchronously; until then the location line shows the waiting text and
        // Save is refused.
        requestLocation();

        btnAttach.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnMyExpense.setOnClickListener(this);
    }

    /**
     * One fix, then its address. Without location permission no fix arrives and saving is refused.
     */
    private void requestLocation() {
        // Also shown again each time saveExpense retries after a missing fix.
        tvLocation.setText("Getting location...");
        // With oneFix the listener is called at most once per request; every call to
        // requestLocation starts a fresh request.
        SmartLocation.with(this).location()
                .oneFix()
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        mLocation = location;
                        // Coordinates are shown first so the user sees a position even if reverse
                        // geocoding yields nothing.
                        tvLocation.setText(location.getLatitude() + ", " + location.getLongitude());
                        SmartLocation.with(UserExpenseActivity.this).geocoding()
                                .reverse(location, new OnReverseGeocodingListener() {
                                    @Override
                                    public void onAddressResolved(Location original, List<Address> results) {
                                        // With no results the coordinates stay on screen and
                                        // address keeps its earlier value, "" on the first fix.
                                        if (results.size() > 0) {
                                            // Only the first address line of the first match is
                                            // kept; this string is what the expense sends as its
                                            // address.
                                            address = results.get(0).getAddressLine(0);
                                            tvLocation.setText(address);
                                        }
                                    }
                                });
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity because one listener serves all three buttons.
        if (v == btnAttach) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type is accepted; CATEGORY_OPENABLE limits choices to uris that can be
            // opened as a stream, which the copy below needs.
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, MSPOT_PICK_FILE);
        } else if (v == btnMyExpense) {
            Intent intent = new Intent(this, ExpenseUserListActivity.class);
            // Passes the same category list on under the same key.
            intent.putExtra("CategoryData", cdata);
            startActivity(intent);
        } else if (v == btnSave) {
            saveExpense();
        }
    }

    /**
     * Copies the picked file into the app's upload folder, because the upload needs a File.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves any earlier attachment in place.
        if (requestCode == MSPOT_PICK_FILE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // Fallback name used when the provider gives no display name.
            String name = uri.getLastPathSegment();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The display name becomes both the local file name and the button label.
                    name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
                cursor.close();
            }
            contentType = getContentResolver().getType(uri);
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            try {
                // A later pick with the same name overwrites the earlier copy in that folder.
                File file = new File(Utils.getPicStorageDirectory(this), name);
                InputStream in = getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int read;
                // read returns -1 at end of stream, ending the loop; a 10000-byte file copies as
                // 4096, 4096 and 1808 bytes.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
                // Assigned only after both streams are closed, so attachFile always points at a
                // finished copy.
                attachFile = file;
                btnAttach.setText(name);
            } catch (IOException e) {
                // Also drops any earlier attachment, so the expense then goes without a file.
                attachFile = null;
                Toast.makeText(this, "Could not open this file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks category, amount and location in that order and stops at the first one missing with a
     * toast; the amount is sent as the trimmed text, never parsed.
     */
    private void saveExpense() {
        if (spinnerCategory.getSelectedItem() == null) {
            Toast.makeText(this, "Select Expense Category", Toast.LENGTH_SHORT).show();
            return;
        }
        // Whitespace-only input counts as empty.
        if (etAmount.getText().toString().trim().length() <= 0) {
            Toast.makeText(this, "Enter Amount", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mLocation == null) {
            Toast.makeText(this, "Location Not Recieved,Please Try again", Toast.LENGTH_SHORT).show();
            // Starts a new location request so a later tap on Save can succeed.
            requestLocation();
            return;
        }

        if (Utils.isNetworkAvailable(this)) {
            showProgressDialog();
            // The category is sent by name, not by spinner position.
            String category = ((CategoryData) spinnerCategory.getSelectedItem()).category;
            // Save moment, sent beside the expense date and time captured when the screen opened.
            String entryTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            Callback<APIResponse.ExpenseEntry> callback = new Callback<APIResponse.ExpenseEntry>() {
                @Override
                public void onResponse(Call<APIResponse.ExpenseEntry> call, Response<APIResponse.ExpenseEntry> response) {
                    // The server message is shown for any HTTP-successful reply, but the screen
                    // closes only when the body also reports success, so a refused entry keeps the
                    // form for correction.
                    if (response.isSuccessful()) {
                        Toast.makeText(UserExpenseActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(UserExpenseActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                }
            };
            // The file goes only when attachments are allowed and one was picked.
            if (Utils.getAllPermission(this).attachExpenseFile == 1 && attachFile != null) {
                // Coordinates and altitude are sent as decimal strings made by concatenation; this
                // variant adds the copied file and its content type.
                mRESTAdapter.expenseEntry2(new APIRequests.ExpenseEntry(category, etAmount.getText().toString().trim(),
                        expenseDate, expenseTime, entryTime, "" + Utils.getCustomerId(this), Utils.getUserId(this),
                        etRemarks.getText().toString().trim(), "" + mLocation.getLatitude(), "" + mLocation.getLongitude(),
                        "" + mLocation.getAltitude(), address, attachFile, contentType), callback);
            } else {
                // Same fields as the attachment call, without file or content type.
                mRESTAdapter.expenseEntry(new APIRequests.ExpenseEntry(category, etAmount.getText().toString().trim(),
                        expenseDate, expenseTime, entryTime, "" + Utils.getCustomerId(this), Utils.getUserId(this),
                        etRemarks.getText().toString().trim(), "" + mLocation.getLatitude(), "" + mLocation.getLongitude(),
                        "" + mLocation.getAltitude(), address), callback);
            }
        } else {
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
