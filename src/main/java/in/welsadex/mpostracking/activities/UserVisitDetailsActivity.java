/*
 * Shows visit records for a user and date range handed over in the launching Intent, with swipe
 * and retry to reload and a print button. onCreate reads the extras, binds the views, settles
 * which customer id to query and then starts the first search. The REST callback fills the list
 * and registerData, which the print handler reads. State here is per instance, and the range is
 * fixed for the life of the screen.
 */
package in.welsadex.mpostracking.activities;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks and pull-to-refresh; onClick tells the retry and print views apart by
 * reference.
 */
public class UserVisitDetailsActivity extends AppCompatActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

    private static MTrackRestAdapter mRESTAdapter;
    private Context mContext;
    private ListView listVistReister;
    private View btnPrinter;
    private View btnTryAgain;
    private View emptyNetwork;
    private View emptyLoading;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Rows from the latest search that returned data; null otherwise, in which case printing is
     * skipped.
     */
    ArrayList<APIResponse.GetVisitDetails.GetVisitDetailsData> registerData;
    private String customerId;
    /**
     * Stays 0 when the launching Intent carries no userId extra.
     */
    private  int userId;
    private String fromDate;
    private String toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_visit_details);
        //set the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getIntent()!=null) {
            // getStringExtra gives null for absent keys, so a missing range reaches the request as
            // null, and a missing customer id triggers the fallback below.
            userId=getIntent().getIntExtra("userId",0);
            fromDate=getIntent().getStringExtra("fromDate");
            toDate=getIntent().getStringExtra("toDate");
            customerId=getIntent().getStringExtra("customerId");
        }
        //assing instance and objects
        mRESTAdapter=MSpotpplication.mRESTAdapter;
        mContext=UserVisitDetailsActivity.this;

        listVistReister=(ListView) findViewById(R.id.lvActivityRegister);
        btnTryAgain=findViewById(R.id.btnTryAgain);
        emptyNetwork=findViewById(R.id.empty_network);
        emptyLoading=findViewById(R.id.emptyLoading);
        btnPrinter=findViewById(R.id.btnPrinter);
        swipeRefresh=(SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        // without a passed customer id, use the logged-in customer's and show the printer button
        if(customerId!=null && !customerId.isEmpty())
        {
            // INVISIBLE hides the button but keeps its layout space, so a caller-supplied customer
            // id means no printing from this screen.
            btnPrinter.setVisibility(View.INVISIBLE);
        }else{
            // The numeric id from Utils is turned into text because the request takes it as a
            // string.
            customerId=String.valueOf(Utils.getCustomerId(mContext));
            btnPrinter.setVisibility(View.VISIBLE);
        }

        // The first search starts as soon as the views and customer id are ready.
        searchexecutiveVisitRegister();
        btnTryAgain.setOnClickListener(this);
        btnPrinter.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
    }

    // search for any user visit details
    private  void searchexecutiveVisitRegister()
    {
        registerData = null;
        // Offline: no request is sent, only the network error view and a stopped spinner.
        if(Utils.isNetworkAvailable(UserVisitDetailsActivity.this))
        {
            emptyLoading.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(true);
            emptyNetwork.setVisibility(View.GONE);
            // customerId is either the caller's value or the logged-in one; userId is sent as
            // text, so a missing extra sends "0".
            mRESTAdapter.getUserVistDetails(new APIRequests.GetVisitDetails(customerId,fromDate,toDate,""+userId), new Callback<APIResponse.GetVisitDetails>() {
                @Override
                public void onResponse(Call<APIResponse.GetVisitDetails> call, Response<APIResponse.GetVisitDetails> response) {
                    System.out.println("Response user visit Details by Admin");
                    if(response.isSuccessful()){
                        // Both the HTTP status and the body's own success flag must pass before
                        // rows are shown.
                        if(response.body().isSuccess()){
                            emptyLoading.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            // registerData is set only when rows come back, and the printer reads
                            // it; each search starts it empty.
                            if( response.body().data.size()>0){
                                registerData =response.body().data;
                                listVistReister.setAdapter(new UserVisitDetailsAdminAdapter(response.body().data,mContext));
                            }else{
                              // An empty answer clears stale rows and leaves registerData null.
                              listVistReister.setAdapter(null);
                            }
                        }else{
                            // something went wrong
                            listVistReister.setAdapter(null);
                            // A failure reported by the server clears the list without showing the
                            // network error view.
                            swipeRefresh.setRefreshing(false);
                            emptyLoading.setVisibility(View.GONE);
                        }
                    }else{
                        // something went wrong
                        listVistReister.setAdapter(null);
                        // An HTTP error clears the list and shows the retry view.
                        emptyNetwork.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                        emptyLoading.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onFailure(Call<APIResponse.GetVisitDetails> call, Throwable t) {
                    // something went wrong
                    listVistReister.setAdapter(null);
                    // A transport failure gets the same handling as an HTTP error.
                    emptyNetwork.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                    emptyLoading.setVisibility(View.GONE);
                }
            });
        }
        else{
           emptyNetwork.setVisibility(View.VISIBLE);
           swipeRefresh.setRefreshing(false);
            emptyLoading.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        if(view== btnTryAgain)
        {
            searchexecutiveVisitRegister();
        }else if(view==btnPrinter){
            // Get a PrintManager instance
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            // Set job name, which will be displayed in the print queue
            if(registerData!=null && registerData.size()>0) {
                // Only a non-empty last result is printed; the adapter gets the rows, the start
                // date and userId as text, for example "0" when no id was passed.
                String jobName = getString(R.string.app_name) + " Document";
                // Start a print job, passing in a PrintDocumentAdapter implementation
                // to handle the generation of a print document
                printManager.print(jobName, new UserVisitDetailsPrintDocumentAdapter(this, registerData, fromDate, "" + userId), null);
            }
            // Shown on every tap, even when nothing was printed.
            Toast.makeText(this,"Printer",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same search with the unchanged range and ids.
        searchexecutiveVisitRegister();
    }
}
