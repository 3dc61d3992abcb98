/*
 * Shows the signed-in user's visit records for a date range, with both ends set to today at start,
 * and lets the user reload them by swipe, retry or picking new dates, and print them. Views, the
 * range strings and the last result live in static fields, so the nested static DatePickerFragment
 * can write the chosen date and rerun the static search. onCreate must bind every view before
 * setDates runs, because setDates fills the date labels and starts the first request at once. Each
 * search resets the count and printable rows, then the REST callback fills the list, count and
 * registerData, or shows the network error view.
 */
package in.welsadex.mpostracking.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.UserVisitDetailsAdminAdapter;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;
import in.welsadex.mpostracking.printerutil.UserVisitDetailsPrintDocumentAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click and refresh listener; onClick tells the tapped view apart by comparing it
 * with the stored field references.
 */
public class UserViewDetailsActivity extends AppCompatActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

    private static MTrackRestAdapter mRESTAdapter;
    private static Context mContext;
    private static String userId;
    private static ListView listVistReister;
    private  View btnPrinter;
    private static View btnTryAgain;
    private static View emptyNetwork;
    private static View emptyLoading;
    private static TextView btnfromDate;
    private static TextView btntoDate;
    /**
     * Records which label opened the picker: 1 for the start date, 2 for the end date. onDateSet
     * ignores any other value, including the initial 0.
     */
    private static int dateSelectionFlag=0;
    private static SwipeRefreshLayout swipeRefresh;
    private static TextView tvCount;
    /**
     * Rows from the last successful answer, read by the print button; null until a search
     * succeeds, and reset at the start of each search.
     */
    private static ArrayList<APIResponse.GetVisitDetails.GetVisitDetailsData> registerData;
    /**
     * Request bounds as year-month-day text without zero padding, kept equal to the text on the
     * two date labels.
     */
    private static String fromDate;
    private static String toDate;






/*set Up UI*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view_visit_details);
        //set the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //assing instance and objects
        mRESTAdapter=MSpotpplication.mRESTAdapter;
        mContext=UserViewDetailsActivity.this;
        // Read once here; every later search in this screen reuses this user id.
        userId=Utils.getUserId(mContext);
        listVistReister=(ListView) findViewById(R.id.lvActivityRegister);
        btnTryAgain=findViewById(R.id.btnTryAgain);
        emptyNetwork=findViewById(R.id.empty_network);
        emptyLoading=findViewById(R.id.emptyLoading);
        btnfromDate=(TextView) findViewById(R.id.btnfromDate);
        btntoDate=(TextView) findViewById(R.id.btntoDate);
        tvCount=(TextView) findViewById(R.id.tvVisitCount);
        btnPrinter=findViewById(R.id.btnPrinter);
        swipeRefresh=(SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        //assign a listerns
        setDates();
        // setDates, just above, has already started the first request, so these listeners only
        // govern later reloads.
        btntoDate.setOnClickListener(this);
        btnfromDate.setOnClickListener(this);
        btnTryAgain.setOnClickListener(this);
        btnPrinter.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
    }

    /*to set date*/
    private  void setDates()
    {
        int year;
        int month;
        int day;
       // Both branches give a zero-based month and a one-based day: Calendar from API level N on,
       // the Time class before it.
       if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Calendar calendar = Calendar.getInstance();
            year=calendar.get(Calendar.YEAR);
            month=calendar.get(Calendar.MONTH);
            day=calendar.get(Calendar.DAY_OF_MONTH);
       } else {
           Time t=new Time();
           t.setToNow();
           year=t.year;
           month=t.month;
           day=t.monthDay;
        }
        // A zero-based month of 2 and a day of 5 give the text ending in -3-5; neither part is
        // zero padded, and the same string goes to the label and to the request.
        btnfromDate.setText(year+ "-"+(month+1)+"-"+day);
        btntoDate.setText(year+ "-"+(month+1)+"-"+day);
        fromDate=year+ "-"+(month+1)+"-"+day;
        toDate=year+ "-"+(month+1)+"-"+day;

        // The first search therefore always uses today as both start and end.
        searchexecutiveVisitRegister();
    }

    // click events handler
    @Override
    public void onClick(View view) {
        if(view== btnTryAgain)
        {
            searchexecutiveVisitRegister();
        }
        else if(view==btnfromDate){

            // The flag is static so the fragment, which holds no reference to this instance, can
            // tell in onDateSet which bound it is setting.
            UserViewDetailsActivity.dateSelectionFlag=1;
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "From date");
        }
        else if(view==btntoDate)
        {
            UserViewDetailsActivity.dateSelectionFlag=2;
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "To date");
        }
        else if(view==btnPrinter){

            // Get a PrintManager instance
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

            // Set job name, which will be displayed in the print queue
            if(registerData!=null && registerData.size()>0) {
                // Printing runs only when the last search returned at least one row; the adapter
                // receives those rows, the start date and the user id as text.
                String jobName = getString(R.string.app_name) + " Document";

                // Start a print job, passing in a PrintDocumentAdapter implementation
                // to handle the generation of a print document
                printManager.print(jobName, new UserVisitDetailsPrintDocumentAdapter(this, registerData, fromDate, "" + userId), null);

            }
            // The toast shows on every tap, whether or not a print job was started.
            Toast.makeText(this,"Printer",Toast.LENGTH_SHORT).show();
        }
    }

//search for if user visit report
    private static void searchexecutiveVisitRegister()
    {
        // check if network is available ot not
        // Count and printable rows belong to the last answer alone.
        registerData = null;
        // The count is zeroed before the network check, so an offline attempt or a failed request
        // leaves it at 0.
        tvCount.setText("0");
        // With no network, no request is sent: the spinner is stopped and the network error view
        // is shown.
        if(Utils.isNetworkAvailable(mContext))
        {
            emptyLoading.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(true);
            emptyNetwork.setVisibility(View.GONE);
            // Customer id and user id become strings by concatenation with an empty string; the
            // range is whatever fromDate and toDate hold at this moment.
            mRESTAdapter.getUserVistDetails(new APIRequests.GetVisitDetails(""+Utils.getCustomerId(mContext),fromDate,toDate,""+userId), new Callback<APIResponse.GetVisitDetails>() {
                @Override
                public void onResponse(Call<APIResponse.GetVisitDetails> call, Response<APIResponse.GetVisitDetails> response) {
                    System.out.println("Response user visit Details by Admin");
                    if(response.isSuccessful()){
                        // Only an HTTP success whose body also reports success fills the screen;
                        // an empty data list still counts as success and sets the count to 0.
                        if(response.body().isSuccess()){
                            swipeRefresh.setRefreshing(false);
                            emptyLoading.setVisibility(View.GONE);
                            // Concatenating with "" passes a String. setText(int) would treat
                            // the size as a resource id. Printing reads registerData, so a range
                            // without visits prints nothing.
                            tvCount.setText(""+response.body().data.size());
                            registerData =response.body().data;
                            // An empty result clears the adapter so rows from an earlier range do
                            // not stay visible.
                            if( response.body().data.size()>0){
                                listVistReister.setAdapter(new UserVisitDetailsAdminAdapter(response.body().data,mContext));
                            }else{
                                listVistReister.setAdapter(null);
                            }
                        }else{
                            // something went wrong
                            listVistReister.setAdapter(null);
                            // A body that reports failure clears the list but keeps the network
                            // error view hidden, unlike an HTTP error or a transport failure.
                            swipeRefresh.setRefreshing(false);
                            emptyLoading.setVisibility(View.GONE);
                        }
                    }else{
                        // something went wrong
                        listVistReister.setAdapter(null);
                        swipeRefresh.setRefreshing(false);
                        // A non-2xx status is shown like a connection problem, with the retry
                        // view.
                        emptyNetwork.setVisibility(View.VISIBLE);
                        emptyLoading.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onFailure(Call<APIResponse.GetVisitDetails> call, Throwable t) {
                    // something went wrong
                    listVistReister.setAdapter(null);
                    // A transport failure, such as a timeout or lost connection, gets the same
                    // handling as an HTTP error.
                    swipeRefresh.setRefreshing(false);
                    emptyNetwork.setVisibility(View.VISIBLE);
                    emptyLoading.setVisibility(View.GONE);
                }
            });
        }
        else{
            swipeRefresh.setRefreshing(false);
            emptyNetwork.setVisibility(View.VISIBLE);
            emptyLoading.setVisibility(View.GONE);
        }
    }

    // swipe refresh on swipe down
    @Override
    public void onRefresh() {
        searchexecutiveVisitRegister();
    }

    /**
     * Date dialog for either end of the range; being static, it reaches the activity only through
     * its static fields and the static search.
     */
    public static  class DatePickerFragment extends  DialogFragment implements DatePickerDialog.OnDateSetListener{
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            int year ;
            int month ;
            int day ;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Calendar calendar = Calendar.getInstance();
                year=calendar.get(Calendar.YEAR);
                month=calendar.get(Calendar.MONTH);
                day=calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                Time t=new Time();
                t.setToNow();
                year=t.year;
                month=t.month;
                day=t.monthDay;
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),this,year,month,day);
            // Dates after the current moment cannot be picked, and the dialog always opens at
            // today rather than at the date on the label.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        /**
         * month is zero-based.
         */
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            /// set selected date on the button text and set them for sending purpose
            switch (UserViewDetailsActivity.dateSelectionFlag) {
                // Start-date choice: the label and the request bound are set from the same values
                // so they stay in step.
                case 1: {
                    // month + 1 turns the zero-based month into the calendar month used in the
                    // request string.
                    UserViewDetailsActivity.btnfromDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    UserViewDetailsActivity.fromDate=(year + "-" + (month + 1) + "-" + dayOfMonth);
                    // reload the visit details for the selected date range
                    searchexecutiveVisitRegister();
                }
                break;
                // End-date choice mirrors case 1, for toDate and its label.
                case 2: {
                    UserViewDetailsActivity.btntoDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    UserViewDetailsActivity.toDate=(year + "-" + (month + 1) + "-" + dayOfMonth);
                    // reload the visit details for the selected date range
                    searchexecutiveVisitRegister();
                }
                break;
            }

        }
    }
}
