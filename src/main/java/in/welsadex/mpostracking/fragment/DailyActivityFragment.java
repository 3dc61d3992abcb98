/*
 * Shows a list of visit records fetched from the REST service for a date range, with both ends
 * defaulting to today. onCreateView stores the widgets in static fields and calls setDates, which
 * fills both date labels and starts the first search. The date buttons open a nested
 * DatePickerFragment; its onDateSet reads the static dateSelectionFlag to choose which end to
 * change, then searches again. The search sends the label text as its dates, while fromdate and
 * todate go to the host activity when a row is tapped. onCreate must run before onCreateView
 * because the search needs the context and REST adapter set there.
 */
package in.welsadex.mpostracking.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.activities.UserCreateActivity;
import in.welsadex.mpostracking.adapter.UserVisitListAdminAdapter;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All view and query state is static so the static nested DatePickerFragment can read and update
 * it without a reference to the fragment instance.
 */
public class DailyActivityFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_USER_TYPE = "userType";
    private static final String ARG_CUSTOMER_ID = "customerId";
    private static ListView listVistReister;
    private static Context mContext;
    /**
     * Set to 1 by the no-argument factory and to 2 by the customer-id factory; any value other
     * than 2 makes the search replace customerId with the id from Utils.getCustomerId.
     */
    private static int userType;
    private static String customerId;
    /**
     * Built as year, month+1 and day joined by dashes with no zero padding, so Calendar month
     * index 2 and day 7 give "-3-7" after the year.
     */
    private static String todate;
    private static String fromdate;
    private static MTrackRestAdapter mRESTAdapter;
    private static SwipeRefreshLayout swipeRefresh;
    // 1 while the from date is being picked, 2 while the to date is being picked
    private static int dateSelectionFlag;
    private static TextView btntoDate;
    private static TextView btnfromDate;
    private static View emptyNetwork;
    private static View emptyLoading;
    private static View emptyNoUser;
    private View btnTryAgain;
    private View btnAddUser;


    private OnFragmentInteractionListener mListener;

    public DailyActivityFragment() {
        // Required empty public constructor
    }

    /**
     * With type 1 the customer id passed here is ignored, because each search overwrites it with
     * the value from Utils.getCustomerId.
     */
    public static DailyActivityFragment newInstance() {
        DailyActivityFragment fragment = new DailyActivityFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_USER_TYPE, 1);
        args.putString(ARG_CUSTOMER_ID, "");
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * With type 2 the given id is sent unchanged, and the no-user empty view is never shown when
     * the result is empty.
     */
    public static DailyActivityFragment newInstance(String cusId) {
        DailyActivityFragment fragment = new DailyActivityFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_USER_TYPE, 2);
        args.putString(ARG_CUSTOMER_ID, cusId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userType = getArguments().getInt(ARG_USER_TYPE);
            customerId = getArguments().getString(ARG_CUSTOMER_ID);

        }
        // Taken from the application's static field, so it must already be set before this
        // fragment is created.
        mRESTAdapter = MSpotpplication.mRESTAdapter;
        mContext = getActivity();
        // Reset to 0 so a date picked before either date button is pressed matches no case in
        // onDateSet and changes nothing. A fragment restored with its open picker keeps the flag.
        if (savedInstanceState == null)
            dateSelectionFlag = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_daily_activity, container, false);
        listVistReister = (ListView) view.findViewById(R.id.lvActivityRegister);
        btnfromDate = (TextView) view.findViewById(R.id.btnfromDate);
        btntoDate = (TextView) view.findViewById(R.id.btntoDate);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        btnAddUser = view.findViewById(R.id.btnAddUser);
        emptyNetwork = view.findViewById(R.id.empty_network);
        emptyLoading = view.findViewById(R.id.emptyLoading);
        emptyNoUser = view.findViewById(R.id.empty_nouser);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Runs after all views are found, because setDates writes to both date labels and starts a
        // search that touches the list, refresh and empty views; each new view therefore fires a
        // request for today.
        setDates();
        btntoDate.setOnClickListener(this);
        btnfromDate.setOnClickListener(this);
        btnTryAgain.setOnClickListener(this);
        btnAddUser.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        listVistReister.setOnItemClickListener(this);

        return view;
    }

    /**
     * Both pickers start on today's date, so the first query covers a single day.
     */
    private void setDates() {
        // For Now Date
        int cYear, cMonth, cDay;
        // Calendar is used on API N and above and the legacy Time class below it; both give a
        // zero-based month, which is why one is added when formatting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Calendar c = Calendar.getInstance();
            cYear = c.get(Calendar.YEAR);
            cMonth = c.get(Calendar.MONTH);
            cDay = c.get(Calendar.DAY_OF_MONTH);

        } else {
            Time now = new Time();
            now.setToNow();
            cYear = now.year;
            cMonth = now.month;
            cDay = now.monthDay;
        }
        btnfromDate.setText(cYear + "-" + (cMonth + 1) + "-" + cDay);
        btntoDate.setText(cYear + "-" + (cMonth + 1) + "-" + cDay);
        fromdate = cYear + "-" + (cMonth + 1) + "-" + cDay;
        todate = cYear + "-" + (cMonth + 1) + "-" + cDay;
        searchexecutiveVisitRegister();
    }

    /**
     * The dates are read from the label text rather than from fromdate and todate; both are set
     * together, so they match.
     */
    private static void searchexecutiveVisitRegister() {
        if (Utils.isNetworkAvailable(mContext)) {
            swipeRefresh.setRefreshing(true);
            emptyLoading.setVisibility(View.GONE);
            emptyNetwork.setVisibility(View.GONE);
            emptyNoUser.setVisibility(View.GONE);
            // Re-read on every search, so a change to the stored customer id applies on the next
            // refresh.
            if (userType != 2)
                customerId = "" + Utils.getCustomerId(mContext);
            mRESTAdapter.getUserVistList(
                    new APIRequests.GetVisitList(customerId,
                            btnfromDate.getText().toString(),
                            btntoDate.getText().toString()),
                    new Callback<APIResponse.GetVisitList>() {
                        @Override
                        public void onResponse(Call<APIResponse.GetVisitList> call, Response<APIResponse.GetVisitList> response) {
                            System.out.println("Response user visit List by Admin");
                            // isSuccessful covers the HTTP status, while the body's isSuccess flag
                            // is the service's own result; an HTTP error shows the network view,
                            // but a service-level failure is treated like an empty list.
                            if (response.isSuccessful()) {
                                if (response.body().isSuccess()) {
                                    swipeRefresh.setRefreshing(false);
                                    emptyLoading.setVisibility(View.GONE);
                                    if (response.body().data.size() > 0) {
                                        // A new adapter is built for each response instead of
                                        // updating the old one.
                                        UserVisitListAdminAdapter adapter = new UserVisitListAdminAdapter(response.body().data, mContext);
                                        listVistReister.setAdapter(adapter);

                                    } else {
                                        // Clearing the adapter removes rows left from an earlier
                                        // range, so an empty result never shows stale data.
                                        listVistReister.setAdapter(null);
                                        if (userType != 2)
                                            emptyNoUser.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    listVistReister.setAdapter(null);
                                    if (userType != 2)
                                        emptyNoUser.setVisibility(View.VISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                    emptyLoading.setVisibility(View.GONE);

                                }

                            } else {
                                // A non-2xx status is shown as a network problem, and the no-user
                                // view is hidden so only one empty state is visible.
                                listVistReister.setAdapter(null);
                                emptyNetwork.setVisibility(View.VISIBLE);
                                swipeRefresh.setRefreshing(false);
                                emptyNoUser.setVisibility(View.GONE);
                                emptyLoading.setVisibility(View.GONE);
                            }
                        }

                        // Runs on transport errors such as timeouts; the list is cleared and the
                        // network view offers the try-again button.
                        @Override
                        public void onFailure(Call<APIResponse.GetVisitList> call, Throwable t) {
                            listVistReister.setAdapter(null);
                            emptyNetwork.setVisibility(View.VISIBLE);
                            swipeRefresh.setRefreshing(false);
                            emptyLoading.setVisibility(View.GONE);
                        }
                    });
        } else {
            // When there is no connection, no request is made and the current list contents are
            // left as they are.
            emptyNetwork.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
            emptyLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once, so mListener is
        // non-null while the fragment is attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the stored static references, so a click only matches if
        // those fields hold this fragment's own views.
        if (v == btnfromDate) {
            dateSelectionFlag = 1;
            DialogFragment newFragment = new DatePickerFragment();
            // The flag is set before the dialog is shown because onDateSet has no other way to
            // tell which button opened it.
            newFragment.show(getChildFragmentManager(), "From date");
        } else if (v == btntoDate) {
            dateSelectionFlag = 2;
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getChildFragmentManager(), "To date");
        } else if (v == btnTryAgain) {
            searchexecutiveVisitRegister();

        } else if (v == btnAddUser) {
            startActivity(new Intent(getActivity(), UserCreateActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Reads the record stored on the row view under the data_holder key; the cast assumes the
        // list adapter put a GetVisitListData there.
        APIResponse.GetVisitList.GetVisitListData dataVisit = (APIResponse.GetVisitList.GetVisitListData) view.getTag(R.id.data_holder);
        if (dataVisit.visit > 0) {
            if (mListener != null) {
                // Only rows with at least one visit open details, and the host receives the stored
                // date strings for the current range.
                mListener.onDetailsRequires((dataVisit.id), fromdate, todate);
            }
        } else {
            // A row with zero visits shows a short message instead of opening details.
            Toast.makeText(getActivity(),dataVisit.displayName + " has Zero visits",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        searchexecutiveVisitRegister();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the tapped record's id and the current from and to date strings.
         */
        void onDetailsRequires(int id, String cFrom, String cTo);

        void onShowProgressda();

        void onHideProgressda();

    }

    /**
     * Declared static so the framework can recreate it without an outer instance; it works only
     * through the outer class's static fields.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog

        onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            int cYear, cMonth, cDay;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final Calendar c = Calendar.getInstance();
                cYear = c.get(Calendar.YEAR);
                cMonth = c.get(Calendar.MONTH);
                cDay = c.get(Calendar.DAY_OF_MONTH);
            } else {
                Time now = new Time();
                now.setToNow();
                cYear = now.year;
                cMonth = now.month;
                cDay = now.monthDay;
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, cYear, cMonth, cDay);
            // Caps the picker at the current time, so neither end of the range can be set in the
            // future.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Flag 1 updates the from date and flag 2 updates the to date; any other value leaves
            // both unchanged and skips the search.
            switch (dateSelectionFlag) {
                case 1:
                    btnfromDate.setText(year + "-" + (month + 1) + "-" + day);
                    fromdate = year + "-" + (month + 1) + "-" + day;
                    searchexecutiveVisitRegister();
                    break;
                case 2:
                    btntoDate.setText(year + "-" + (month + 1) + "-" + day);
                    todate = year + "-" + (month + 1) + "-" + day;
                    searchexecutiveVisitRegister();
                    break;
            }

        }
    }


}
