/*
 * Shows an expense report for a date range, listed either per user (mode 0) or per category (mode
 * 1), loaded through the app's Retrofit adapter. Views and report state are held in static fields
 * so that the static loader searchexecutiveExpenseRegister and the nested DatePickerFragment can
 * reach them; the view created last owns those fields. Creating the view sets both dates to today
 * and fires the first request. After that, a date pick, the mode toggle, the retry button and
 * swipe-to-refresh each reload through the same loader. The loader resets and rebuilds the total,
 * and its callbacks fill the list or show one of the empty-state views.
 */
package in.welsadex.mpostracking.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.activities.AdminExpenseDetailViewActivity;
import in.welsadex.mpostracking.activities.UserCreateActivity;
import in.welsadex.mpostracking.adapter.CategoryWiseExpenseListAdminAdapter;
import in.welsadex.mpostracking.adapter.UserWiseExpenseListAdminAdapter;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also handles button clicks, list row clicks and pull-to-refresh for its own views, so onClick
 * has to tell the sources apart by comparing view references.
 */
public class ExpenseReportFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener  {

    /**
     * Static so that the static loader and the date dialog can update them; each onCreateView call
     * replaces them with the new view's widgets.
     */
    private static SwipeRefreshLayout swipeRefresh;
    private OnFragmentInteractionListener mListener;
    private static MTrackRestAdapter mRESTAdapter;
    private static TextView btnfromDate, btntoDate;
    /**
     * Records which date button opened the picker, 1 for the from date and 2 for the to date, so
     * that onDateSet knows which one to overwrite.
     */
    private static int dateSelectionFlag;
    private static View emptyLoading,emptyNetwork,emptyNoUser,emptyNoCategoy;
    private static ListView listExpenseReister;
    private View btnTryAgain,btnAddUser;
    /**
     * Kept equal to the texts of the two date buttons: setDates and onDateSet always assign each
     * pair together, and item clicks pass them on.
     */
    private static String fromdate,todate;
    /**
     * selectedWise is 0 for the per-user list and 1 for the per-category list. userType is 1 from
     * newInstance() and 2 from newInstance(cusId).
     */
    private static int selectedWise,userType;
    private ImageView btnToggle;
    /**
     * Running sum of the expense field over the rows of the latest response, shown in
     * tvExpenseAmount.
     */
    private static double totalExpense;
    private static TextView tvExpenseAmount;
    private TextView tvcategoryWise,tvexecutivewise;
    private static String customerId;
    private static Context mContext;

    public ExpenseReportFragment() {
    }

    /**
     * Admin variant with userType 1. The customerId stored here is whatever the static field holds
     * at that moment, but the loader replaces it before every request whenever userType is not 2.
     */
    public static ExpenseReportFragment newInstance() {
        ExpenseReportFragment fragment = new ExpenseReportFragment();
        Bundle args = new Bundle();
        args.putInt("userType",1);
        args.putString("customerId", customerId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant for a given customer, with userType 2. The loader keeps cusId as the request's
     * customer and never shows the no-user or no-category views.
     */
    public static ExpenseReportFragment newInstance(String cusId) {
        ExpenseReportFragment fragment = new ExpenseReportFragment();
        Bundle args = new Bundle();
        args.putInt("userType",2);
        args.putString("customerId", cusId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userType = getArguments().getInt("userType");
            customerId= getArguments().getString("customerId");
        }
        // The adapter comes from the application's static field. The activity stored in mContext
        // is used for network checks, Utils.getCustomerId and building list adapters.
        mRESTAdapter=MSpotpplication.mRESTAdapter;
        mContext= getActivity();
        // These statics outlive any one fragment, so each new instance starts in per-user mode
        // with no pending date selection and a zero total.
        dateSelectionFlag=0;
        selectedWise=0;
        totalExpense=0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expense_report, container, false);
        listExpenseReister = (ListView) view.findViewById(R.id.lvExpenseRegister);
        btnfromDate = (TextView) view.findViewById(R.id.btnfromDate);
        btntoDate = (TextView) view.findViewById(R.id.btntoDate);
        btnTryAgain=view.findViewById(R.id.btnTryAgain);
        btnAddUser=view.findViewById(R.id.btnAddUser);
        emptyNetwork=view.findViewById(R.id.empty_network);
        emptyLoading=view.findViewById(R.id.emptyLoading);
        emptyNoUser=view.findViewById(R.id.empty_nouser);
        emptyNoCategoy=view.findViewById(R.id.empty_nocategoy);
        btnToggle=(ImageView) view.findViewById(R.id.btntoggle);
        tvexecutivewise=(TextView)view.findViewById(R.id.tvexpenseWise);
        tvcategoryWise=(TextView)view.findViewById(R.id.tvcategoryWise);
        tvExpenseAmount=(TextView) view.findViewById(R.id.tvExpenseAmount);
        swipeRefresh=(SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        btntoDate.setOnClickListener(this);
        btnfromDate.setOnClickListener(this);
        btnTryAgain.setOnClickListener(this);
        btnAddUser.setOnClickListener(this);
        btnToggle.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        listExpenseReister.setOnItemClickListener(this);
        // Sets both dates to today and starts the first load, so every new view begins with the
        // current day's report.
        clearForm();
        return view;
    }

    /**
     * Zeroes the shown total and resets the date range; setDates then performs the load.
     */
    private void clearForm() {
        totalExpense=0;
        tvExpenseAmount.setText(String.valueOf(totalExpense));
        setDates();
    }

    /**
     * Both branches give a month from 0 to 11, so the text adds 1. The result has no zero padding:
     * month index 0 with day 5 gives "-1-5" after the year.
     */
    private void setDates() {
        int year;
        int month;
        int day;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            Time present = new Time();
            present.setToNow();
            year = present.year;
            month = present.month;
            day = present.monthDay;
        }
        btnfromDate.setText(year+"-"+(month+1)+"-"+day);
        btntoDate.setText(year+"-"+(month+1)+"-"+day);
        fromdate=year+"-"+(month+1)+"-"+day;
        todate=year+"-"+(month+1)+"-"+day;
        // Loads in whatever mode is currently selected; selectedWise is 0 right after onCreate.
        searchexecutiveExpenseRegister(selectedWise);
    }

    /**
     * Sends either the per-user or the per-category request for the range shown on the date
     * buttons. The callbacks run later, and each one first checks that the mode has not changed
     * since the request was sent. Offline, nothing is sent and only the network-error view
     * appears.
     */
    private static void searchexecutiveExpenseRegister(int typeFlag){
        if(Utils.isNetworkAvailable(mContext)) {
            // The total is reset only here, before the request is sent. The response handlers add
            // to it, so without this reset the figure would grow on every refresh. The label shows
            // the reset too, so a range without rows does not keep the previous range's total.
            totalExpense=0;
            tvExpenseAmount.setText(String.valueOf(totalExpense));
            // Shows the spinner and hides every empty-state view, so only the outcome of this
            // request decides which one reappears.
            swipeRefresh.setRefreshing(true);
            emptyLoading.setVisibility(View.GONE);
            emptyNetwork.setVisibility(View.GONE);
            emptyNoUser.setVisibility(View.GONE);
            emptyNoCategoy.setVisibility(View.GONE);
            if (typeFlag == 0) {
                // Unless the fragment was made for a specific customer (userType 2), the customer
                // id is reloaded from Utils on each request and overwrites the static field that
                // item clicks also pass on.
                if(userType!=2)
                    customerId=""+ Utils.getCustomerId(mContext);
                // The dates are read from the button texts, which always match fromdate and
                // todate.
                mRESTAdapter.getUserExpenseList(
                        new APIRequests.GetExpenseList(customerId, btnfromDate.getText().toString(), btntoDate.getText().toString()),
                        new Callback<APIResponse.GetExpenseList>() {

                            @Override
                            public void onResponse(Call<APIResponse.GetExpenseList> call, Response<APIResponse.GetExpenseList> response) {
                                System.out.println("Response user visit List by Admin");
                                // The answer of a mode left meanwhile would fill the list with the
                                // other adapter's rows.
                                if (typeFlag != selectedWise)
                                    return;
                                if (response.isSuccessful()) {
                                    if (response.body().isSuccess()) {
                                        swipeRefresh.setRefreshing(false);
                                        emptyLoading.setVisibility(View.GONE);
                                        // Sums every row before showing the list: rows of 120.5
                                        // and 79.5 give totalExpense 200.0, displayed as "200.0"
                                        // by String.valueOf.
                                        if (response.body().data.size() > 0) {
                                            for (int i = 0; i < response.body().data.size(); i++) {
                                                totalExpense += response.body().data.get(i).expense;
                                            }
                                            tvExpenseAmount.setText(String.valueOf(totalExpense));
                                            UserWiseExpenseListAdminAdapter obj_adapter = new UserWiseExpenseListAdminAdapter(
                                                    response.body().data, mContext);
                                            listExpenseReister.setAdapter(obj_adapter);
                                        } else {
                                            // Clears rows left from an earlier range. The no-user
                                            // view appears only in admin use (userType other than
                                            // 2).
                                            listExpenseReister.setAdapter(null);
                                            if (userType != 2) {
                                                emptyNoUser.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        // A reply whose body reports failure is treated like an
                                        // empty result, not as a network error.
                                        listExpenseReister.setAdapter(null);
                                        if (userType != 2) {
                                            emptyNoUser.setVisibility(View.VISIBLE);
                                        }
                                        swipeRefresh.setRefreshing(false);
                                        emptyLoading.setVisibility(View.GONE);
                                    }
                                } else {
                                    // An HTTP error status shows the network view and hides the
                                    // no-user view, so the two never appear together.
                                    listExpenseReister.setAdapter(null);
                                    emptyNetwork.setVisibility(View.VISIBLE);
                                    emptyNoUser.setVisibility(View.GONE);
                                    swipeRefresh.setRefreshing(false);
                                    emptyLoading.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<APIResponse.GetExpenseList> call, Throwable t) {
                                // Transport failure, such as no connection or a response that
                                // cannot be parsed: the list is cleared and the retry view is
                                // shown.
                                listExpenseReister.setAdapter(null);
                                emptyNetwork.setVisibility(View.VISIBLE);
                                swipeRefresh.setRefreshing(false);
                                emptyLoading.setVisibility(View.GONE);
                            }
                        });
            }
            else{
                if(userType!=2)
                    customerId=""+ Utils.getCustomerId(mContext);
                // Category mode follows the same steps as user mode but uses the category request,
                // the category adapter and the no-category empty view.
                mRESTAdapter.getUserExpenseListByCategory(
                        new APIRequests.GetExpenseListByCategory(customerId, btnfromDate.getText().toString(), btntoDate.getText().toString()),
                        new Callback<APIResponse.GetExpenseListByCategory>() {

                            @Override
                            public void onResponse(Call<APIResponse.GetExpenseListByCategory> call, Response<APIResponse.GetExpenseListByCategory> response) {
                                System.out.println("Response user visit List by Admin");
                                // The answer of a mode left meanwhile would fill the list with the
                                // other adapter's rows.
                                if (typeFlag != selectedWise)
                                    return;
                                if (response.isSuccessful()) {
                                    if(response.body().isSuccess()){
                                        swipeRefresh.setRefreshing(false);
                                        emptyLoading.setVisibility(View.GONE);
                                        if (response.body().data.size()>0){
                                            for (int i=0;i<response.body().data.size();i++)
                                            {
                                                // Rows carry an expense field here as well, so the
                                                // total means the same thing in both modes.
                                                totalExpense+=response.body().data.get(i).expense;
                                            }
                                            tvExpenseAmount.setText(String.valueOf(totalExpense));
                                            CategoryWiseExpenseListAdminAdapter obj_adapter = new CategoryWiseExpenseListAdminAdapter(
                                                    response.body().data, mContext);
                                            listExpenseReister.setAdapter(obj_adapter);
                                        }
                                        else{
                                            listExpenseReister.setAdapter(null);
                                            if(userType!=2) {
                                                emptyNoCategoy.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    else{
                                        listExpenseReister.setAdapter(null);
                                        if(userType!=2) {
                                            emptyNoCategoy.setVisibility(View.VISIBLE);
                                        }
                                        swipeRefresh.setRefreshing(false);
                                        emptyLoading.setVisibility(View.GONE);
                                    }
                                }
                                else{
                                    // As in user mode, the error view replaces the no-category
                                    // view on an HTTP error status.
                                    listExpenseReister.setAdapter(null);
                                    emptyNetwork.setVisibility(View.VISIBLE);
                                    emptyNoCategoy.setVisibility(View.GONE);
                                    swipeRefresh.setRefreshing(false);
                                    emptyLoading.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<APIResponse.GetExpenseListByCategory> call, Throwable t) {
                                listExpenseReister.setAdapter(null);
                                emptyNetwork.setVisibility(View.VISIBLE);
                                swipeRefresh.setRefreshing(false);
                                emptyLoading.setVisibility(View.GONE);
                            }
                        }
                );
            }
        }
        else{
            // No network: the spinner is stopped and the retry view is shown, while the list and
            // total keep whatever they held before.
            emptyNetwork.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
            emptyLoading.setVisibility(View.GONE);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface. It declares no methods, so declaring it
        // is enough, and any other host fails at attach time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        if(v==btnfromDate){
            // Stores which button opened the dialog before showing it, because the shared
            // DatePickerFragment has no other way of knowing.
            dateSelectionFlag=1;
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getChildFragmentManager(),"From date");
        }
        else if(v==btntoDate){
            dateSelectionFlag=2;
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getChildFragmentManager(),"To date");
        }
        else if(v== btnTryAgain){
            // The retry button reloads in the current mode with the dates already shown.
            searchexecutiveExpenseRegister(selectedWise);
        }
        else if(v== btnAddUser){
            Intent i=new Intent(getActivity(), UserCreateActivity.class);
            startActivity(i);
        }
        else if(v== btnToggle){
            // Flips between the two modes, swaps the toggle image and the bold label, then
            // reloads. Any reply for the old mode that arrives later is dropped by its callback.
            if(selectedWise==0){
                selectedWise=1;
                // The drawable is looked up by name at run time, so renaming the resource only
                // fails here, when getIdentifier returns 0.
                int resId = getResources().getIdentifier("togglefill", "drawable", getActivity().getPackageName());
                btnToggle.setImageResource(resId);
                tvcategoryWise.setTypeface(Typeface.DEFAULT_BOLD);
                tvexecutivewise.setTypeface(Typeface.DEFAULT);
                searchexecutiveExpenseRegister(selectedWise);
            }
            else {
                selectedWise = 0;
                int resId = getResources().getIdentifier("toggleempty", "drawable", getActivity().getPackageName());
                btnToggle.setImageResource(resId);
                tvexecutivewise.setTypeface(Typeface.DEFAULT_BOLD);
                tvcategoryWise.setTypeface(Typeface.DEFAULT);
                searchexecutiveExpenseRegister(selectedWise);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Opens the detail screen for the tapped row. The object under the tag R.id.data_holder is
        // cast to the row type of the current mode, so the cast only matches while the list was
        // filled in that same mode.
        Intent inte=new Intent(getActivity(),AdminExpenseDetailViewActivity.class);
        if(selectedWise==0) {
            APIResponse.GetExpenseList.GetExpenseListData obj = (APIResponse.GetExpenseList.GetExpenseListData) v.getTag(R.id.data_holder);
            // User mode passes the row's id and its own total; the per-row total comes from the
            // row, not from totalExpense.
            inte.putExtra("Wise",selectedWise);
            inte.putExtra("userId",String.valueOf(obj.id));
            inte.putExtra("fromDate", fromdate);
            inte.putExtra("toDate", todate);
            inte.putExtra("Display", obj.displayName);
            inte.putExtra("totalExpence",String.valueOf(obj.expense));
            inte.putExtra("customerId",customerId);
            inte.putExtra("userType",userType);
        }
        else{
            // Category mode sends an empty userId and no total, and uses the category name as the
            // display text. The dates come from the buttons, which hold the same text as fromdate
            // and todate.
            APIResponse.GetExpenseListByCategory.GetExpenseListData obj = (APIResponse.GetExpenseListByCategory.GetExpenseListData) v.getTag(R.id.data_holder);
            inte.putExtra("Wise",selectedWise);
            inte.putExtra("userId","");
            inte.putExtra("fromDate", btnfromDate.getText().toString());
            inte.putExtra("toDate", btntoDate.getText().toString());
            inte.putExtra("Display", obj.category);
            inte.putExtra("customerId",customerId);
            inte.putExtra("userType",userType);
        }
        startActivity(inte);
    }

    @Override
    public void onRefresh() {
        // A pull gesture reloads the current mode and range; the loader stops the spinner on every
        // outcome.
        searchexecutiveExpenseRegister(selectedWise);
    }

    /**
     * Declares no methods; onAttach only checks that the host implements it.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Static nested dialog for choosing a date. It writes the chosen date back through the outer
     * class's static fields and starts a reload.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year;
            int month;
            int day;
            // Opens on today, using the same two ways of getting the date as setDates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            } else {
                Time present = new Time();
                present.setToNow();
                year = present.year;
                month = present.month;
                day = present.monthDay;
            }
            DatePickerDialog datePickerDialog =new DatePickerDialog(getActivity(), this, year,
                    month, day);
            // Future dates are disabled. Nothing checks the from date against the to date.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // dateSelectionFlag: 1 = from date, 2 = to date
            switch (dateSelectionFlag){
                // Each case updates the button text and its mirror field together, keeping them
                // equal, then reloads. A flag of 0, with no button pressed yet, changes nothing.
                case 1: btnfromDate.setText(year+"-"+(month+1)+"-"+day);
                    fromdate=year+"-"+(month+1)+"-"+day;
                    searchexecutiveExpenseRegister(selectedWise);
                    break;
                case 2: btntoDate.setText(year+"-"+(month+1)+"-"+day);
                    todate=year+"-"+(month+1)+"-"+day;
                    searchexecutiveExpenseRegister(selectedWise);
                    break;
                default:break;
            }
        }
    }
}
