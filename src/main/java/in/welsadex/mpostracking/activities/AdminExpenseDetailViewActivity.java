/*
 * Shows an admin the expense rows for a date range, fetched from the server either per user (Wise
 * extra 0) or per category (any other value). onCreate copies the launch extras into static fields
 * and then starts searchexecutiveExpenseDetailsRegister. That search's callbacks fill the list and
 * keep the rows for printing. Try Again repeats the search, and the printer button passes the kept
 * rows to a print adapter. Row adapters call back into the download methods to fetch an attachment
 * into Mspot/downloads on external storage, and into the view methods to open a file already
 * there, each through an ACTION_VIEW intent with the given MIME type.
 */
package in.welsadex.mpostracking.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.CategoryWiseUserExpenseDetailsAdminAdapter;
import in.welsadex.mpostracking.adapter.UserExpenseDetailsAdminAdapter;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;
import in.welsadex.mpostracking.printerutil.PrintDocumentExpenseAdapter;
import in.welsadex.mpostracking.printerutil.PrintDocumentExpenseByCategoryAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for its own two buttons and for the callbacks of both row adapters.
 */
public class AdminExpenseDetailViewActivity extends AppCompatActivity implements View.OnClickListener, UserExpenseDetailsAdminAdapter.OnAdapterInteractionListener,CategoryWiseUserExpenseDetailsAdminAdapter.OnAdapterInteractionListener{

    /**
     * Appears with the network panel; clicking it reruns the search with the same extras.
     */
    private static View btnTryAgain;
    /**
     * Made visible when there is no connection, when the server answers with an HTTP error, or
     * when the call fails; hidden when a new search starts.
     */
    private static View emptyNetwork;
    /**
     * Taken from the application object in onCreate; every search and download goes through it.
     */
    private static MTrackRestAdapter mRESTAdapter;

    private static TextView btntoDate, tvCount;
    private static TextView btnfromDate;
    private static ListView listVistReister;
    /**
     * Set to this activity in onCreate and read by the search callbacks to build adapters.
     */
    private static Context mContext;

    /**
     * Filled only in user mode (wiseType 0), by a non-empty result. Each search clears it first,
     * so an answer without rows leaves nothing to print.
     */
    private static  ArrayList<APIResponse.UserExpenseDetails.UserExpenseDetailsData> expenseData;
    /**
     * Copied from the launch extras. fromDate and toDate go into every search request and print
     * job. customerId falls back to the stored one when the extra is missing or empty.
     */
    private static String customerId,fromDate,toDate;
    /**
     * userId filters the per-user search and is passed to the user print adapter; totalExpence is
     * only displayed.
     */
    private static String userId,totalExpence;
    private String TAG = "Expense Download Attach";
    /**
     * 0 selects the per-user request, row adapter and print layout; any other value selects the
     * per-category ones.
     */
    private static int wiseType;
    /**
     * Shown in tvDisplay; in category mode it is also sent as the filter in the request and passed
     * to the print adapter.
     */
    private static  String display;

    /**
     * Filled only in category mode (wiseType not 0), under the same rule as expenseData.
     */
    private static ArrayList<APIResponse.GetExpenseByCategoryDetails.GetExpenseByCategoryDetailsData> categoryExpenseData;
    private View btnPrinter;
    private TextView tvExpenseAmount,tvDisplay;
    /**
     * 2 hides the printer button; any other value, including the default 0 when the extra is
     * absent, shows it.
     */
    private int userType;
    /**
     * Shown while a search is pending; every callback branch hides it again.
     */
    private static View emptyLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_expense_detail_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The adapter and context must be set before the search at the end of the extras block,
        // because the search uses both.
        mRESTAdapter = MSpotpplication.mRESTAdapter;
        mContext = this;
        listVistReister = (ListView)findViewById(R.id.lvActivityRegister);
        btnTryAgain = findViewById(R.id.btnTryAgain);

        emptyNetwork = findViewById(R.id.empty_network);
        emptyLoading = findViewById(R.id.emptyLoading);

        btnfromDate = (TextView)findViewById(R.id.btnfromDate);
        btntoDate = (TextView)findViewById(R.id.btntoDate);

        tvCount = (TextView)findViewById(R.id.tvExpenseCount);
        btnPrinter = findViewById(R.id.btnPrinter);
        tvExpenseAmount = (TextView)findViewById(R.id.tvExpenseAmount);
        tvDisplay = (TextView)findViewById(R.id.tvDisplay);

        // Reading the extras and starting the first search happen only inside this check; the
        // button listeners below are attached either way.
        if(getIntent() != null){
            Intent intent = getIntent();
            // A missing Wise extra gives 0, so the screen falls back to per-user mode.
            wiseType = intent.getIntExtra("Wise",0);
            display = intent.getStringExtra("Display");
            userId = intent.getStringExtra("userId");
            fromDate = intent.getStringExtra("fromDate");
            toDate = intent.getStringExtra("toDate");
            totalExpence =intent.getStringExtra("totalExpence");
            customerId = intent.getStringExtra("customerId");
            userType = intent.getIntExtra("userType",0);

            btnfromDate.setText(fromDate);
            btntoDate.setText(toDate);
            tvExpenseAmount.setText(totalExpence);
            tvDisplay.setText(display);

            // Appending "" turns the stored customer id into a string, e.g. 42 becomes "42",
            // matching the type of the extra.
            if(customerId == null || customerId.isEmpty()){
                customerId = Utils.getCustomerId(mContext)+"";
            }
            // INVISIBLE keeps the button's space in the layout, and an invisible view receives no
            // clicks, so no print can start for this user type.
            if(userType != 2){
                btnPrinter.setVisibility(View.VISIBLE);
            }else{
                btnPrinter.setVisibility(View.INVISIBLE);

            }

            searchexecutiveExpenseDetailsRegister();
        }


        btnTryAgain.setOnClickListener(this);
        btnPrinter.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so they are told apart by identity.
        if(v == btnTryAgain){
            searchexecutiveExpenseDetailsRegister();
        }else if (v == btnPrinter){
            PrintManager printManager = (PrintManager)getSystemService(Context.PRINT_SERVICE);

            // Each mode prints only the list that its own search fills; the other list is always
            // null after a search.
            if(wiseType == 0){
                // A null or empty list means the last search kept nothing, so no print job is
                // created.
                if(expenseData != null && expenseData.size()>0){

                    printManager.print(getString(R.string.app_name) + " Document", new PrintDocumentExpenseAdapter(AdminExpenseDetailViewActivity.this,expenseData,fromDate,toDate,""+userId),null);
                }
            }else {
                if(categoryExpenseData != null && categoryExpenseData.size()>0){
                    printManager.print(getString(R.string.app_name) + " Document", new PrintDocumentExpenseByCategoryAdapter(AdminExpenseDetailViewActivity.this,categoryExpenseData,fromDate,toDate,display),null);

                }

            }
            // The toast shows on every printer click, whether or not a job was started.
            Toast.makeText(AdminExpenseDetailViewActivity.this,"Printer",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs one search for the current mode. Both kept lists are cleared first, so an answer that
     * fails or has no rows never leaves old rows for printing. Without a connection it only shows
     * the network panel. Otherwise it shows the loading panel and sends the user or category
     * request, and the callback then chooses between filling the list, emptying it, or showing the
     * network panel.
     */
    private void searchexecutiveExpenseDetailsRegister() {
        expenseData = null;
        categoryExpenseData = null;
        if (Utils.isNetworkAvailable(mContext)) {
            emptyLoading.setVisibility(View.VISIBLE);
            emptyNetwork.setVisibility(View.GONE);
            if(wiseType == 0){
                mRESTAdapter.getUserExpenseDetails(new APIRequests.UserExpenseDetails(customerId,fromDate, toDate,userId), new Callback<APIResponse.UserExpenseDetails>() {
                    @Override
                    public void onResponse(Call<APIResponse.UserExpenseDetails> call, retrofit2.Response<APIResponse.UserExpenseDetails> response) {
                        System.out.println("Response user visit Details by Admin");
                        // There are three outcomes. An HTTP error shows the network panel. A
                        // success flag of false just empties the list. A successful answer shows
                        // its rows, and only this last case keeps data for printing.
                        if (response.isSuccessful()) {
                            if (response.body().isSuccess()) {
                                emptyLoading.setVisibility(View.GONE);
                                // With zero rows the adapter is removed and expenseData stays
                                // null, so the printer button does nothing.
                                if (response.body().data.size() > 0) {
                                    expenseData = response.body().data;

                                    // The adapter gets the same list that was kept, so the screen
                                    // and a print job show the same rows.
                                    UserExpenseDetailsAdminAdapter adapter = new UserExpenseDetailsAdminAdapter(response.body().data, mContext);
                                    listVistReister.setAdapter(adapter);
                                } else {
                                    listVistReister.setAdapter(null);

                                }
                            }else {
                                listVistReister.setAdapter(null);
                                emptyLoading.setVisibility(View.GONE);
                            }

                        }else {
                            listVistReister.setAdapter(null);
                            emptyNetwork.setVisibility(View.VISIBLE);
                            emptyLoading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<APIResponse.UserExpenseDetails> call, Throwable t) {
                        // A transport failure is handled like an HTTP error.
                        listVistReister.setAdapter(null);
                        emptyNetwork.setVisibility(View.VISIBLE);
                        emptyLoading.setVisibility(View.GONE);
                    }
                });
            }else {
                // Category mode sends display where user mode sends userId.
                mRESTAdapter.getUserExpenseByCategoryDetails(new APIRequests.GetExpenseByCategoryDetails(customerId, fromDate, toDate, display), new Callback<APIResponse.GetExpenseByCategoryDetails>() {
                    @Override
                    public void onResponse(Call<APIResponse.GetExpenseByCategoryDetails> call, retrofit2.Response<APIResponse.GetExpenseByCategoryDetails> response) {
                        System.out.println("Response user visit Details by Admin");
                        if (response.isSuccessful()) {
                            if (response.body().isSuccess()) {
                                emptyLoading.setVisibility(View.GONE);
                                // The same three outcomes as the user branch apply; only a
                                // non-empty successful answer fills categoryExpenseData.
                                if (response.body().data.size() > 0) {
                                    categoryExpenseData = response.body().data;

                                    CategoryWiseUserExpenseDetailsAdminAdapter adapter2 = new CategoryWiseUserExpenseDetailsAdminAdapter(categoryExpenseData, mContext);
                                    listVistReister.setAdapter(adapter2);
                                } else {
                                    listVistReister.setAdapter(null);

                                }
                            }else {
                                listVistReister.setAdapter(null);
                                emptyLoading.setVisibility(View.GONE);
                            }

                        }else {
                            listVistReister.setAdapter(null);
                            emptyNetwork.setVisibility(View.VISIBLE);
                            emptyLoading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<APIResponse.GetExpenseByCategoryDetails> call, Throwable t) {
                        listVistReister.setAdapter(null);
                        emptyNetwork.setVisibility(View.VISIBLE);
                        emptyLoading.setVisibility(View.GONE);
                    }
                });
            }

        }else{
            emptyNetwork.setVisibility(View.VISIBLE);
            emptyLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the attachment of expenseId and opens it with a viewer for type. The local path is
     * downloads/<expenseId>_<fileName>, e.g. id 17 and bill.jpg give
     * .../Mspot/downloads/17_bill.jpg. Image types are first stamped with the user name for custId
     * and with date. A server HTTP error only shows a toast.
     */
    @Override
    public void onDownLoad(final String expenseId, final String fileName, final String type, final int custId, final String date) {
        if (Utils.isNetworkAvailable(this)) {
            mRESTAdapter.downloadFileWithDynamicUrlSync2(new APIRequests.DownloadFile(expenseId), new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "server contacted and has file");
                        System.out.println("#### found file:" + response.body().contentLength());

                        // This is the file that is checked, stamped and opened below;
                        // writeResponseBodyToDisk receives the id and name rather than this File.
                        File file = new File(Environment.getExternalStorageDirectory().toString() + "/Mspot/downloads/" + expenseId + "_" + fileName);
                        // The && short-circuits: when the path resolves outside the downloads
                        // folder, nothing is written and the user sees Download Failed.
                        boolean writtenToDisk = isInsideDownloads(file) && Utils.writeResponseBodyToDisk(response.body(), expenseId, fileName);
                        if (writtenToDisk) {

                            // Stamp the user name and date onto downloaded images
                            if(type.startsWith("image/")){

                                // The stamp text is the user name looked up for custId, then ",
                                // Date :" and the date string.
                                Bitmap bitmap = Utils.drawMultilineTextToBitmap(AdminExpenseDetailViewActivity.this,file,Utils.getUserNameofCust(AdminExpenseDetailViewActivity.this,custId) + ", Date :" +date);
                                // A null bitmap leaves the downloaded file as written.
                                if(bitmap != null) {
                                    try {
                                        FileOutputStream out = new FileOutputStream(file);
                                        // The stamped image overwrites the same file as JPEG at
                                        // quality 90. A write error is only printed, so the file
                                        // is still opened afterwards.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                        out.flush();
                                        out.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Opening is attempted only when the file is present at the expected
                            // path.
                            if (file.exists()) {
                                Uri path = Uri.fromFile(file);
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                // setFlags replaces all flags, so it must come before addFlags; in
                                // this order the intent carries both CLEAR_TOP and NEW_TASK.
                                viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                viewIntent.setDataAndType(path, type);

                                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                try {
                                    // If no installed app handles this MIME type, startActivity
                                    // throws ActivityNotFoundException, which becomes a toast.
                                    startActivity(viewIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(AdminExpenseDetailViewActivity.this, "Could not open this file", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AdminExpenseDetailViewActivity.this, "Could not find this file", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AdminExpenseDetailViewActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                        }

                        Log.d(TAG, "file download was a success? " + writtenToDisk);
                    } else {
                        Log.d(TAG, "server contact failed");
                        Toast.makeText(AdminExpenseDetailViewActivity.this, "Network error Try Again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } else {
            // Without a connection no request is made.
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a file that is already on disk, using the same flags and toasts as after a download;
     * nothing is fetched.
     */
    @Override
    public void onViewFile(File file, String type) {
        if (file.exists()) {
            Uri path = Uri.fromFile(file);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewIntent.setDataAndType(path, type);

            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(AdminExpenseDetailViewActivity.this, "Could not open this file", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(AdminExpenseDetailViewActivity.this, "Could not find this file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Performs the same fetch, path check and opening as onDownLoad but without the image stamp,
     * so the file is opened exactly as written.
     */
    @Override
    public void onDownLoad2(final String expenseId, final String fileName, final String type) {
        if (Utils.isNetworkAvailable(this)) {
            mRESTAdapter.downloadFileWithDynamicUrlSync2(new APIRequests.DownloadFile(expenseId), new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "server contacted and has file");
                        System.out.println("#### found file:" + response.body().contentLength());

                        File file = new File(Environment.getExternalStorageDirectory().toString() + "/Mspot/downloads/" + expenseId + "_" + fileName);
                        // The same guard applies: a name that resolves outside downloads stops the
                        // write and shows Download Failed.
                        boolean writtenToDisk = isInsideDownloads(file) && Utils.writeResponseBodyToDisk(response.body(), expenseId, fileName);
                        if (writtenToDisk) {
                            if (file.exists()) {
                                Uri path = Uri.fromFile(file);
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                viewIntent.setDataAndType(path, type);

                                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                try {
                                    startActivity(viewIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(AdminExpenseDetailViewActivity.this, "Could not open this file", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AdminExpenseDetailViewActivity.this, "Could not find this file", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AdminExpenseDetailViewActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                        }

                        Log.d(TAG, "file download was a success? " + writtenToDisk);
                    } else {
                        Log.d(TAG, "server contact failed");
                        Toast.makeText(AdminExpenseDetailViewActivity.this, "Network error Try Again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } else {
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Performs the same steps as onViewFile, as a separate interface method.
     */
    @Override
    public void onViewFile2(File file, String type) {
        if (file.exists()) {
            Uri path = Uri.fromFile(file);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewIntent.setDataAndType(path, type);

            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(AdminExpenseDetailViewActivity.this, "Could not open this file", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(AdminExpenseDetailViewActivity.this, "Could not find this file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEdit(APIResponse.UserExpenseDetails.UserExpenseDetailsData expensedata) {

    }

    /**
     * Returns true only when the file's canonical path lies below the canonical downloads folder.
     * Canonical paths resolve "." and "..", so a fileName of x/../../y, giving
     * downloads/17_x/../../y, resolves to Mspot/y and is rejected.
     */
    private static boolean isInsideDownloads(File file) {
        try {
            File base = new File(Environment.getExternalStorageDirectory().toString() + "/Mspot/downloads/").getCanonicalFile();
            // Appending the separator stops a sibling such as Mspot/downloads2/a from matching the
            // prefix, and it also rejects the downloads folder itself.
            return file.getCanonicalPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            // If canonical paths cannot be resolved, the file counts as outside, so nothing is
            // written.
            return false;
        }
    }
}
