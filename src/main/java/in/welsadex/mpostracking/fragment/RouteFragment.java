/*
 * Lets the user pick a user and a day, or a check id, then fetches that user's location points
 * from the REST service and stores them in the local AllLocation table for the tabbed child pages.
 * Most fields are static, so the static changeFilter and the nested DatePickerFragment can reach
 * them without an instance; whichever instance was created last sets the values they see. onAttach
 * stores the progress listener, onCreate reads the arguments and resets the shared search state,
 * and onCreateView binds the views. onCreateView then either fills in today's date or applies the
 * fixed arguments, and finally builds the tabs. Each change of user or from-date runs
 * changeFilter, which empties the table and refills it from the response.
 */
package in.welsadex.mpostracking.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.welsadex.datamanager.models.AllLocation;
import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.adapter.RouteSectionsPagerAdapter;
import in.welsadex.mpostracking.adapter.UserAdapter;
import in.welsadex.mpostracking.adapter.UserAdapter4;
import in.welsadex.mpostracking.datatypes.SearchField;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RouteFragment extends Fragment implements
        View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemSelectedListener {

    /**
     * Both dates are kept as year-month-day strings without zero padding, the form sent to the
     * server; the labels show day-month-year instead.
     */
    private static String toDate;
    private static String fromDate;
    private String date;
    private static String customerId;
    private int userId;
    private String checkId;
    private static int type; // by date =0, by checkId =1
    private Double distance;
    private int displayView;
    /**
     * Set by onClick before a picker opens: 1 for from-date, 2 for to-date. onCreate resets it to
     * 0, and onDateSet ignores 0.
     */
    private static int dateSelectionFlag;
    /**
     * 0 when no customer id was passed in, meaning the stored customer is used; 2 when a customer
     * id was given. It is passed on to the pager adapter.
     */
    private static int userType;

    /**
     * One object is shared by the spinner, the date picker, changeFilter and the pager adapter, so
     * the child pages see every filter change without being rebuilt.
     */
    private static SearchField searchField;
    private static MTrackRestAdapter mRESTAdapter;

    private UserAdapter adapter;
    private UserAdapter4 userSpinnerAdapter;
    /**
     * Static so that changeFilter and its callbacks can toggle these views after a request
     * returns.
     */
    private static View emptyData;
    private static View emptyNetwork;
    private RouteSectionsPagerAdapter mRouteSectionsPagerAdapter;

    private LoaderManager load_manager;
    private ArrayList<APIResponse.UserLogin.UserData> userDetails;
    private ViewPager mViewPager;
    private Spinner spinnerUsers;
    private View btnFromdate;
    private static TextView txtFromDate;
    private View btnTodate;
    private static TextView txtToDate;
    private View btnTryAgain;
    private TabLayout tabLayout;


    /**
     * Static so changeFilter can report progress; its callbacks check for null because onDetach
     * clears it while a request may still be running.
     */
    private static OnFragmentInteractionListener mListener;
    private static Context mContext;

    public RouteFragment() {
        // Required empty public constructor
    }

    /**
     * Date-based search: the date goes under "date" and the customer id is empty, so onCreate
     * falls back to the stored customer.
     */
    public static RouteFragment newInstance(String fromDate, int userID, Double distance) {
        RouteFragment fragment = new RouteFragment();
        Bundle args = new Bundle();
        args.putInt("type", 0);
        args.putString("date", fromDate);
        args.putInt("userId", userID);
        args.putDouble("distance", distance);
        args.putInt("displayView", 0);
        args.putString("customerId", "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Check-id search: the date goes under "fromdate", not "date", and onCreate picks the key by
     * type.
     */
    public static RouteFragment newInstance(String fromDate, String checkId, int userID, Double distance) {
        RouteFragment fragment = new RouteFragment();
        Bundle args = new Bundle();
        args.putInt("type", 1);
        args.putString("fromdate", fromDate);
        args.putString("checkId", checkId);
        args.putInt("userId", userID);
        args.putDouble("distance", distance);
        args.putInt("displayView", 0);
        args.putString("customerId", "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the date-based overload, but displayView and customerId are given; a non-zero
     * displayView builds no spinner adapter and fetches at once.
     */
    public static RouteFragment newInstance(String fromDate, int userID, Double distance, int displayView,String customerId) {
        RouteFragment fragment = new RouteFragment();
        Bundle args = new Bundle();
        args.putInt("type", 0);
        args.putString("date", fromDate);
        args.putInt("userId", userID);
        args.putDouble("distance", distance);
        args.putInt("displayView", displayView);
        args.putString("customerId", customerId);
        fragment.setArguments(args);
        return fragment;
    }

    public static RouteFragment newInstance(String fromDate, String checkId, int userID, Double distance, int displayView,String customerId) {
        RouteFragment fragment = new RouteFragment();
        Bundle args = new Bundle();
        args.putInt("type", 1);
        args.putString("fromdate", fromDate);
        args.putString("checkId", checkId);
        args.putInt("userId", userID);
        args.putDouble("distance", distance);
        args.putInt("displayView", displayView);
        args.putString("customerId", customerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Each key read here must be present, because toString on a missing string throws; the
            // newInstance overload sets all the keys its type needs.
            if (getArguments().getInt("type") == 0) {
                type = getArguments().getInt("type");
                date = getArguments().getString("date").toString();
                userId = getArguments().getInt("userId");
                distance = getArguments().getDouble("distance");
                displayView = getArguments().getInt("displayView");
                customerId = getArguments().getString("customerId").toString();
            } else {
                type = getArguments().getInt("type");
                // In check-id mode the given date also becomes the static fromDate.
                fromDate = date = getArguments().getString("fromdate").toString();
                checkId = getArguments().getString("checkId").toString();
                userId = getArguments().getInt("userId");
                distance = getArguments().getDouble("distance");
                displayView = getArguments().getInt("displayView");
                customerId = getArguments().getString("customerId").toString();
            }
        }
        mRESTAdapter = MSpotpplication.mRESTAdapter;
        mContext = getActivity();
        // An empty customer id means the customer stored through Utils is used and userType
        // becomes 0; any other value is kept as given and userType becomes 2.
        if(customerId.equals("")) {
            customerId = String.valueOf(Utils.getCustomerId(mContext));
            userType = 0;
        }
        else{
            userType = 2;
        }
        dateSelectionFlag = 0;
        load_manager = getActivity().getSupportLoaderManager();

        this.userDetails = new ArrayList<>();
        // A fresh search object per instance; setupTabs hands this same object to the pager
        // adapter.
        searchField = new SearchField();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_route, container, false);
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        // Tracks whether the app bar is fully collapsed. The scroll range is read once, on the
        // first callback. For example, with a range of 300, an offset of -300 sums to 0 and sets
        // isShow, and any later offset clears it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });
        tabLayout = (TabLayout) view.findViewById(R.id.htab_tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mViewPager = (ViewPager) view.findViewById(R.id.container);
        // setupTabs installs a new pager adapter at the end of this method.
        mViewPager.setAdapter(mRouteSectionsPagerAdapter);

        btnFromdate = view.findViewById(R.id.btnFrom);
        btnTodate = view.findViewById(R.id.btnTo);
        txtFromDate = (TextView) view.findViewById(R.id.txtFromDate);
        txtToDate = (TextView) view.findViewById(R.id.txtToDate);
        spinnerUsers = (Spinner) view.findViewById(R.id.spinnerUsers);
        emptyNetwork = view.findViewById(R.id.empty_network);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        emptyData = view.findViewById(R.id.empty_data);
        // Only display mode 0 fills the spinner with the customer's users and listens for
        // selections; in any other mode the spinner has no adapter.
        if (displayView == 0) {
            userSpinnerAdapter = new UserAdapter4(Utils.getUserOfCust(getActivity()), getActivity());
            spinnerUsers.setAdapter(userSpinnerAdapter);
            spinnerUsers.setOnItemSelectedListener(this);
        }

        btnTodate.setOnClickListener(this);
        btnFromdate.setOnClickListener(this);
        btnTryAgain.setOnClickListener(this);

        // A userId of 0 means free choice, so the dates start at today. Any other id fixes the
        // date and user from the arguments and locks the from-date controls.
        if(userId==0){
            setDates();
        }
        else{
            txtFromDate.setText(date);
            txtFromDate.setEnabled(false);
            btnFromdate.setClickable(false);
            if (type == 0) {
                searchField.fromDate = date;
                searchField.userId = "" + userId;
                searchField.distance = distance;
            } else {
                searchField.checkId = checkId;
                searchField.fromDate = date;
                searchField.userId = "" + userId;
                searchField.distance = distance;
            }
            if(displayView == 0){
                // Setting the spinner's selection lets the selection listener run changeFilter;
                // the spinner is then locked to that user.
                spinnerUsers.setSelection(getPosition(userId));
                spinnerUsers.setClickable(false);
                spinnerUsers.setEnabled(false);
            }
            else{
                // Without a spinner listener nothing else would start the fetch, so it runs here
                // directly.
                changeFilter();
            }
        }

        setupTabs();
        return view;
    }

    /**
     * A linear scan over the spinner's users by id. If no user matches, it returns 0, so the first
     * user is selected. For example, ids [7, 12, 30] with userID 12 give 1, and userID 99 gives 0.
     */
    private int getPosition(int userID){
        for(int position=0; position<userSpinnerAdapter.getCount(); position++){
            APIResponse.UserLogin.UserData userData = userSpinnerAdapter.getItem(position);
            if(userData.id == userID)
                return position;
        }
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setDates() {
        int year = 0;
        int month = 0;
        int day = 0;
        // On API 24 and above Calendar is used, and older versions use android.text.format.Time;
        // both give a 0-based month.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            Time time = new Time();
            time.setToNow();
            year = time.year;
            month = time.month;
            day = time.monthDay;
        }

        // Month is shifted to 1-based and nothing is zero-padded. For example, day 5 with month
        // index 2 shows "5-3-<year>" and queries "<year>-3-5".
        txtFromDate.setText(day + "-" + (month + 1) + "-" + year);
        txtToDate.setText(day + "-" + (month + 1) + "-" + year);
        fromDate = year + "-" + (month + 1) + "-" + day;
        toDate = year + "-" + (month + 1) + "-" + day;
        // Only the from-date goes into the search object; toDate stays local here.
        searchField.fromDate = (year + "-" + (month + 1) + "-" + day);
    }

    public void setupTabs() {
        // Keeps up to two pages on each side alive, so moving between tabs does not rebuild their
        // fragments.
        mViewPager.setOffscreenPageLimit(2);
        // Uses the child fragment manager, so the tab pages are owned by this fragment and go away
        // with it.
        mRouteSectionsPagerAdapter = new RouteSectionsPagerAdapter(getChildFragmentManager(),getActivity(), searchField,userType);
        mViewPager.setAdapter(mRouteSectionsPagerAdapter);
        // Rebuilds the tabs from the pager adapter's pages and titles.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at once with a
        // RuntimeException.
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
        if (v == btnFromdate) {
            // The flag is set before the dialog opens because DatePickerFragment has no reference
            // to this fragment and reads the static flag to know which date is being picked.
            dateSelectionFlag = 1;
            DialogFragment from_date_picker_dialog = new DatePickerFragment();
            from_date_picker_dialog.show(getChildFragmentManager(), "From date");
        }
        else if (v == btnTodate) {
            dateSelectionFlag = 2;
            DialogFragment to_date_picker_dialog = new DatePickerFragment();
            to_date_picker_dialog.show(getChildFragmentManager(), "To date");
        }
        else if(v == btnTryAgain){
            // Retries the last search with the current search object after a network error.
            changeFilter();
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        loader.getId();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // The user record is read from the selected row view's tag under R.id.data_holder, not
        // from the adapter by position.
        APIResponse.UserLogin.UserData userData = (APIResponse.UserLogin.UserData) view.getTag(R.id.data_holder);
        searchField.userId = String.valueOf(userData.id);
        changeFilter();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Falls back to the first user whenever the selection becomes empty.
        spinnerUsers.setSelection(0);
    }

    public static void changeFilter() {
        // The local table is cleared before the network check, so with no connection the child
        // pages see no rows rather than the previous results.
        final AllLocation allLocationDb = AllLocation.getInstance(mContext);
        allLocationDb.clearData();

        if(!Utils.isNetworkAvailable(mContext)){
            emptyNetwork.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, "No Network Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        emptyNetwork.setVisibility(View.GONE);
        emptyData.setVisibility(View.GONE);
        if(mListener!=null){
            // Each path that follows calls onProgressStop, whether the response succeeds, fails at
            // the HTTP level or fails outright.
            mListener.onProgressStart("Please wait....");
        }

        if(type == 0) {
            // Date search: sends the customer id, the user id and the from-date.
            mRESTAdapter.getUserLocation(new APIRequests.GetLocation(customerId, "" + searchField.userId, searchField.fromDate), new Callback<APIResponse.GetLocation>() {
                @Override
                public void onResponse(Call<APIResponse.GetLocation> call, Response<APIResponse.GetLocation> response) {
                    System.out.println("Response User Location get for admin ");
                    if (response.isSuccessful()) {
                        emptyNetwork.setVisibility(View.GONE);
                        // HTTP success is checked first and then the body's own success flag; a
                        // false flag shows the empty-data view rather than the network error.
                        if (response.body().isSuccess()) {
                            // An empty but successful list inserts nothing and leaves the
                            // empty-data view hidden.
                            if (response.body().data.size() > 0) {
                                for (int i = 0; i < response.body().data.size(); i++) {
                                    AllLocation allLoc = new AllLocation(mContext);
                                    allLoc.setlatitude(response.body().data.get(i).latitude);
                                    allLoc.setlongitude(response.body().data.get(i).longitude);
                                    allLoc.setaccuracy(response.body().data.get(i).accuracy);
                                    // The formatted address is stored in the bearing column and
                                    // the location type in the time column, so grouping rows by
                                    // bearing groups them by address.
                                    allLoc.setbearing(response.body().data.get(i).formatteAddress);
                                    allLoc.setdate(response.body().data.get(i).date);
                                    allLoc.settime(response.body().data.get(i).locationtype);
                                    allLoc.setuserid("" + searchField.userId);
                                    allLoc.setprovider(response.body().data.get(i).provider);
                                    allLocationDb.addAllLocation(allLoc);
                                }
                            }
                        } else {
                            emptyData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-2xx HTTP status is shown as a network problem, the same as a
                        // transport failure.
                        emptyNetwork.setVisibility(View.VISIBLE);
                    }
                    if(mListener!=null){
                        mListener.onProgressStop();
                    }
                }

                @Override
                public void onFailure(Call<APIResponse.GetLocation> call, Throwable t) {
                    emptyNetwork.setVisibility(View.VISIBLE);
                    if(mListener!=null){
                        mListener.onProgressStop();
                    }
                }
            });
        }
        else if(type == 1){
            // Check-id search: sends the customer id, the user id and the check id instead of a
            // date; the response is handled the same way as in the date search.
            mRESTAdapter.getUserLocation2(new APIRequests.GetLocation2(customerId, "" + searchField.userId, searchField.checkId), new Callback<APIResponse.GetLocation>() {
                @Override
                public void onResponse(Call<APIResponse.GetLocation> call, Response<APIResponse.GetLocation> response) {
                    System.out.println("Response User Location get for admin ");
                    if (response.isSuccessful()) {
                        emptyNetwork.setVisibility(View.GONE);
                        if (response.body().isSuccess()) {
                            if (response.body().data.size() > 0) {
                                for (int i = 0; i < response.body().data.size(); i++) {
                                    AllLocation allLoc = new AllLocation(mContext);
                                    allLoc.setlatitude(response.body().data.get(i).latitude);
                                    allLoc.setlongitude(response.body().data.get(i).longitude);
                                    allLoc.setaccuracy(response.body().data.get(i).accuracy);
                                    allLoc.setbearing(response.body().data.get(i).formatteAddress);
                                    allLoc.setdate(response.body().data.get(i).date);
                                    allLoc.settime(response.body().data.get(i).locationtype);
                                    allLoc.setuserid("" + searchField.userId);
                                    allLoc.setprovider(response.body().data.get(i).provider);
                                    allLocationDb.addAllLocation(allLoc);
                                }
                            }
                        } else {
                            emptyData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyNetwork.setVisibility(View.VISIBLE);
                    }
                    if(mListener!=null){
                        mListener.onProgressStop();
                    }
                }

                @Override
                public void onFailure(Call<APIResponse.GetLocation> call, Throwable t) {
                    emptyNetwork.setVisibility(View.VISIBLE);
                    if(mListener!=null){
                        mListener.onProgressStop();
                    }
                }
            });
        }
    }

    /**
     * A static nested class, so the framework can recreate the dialog; it reaches the enclosing
     * state only through the static fields.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year = 0;
            int month = 0;
            int day = 0;
            // The picker opens on today's date, using the same API-level split as setDates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                Time time = new Time();
                time.setToNow();
                year = time.year;
                month = time.month;
                day = time.monthDay;
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The latest selectable date is the current moment, so future days cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            switch (dateSelectionFlag) {
                case 1:
                    // A new from-date updates the label, the static field and the search object,
                    // then refetches.
                    txtFromDate.setText(day + "-" + (month + 1) + "-" + year);
                    fromDate = year + "-" + (month + 1) + "-" + day;
                    searchField.fromDate = fromDate;
                    changeFilter();
                    break;
                case 2:
                    // A new to-date is only stored; it starts no fetch, and changeFilter's
                    // requests do not send it.
                    txtToDate.setText(day + "-" + (month + 1) + "-" + year);
                    toDate = year + "-" + (month + 1) + "-" + day;
                    searchField.toDate = toDate;
                    break;
            }
        }
    }

    /**
     * Implemented by the host activity to show and hide a progress indicator around each fetch.
     */
    public interface OnFragmentInteractionListener {
        void onProgressStart(String message);
        void onProgressStop();
    }
}
