/*
 * Shows one user's expense records between a from date and a to date. The list is reloaded through
 * the shared REST adapter on resume, on pull-to-refresh, on retry and after each date pick. Most
 * view references, the date strings and the loaded list are static so that the static nested date
 * picker fragment and the static search method can read and change them. mContext and the views
 * are set in onCreate and must exist before any search runs. The list adapter calls back here to
 * download and open an attachment, open a local file or edit a row, and the printer button hands
 * the loaded rows to a print adapter.
 */
package in.welsadex.mpostracking.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.UserExpenseDetailsAdminAdapter;
import in.welsadex.mpostracking.datatypes.CategoryData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;
import in.welsadex.mpostracking.printerutil.PrintDocumentExpenseAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ExpenseUserListActivity extends BaseActivity implements View.OnClickListener, UserExpenseDetailsAdminAdapter.OnAdapterInteractionListener, SwipeRefreshLayout.OnRefreshListener {
    private static Context mContext;
    private static MTrackRestAdapter mRESTAdapter;


    /**
     * Rows from the last successful non-empty search; reset to null at the start of every search,
     * so printing only ever sees the result of a finished search.
     */
    private static ArrayList<APIResponse.UserExpenseDetails.UserExpenseDetailsData> expenseData;



    private static ListView listVistReister;


    private static View btnTryAgain;
    private static View emptyNetwork;
    private static View emptyLoading;

    private static TextView btnfromDate;
    private static TextView btntoDate;

    private static TextView tvCount;

    private static SwipeRefreshLayout swipeRefresh;

    /**
     * 1 when the from-date button opened the picker, 2 for the to-date button; onDateSet reads it
     * to decide which date to change.
     */
    private static int dateSelectionFlag;

    /**
     * Dates as year-month-day with a 1-based month and no zero padding, sent unchanged in the
     * search request and passed to the print adapter.
     */
    private static String fromDate;
    private static String toDate;

    private View btnPrinter;

    /**
     * Id of the signed-in user, read once in onCreate and used as the user filter for both search
     * and print.
     */
    private static String userId;

   /**
    * Category list received from the launching intent; stays null when the extra is absent and is
    * forwarded unchanged to the edit screen.
    */
   private ArrayList<CategoryData> categoryData;
   private String TAG = "MSPOT DOWNLOAD ATTACH";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_user_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mRESTAdapter = MSpotpplication.mRESTAdapter;

        mContext = ExpenseUserListActivity.this;

        categoryData=null;

        Intent intent= getIntent();
        if(intent!=null)
        {
            // getSerializableExtra returns null when no "CategoryData" extra was put, which leaves
            // categoryData null.
            categoryData  = (ArrayList<CategoryData>) intent.getSerializableExtra("CategoryData");
        }


        userId=Utils.getUserId(this);

        listVistReister=findViewById(R.id.lvActivityRegister);

        btnTryAgain = findViewById(R.id.btnTryAgain);
        emptyNetwork = findViewById(R.id.empty_network);
        emptyLoading = findViewById(R.id.emptyLoading);

        btnfromDate=findViewById(R.id.btnfromDate);
        btntoDate=findViewById(R.id.btntoDate);

        tvCount= findViewById(R.id.tvExpenseCount);

        btnPrinter =findViewById(R.id.btnPrinter);

        swipeRefresh=findViewById(R.id.swipeRefresh);

        //Set Today's Date
        setDates();


        btntoDate.setOnClickListener(this);
        btnfromDate.setOnClickListener(this);
        btnTryAgain.setOnClickListener(this);
        btnPrinter.setOnClickListener(this);

        swipeRefresh.setOnRefreshListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Searching here rather than in onCreate also refreshes the list each time the user comes
        // back, for instance from the edit screen opened by onEdit.
        searchExpenseRegister();
    }

    /**
     * Sets both dates to today, so a freshly opened screen searches a single day. Android N and
     * later read Calendar, older versions the Time class; both give a 0-based month, hence the +1
     * below.
     */
    private void setDates() {
        int year;
        int month;
        int day;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            Time now = new Time();
            now.setToNow();
            year = now.year;
            month = now.month;
            day = now.monthDay;
        }

        // For month index 0 and day 5 this writes "<year>-1-5"; button text and stored string are
        // built the same way and stay identical.
        btnfromDate.setText(year+"-"+(month+1)+"-"+day);
        btntoDate.setText(year+"-"+(month+1)+"-"+day);


        fromDate=year+"-"+(month+1)+"-"+day;
        toDate=year+"-"+(month+1)+"-"+day;
    }


    @Override
    public void onClick(View v) {
        if(v == btnTryAgain){
            searchExpenseRegister();
        } else if (v == btnfromDate){
            // The flag must be set before showing the dialog, because the static fragment has no
            // other link back to the button that opened it.
            dateSelectionFlag = 1;
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "From date");
        } else if (v == btntoDate){
            dateSelectionFlag = 2;
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "To date");
        } else if(v == btnPrinter){
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            // A print job starts only when the last search loaded at least one row; the print
            // adapter also receives the current date range and user id.
            if(expenseData != null && expenseData.size() > 0){
                printManager.print(getString(R.string.app_name) + " Document", new PrintDocumentExpenseAdapter(this, expenseData, fromDate, toDate, "" + userId), null);
            }
            Toast.makeText(this, "Printer", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Static nested class, so it can reach only static members of the activity; onDateSet
     * therefore works through the static views, date strings and search method.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            int year;
            int month;
            int day;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            } else {
                Time now = new Time();
                now.setToNow();
                year = now.year;
                month = now.month;
                day = now.monthDay;
            }
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpd=  new DatePickerDialog(getActivity(), this, year, month, day);

            // Caps the picker at the current time so neither date can be set in the future; the
            // dialog always opens on today, not on the date chosen before.
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());

            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Store the chosen date as from or to date and reload the list
            switch (dateSelectionFlag) {
                // Any flag value other than 1 or 2 changes nothing and starts no search.
                case 1:
                    btnfromDate.setText(year+"-"+(month+1)+"-"+day);

                    fromDate = year+"-"+(month+1)+"-"+day;

                    searchExpenseRegister();
                    break;
                case 2:
                    btntoDate.setText(year+"-"+(month+1)+"-"+day);

                    toDate = year+"-"+(month+1)+"-"+day;

                    searchExpenseRegister();
                    break;
            }
        }
    }

    /**
     * Loads the expense list for fromDate to toDate and userId. The swipe-refresh spinner serves
     * as the progress indicator: it is switched on here and off again in every branch of both
     * callbacks and in the offline branch.
     */
    private static void searchExpenseRegister() {
        // Cleared first so that a failed, empty or offline search leaves nothing to print.
        expenseData = null;
        if(Utils.isNetworkAvailable(mContext)){
            swipeRefresh.setRefreshing(true);
            emptyLoading.setVisibility(View.GONE);
            emptyNetwork.setVisibility(View.GONE);
            mRESTAdapter.getUserExpenseDetails(new APIRequests.UserExpenseDetails(""
                                    +Utils.getCustomerId(mContext),
                            fromDate,
                            toDate,
                            ""+userId),
                    new retrofit2.Callback<APIResponse.UserExpenseDetails>() {
                        @Override
                        public void onResponse(Call<APIResponse.UserExpenseDetails> call,
                                               Response<APIResponse.UserExpenseDetails> response) {
                            System.out.println("Response user visit Details by Admin");

                            if(response.isSuccessful()){
                                if(response.body().isSuccess()){
                                    swipeRefresh.setRefreshing(false);
                                    emptyLoading.setVisibility(View.GONE);
                                    // Only a non-empty list is kept in expenseData and shown
                                    // through the adapter; the count label shows the row count,
                                    // and the third adapter argument 1 is passed as is.
                                    if(response.body().data.size() > 0){

                                        tvCount.setText(""+response.body().data.size());
                                        expenseData = response.body().data;

                                        //Show data in list
                                        UserExpenseDetailsAdminAdapter mAdapter =
                                                new UserExpenseDetailsAdminAdapter(response.body().data,
                                                        mContext,1);
                                        listVistReister.setAdapter(mAdapter);
                                    } else {

                                        tvCount.setText("0");
                                        listVistReister.setAdapter(null);
                                    }
                                } else {
                                    // The server answered but reported failure: list and count are
                                    // cleared without showing the network placeholder.
                                    tvCount.setText("0");
                                    listVistReister.setAdapter(null);
                                    swipeRefresh.setRefreshing(false);
                                    emptyLoading.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-2xx HTTP status is handled like a transport failure and
                                // shows the network placeholder with its retry button.
                                tvCount.setText("0");
                                listVistReister.setAdapter(null);
                                emptyNetwork.setVisibility(View.VISIBLE);
                                swipeRefresh.setRefreshing(false);
                                emptyLoading.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<APIResponse.UserExpenseDetails> call, Throwable t) {
                            tvCount.setText("0");
                            listVistReister.setAdapter(null);
                            emptyNetwork.setVisibility(View.VISIBLE);
                            swipeRefresh.setRefreshing(false);
                            emptyLoading.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Offline: count reset to 0 and placeholder shown, but whatever adapter the list
            // already had is left in place.
            tvCount.setText("0");
            emptyNetwork.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
            emptyLoading.setVisibility(View.GONE);
        }
    }




    /**
     * Downloads an expense attachment by expenseId, stamps images with a caption and opens the
     * result in an external viewer. The target path is checked before any request; the progress
     * dialog covers the network call and is hidden in both callbacks.
     */
    @Override
    public void onDownLoad(final String expenseId,
                           final String fileName,
                           final String fileType,
                           final int userId,
                           final String date) {
        if(Utils.isNetworkAvailable(this)){
            File downloadDir = new File(Environment.getExternalStorageDirectory().toString()
                    + "/Mspot/downloads/");
            // Rejects a name whose canonical path leaves the download folder. For example, a
            // fileName of "../x" resolves to .../Mspot/x, which does not start with
            // .../Mspot/downloads/, so the toast shows and no request is sent.
            if (!isInsideFolder(downloadDir, new File(downloadDir, expenseId + "_" + fileName))) {
                Toast.makeText(this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            showProgressDialog();
            mRESTAdapter.downloadFileWithDynamicUrlSync2(
                    new APIRequests.DownloadFile(expenseId),
                        new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    Log.d(TAG, "server contacted and has file");
                                    System.out.println("#### found file:" + response.body().contentLength());
                                    // Writing is done by Utils; the code below then looks for the
                                    // file at the same expenseId_fileName path that the guard
                                    // above built.
                                    boolean writtenToDisk = Utils.writeResponseBodyToDisk(response.body(), expenseId, fileName);
                                    hideProgressDialog();

                                    if (writtenToDisk) {
                                        File file = new File(Environment.getExternalStorageDirectory().toString()
                                                + "/Mspot/downloads/"
                                                + expenseId + "_" + fileName);

                                        // Only image MIME types get a caption. For usertype 1 the
                                        // name is looked up from the row's userId, otherwise the
                                        // signed-in user's display name is used, followed by ",
                                        // Date :" and the row date.
                                        if(fileType.startsWith("image/")){
                                            Bitmap bm=null;
                                            if(Utils.getUser(ExpenseUserListActivity.this).usertype==1)
                                                bm = Utils.drawMultilineTextToBitmap(ExpenseUserListActivity.this,file,Utils.getUserNameofCust(ExpenseUserListActivity.this,userId) + ", Date :" + date);
                                            else
                                                bm = Utils.drawMultilineTextToBitmap(ExpenseUserListActivity.this,file,Utils.getUser(ExpenseUserListActivity.this).displayName + ", Date :" + date);

                                            // When a captioned bitmap is produced, it overwrites
                                            // the downloaded file as JPEG at quality 90 whatever
                                            // the original image format. A write error is only
                                            // printed, and opening the file still goes ahead.
                                            if (bm != null) {
                                                try {
                                                    FileOutputStream out = new FileOutputStream(file);
                                                    bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                                    out.flush();
                                                    out.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // Opened through a file Uri with the MIME type passed in
                                        // by the adapter; when no app can view it, a toast is
                                        // shown instead of a crash.
                                        if (file.exists()) {
                                            Uri selectedUri = Uri.fromFile(file);
                                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                            viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            viewIntent.setDataAndType(selectedUri, fileType);
                                            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            try {
                                                startActivity(viewIntent);
                                            } catch (ActivityNotFoundException e) {
                                                Toast.makeText(ExpenseUserListActivity.this, "Could not open this file",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(ExpenseUserListActivity.this, "Could not find this file",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        Toast.makeText(ExpenseUserListActivity.this, "Download Failed",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    Log.d(TAG, "file download was a success? " + writtenToDisk);
                                } else {
                                    Log.d(TAG, "server contact failed");
                                    hideProgressDialog();
                                    Toast.makeText(ExpenseUserListActivity.this, "Network error Try Again", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Transport failure only hides the dialog; no message is shown to
                                // the user.
                                hideProgressDialog();
                            }
                        });
            }

        else {
            Toast.makeText(this,"No Network Connection",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Canonical paths resolve dot segments and symbolic links before the prefix test. The appended
     * separator makes a sibling folder such as downloads2 fail the test, and any IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onViewFile(File fileData, String fileType) {
        if(fileData.exists()){
            Uri selectedUri = Uri.fromFile(fileData);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewIntent.setDataAndType(selectedUri, fileType);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try{
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e){
                Toast.makeText(ExpenseUserListActivity.this, "Could not open this file", Toast.LENGTH_SHORT).show();
            }
        } else{
            Toast.makeText(ExpenseUserListActivity.this, "Could not find this file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEdit(APIResponse.UserExpenseDetails.UserExpenseDetailsData userData) {
        // Passes the category list, possibly null, and the selected row as extras; this list
        // reloads through onResume when the user returns.
        Intent intent=new Intent(this,UserExpenseEditActivity.class);
        intent.putExtra("CategoryData",categoryData);
        intent.putExtra("masterData",userData );
        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the search with the current dates; the spinner is turned off
        // inside the search callbacks.
        searchExpenseRegister();
    }
}
