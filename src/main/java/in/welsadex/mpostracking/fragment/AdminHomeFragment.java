/*
 * Shows, for one chosen day, the check-in/check-out register of a customer's users, fetched
 * through the REST adapter into a list with pull-to-refresh and empty-state views. The views,
 * search date, user type, customer id and listener are static, so the static search method, the
 * date picker and the entry dialog all read and write the state of the most recently created
 * instance. Creating the view fills in today's date, which starts the first search; picking a
 * date, pulling to refresh or tapping try-again runs it again. Tapping a user opens a dialog of
 * that day's check entries, and tapping an entry asks the host to show a route. In own-account
 * mode, each successful HTTP reply also fetches member requests for the host.
 */
package in.welsadex.mpostracking.fragment;

import android.app.Activity;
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
import in.welsadex.mpostracking.adapter.UserRegisterAdminAdapter;
import in.welsadex.mpostracking.adapter.UserSelectedRegisterAdminAdapter;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AdminHomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AdminHomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument keys written by the factories and read back in onCreate.
     */
    private static final String KEY_PRESENT_USERTYPE = "userType";
    private static final String KEY_CUSTOMER_ID = "customerId";
    private static final String KEY_CUSTOMER_NAME = "customerName";


    /**
     * Static so the static search code and the nested dialog classes can reach it; set in
     * onAttach.
     */
    private static OnFragmentInteractionListener mListener;
    private static Context mContext;
    private static MTrackRestAdapter mRESTAdapter;

    private View btnLogout, btnAddUser;
    private TextView textDisplayName, textUserType;
    /**
     * Static so searchexecutiveRegister and DatePickerFragment.onDateSet, which have no instance,
     * can update the last inflated views.
     */
    private static TextView btnDate;
    private static ListView lvCheckRegister;

    /**
     * 1 from the no-argument factory (own account) and 2 when viewing another customer; every
     * check tests only for 2, so any other value acts like 1.
     */
    private static int userType;
    /**
     * In mode 2 the id comes from the arguments; in other modes it is replaced with the stored
     * customer id on every search.
     */
    private static String customerId, customerName;
    /**
     * Date as year-month-day with a 1-based month and no zero padding; it is sent with each
     * register query and shown in the entry dialog's title.
     */
    private static String searchDate;

    private View btnTryAgain;

    private static SwipeRefreshLayout swipeRefresh;
    /**
     * Empty-state views that each search outcome shows or hides.
     */
    private static View emptyNetwork, emptyLoading, emptyNoUser;

    public AdminHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Own-account mode: type 1 with an empty customer id and name, since the id is taken from
     * stored user data when searching.
     */
    public static AdminHomeFragment newInstance() {
        AdminHomeFragment fragment = new AdminHomeFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PRESENT_USERTYPE, 1);
        args.putString(KEY_CUSTOMER_ID, "");
        args.putString(KEY_CUSTOMER_NAME, "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mode 2: shows the given customer's register under that name and hides the logout button.
     */
    public static AdminHomeFragment newInstance(String customerID, String customerNAME) {
        AdminHomeFragment fragment = new AdminHomeFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PRESENT_USERTYPE, 2);
        args.putString(KEY_CUSTOMER_ID, customerID);
        args.putString(KEY_CUSTOMER_NAME, customerNAME);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the arguments into static fields, so creating another instance overwrites what an
        // earlier one set up.
        if (getArguments() != null) {
            userType = getArguments().getInt(KEY_PRESENT_USERTYPE);
            customerId = getArguments().getString(KEY_CUSTOMER_ID);
            customerName = getArguments().getString(KEY_CUSTOMER_NAME);
        }

        // Takes the shared REST adapter from the application class; the static requests below use
        // it.
        mRESTAdapter = MSpotpplication.mRESTAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_admin_home, container, false);

        btnLogout = view.findViewById(R.id.btnLogout);
        textDisplayName = (TextView) view.findViewById(R.id.textDisplayName);
        textUserType = (TextView) view.findViewById(R.id.textUserType);
        btnDate = (TextView) view.findViewById(R.id.btnDate);
        lvCheckRegister = (ListView) view.findViewById(R.id.lvCheckRegister);

        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        btnAddUser = view.findViewById(R.id.btnAddUser);

        emptyNetwork = view.findViewById(R.id.empty_network);
        emptyLoading = view.findViewById(R.id.emptyLoading);
        emptyNoUser = view.findViewById(R.id.empty_nouser);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);


        // Own-account mode shows the stored user's name and a role label (usertype 1 means admin,
        // any other value executive staff); mode 2 shows the customer name passed in.
        if (userType != 2) {
            textUserType.setText((Utils.getUser(mContext).usertype == 1 ? "admin" : "executive staff"));
            textDisplayName.setText(Utils.getUser(mContext).displayName);
        } else {
            btnLogout.setVisibility(View.GONE);
            textDisplayName.setText(customerName);
            textUserType.setText("Member-Admin");
        }

        // Runs after every view is looked up, because it writes btnDate and starts a search that
        // uses the list, the refresh layout and the empty views.
        setDates();

        btnDate.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnTryAgain.setOnClickListener(this);
        btnAddUser.setOnClickListener(this);

        lvCheckRegister.setOnItemClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        return view;
    }

    /**
     * Fetches pending member requests for the stored customer id and passes them to the host only
     * in own-account mode with a listener attached; HTTP errors, unsuccessful bodies and failures
     * pass nothing on.
     */
    private static void getMemberRequest() {
        if (Utils.isNetworkAvailable(mContext)) {
            mRESTAdapter.getMemberRequet(new APIRequests.GetMemberRequest(Utils.getCustomerId(mContext)+""), new Callback<APIResponse.GetMemberRequest>() {
                @Override
                public void onResponse(Call<APIResponse.GetMemberRequest> call, Response<APIResponse.GetMemberRequest> response) {
                    System.out.println("Response getMemeber Request");
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            if (userType != 2 && mListener != null) {
                                mListener.onMemberRequest(response.body().data);
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<APIResponse.GetMemberRequest> call, Throwable t) {

                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private void setDates() {
        int thisYear, thisMonth, thisDate;
        // Calendar is used on API 24 and later, and the deprecated Time class on older versions;
        // both give a 0-based month.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Calendar calendar = Calendar.getInstance();
            thisYear = calendar.get(Calendar.YEAR);
            //months are staring from 0
            thisMonth = calendar.get(Calendar.MONTH);
            thisDate = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            Time time = new Time();
            time.setToNow();
            thisYear = time.year;
            //months are staring from 0
            thisMonth = time.month;
            thisDate = time.monthDay;
        }
        // With month index 0 and day 5, the button shows "5-1-" followed by the year, and
        // searchDate becomes the year followed by "-1-5".
        btnDate.setText(thisDate + "-" + (thisMonth + 1) + "-" + thisYear);
        searchDate = thisYear + "-" + (thisMonth + 1) + "-" + thisDate;

        searchexecutiveRegister();
    }

    @Override
    public void onAttach(Context context) {
        // Kept in a static field so the static methods and dialogs, which have no fragment
        // instance, can call Utils and build adapters.
        mContext = context;
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws a RuntimeException.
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
        // Callbacks check mListener for null, so nothing is forwarded once the fragment is
        // detached. A re-tapped tab attaches its new instance before this one detaches, and that
        // instance keeps the listener.
        Fragment shown = getFragmentManager().findFragmentById(getId());
        if (shown == this || !(shown instanceof AdminHomeFragment)) {
            mListener = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by comparing the clicked view with the stored references.
        if (v == btnLogout) {
            if (mListener != null) {
                mListener.onLogout();
            }
        } else if (v == btnDate) {
            // Shown through the child fragment manager; the chosen date comes back through
            // DatePickerFragment.onDateSet.
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getChildFragmentManager(), "Search date");
        } else if (v == btnTryAgain) {
            searchexecutiveRegister();
        } else if (v == btnAddUser) {
            Intent intent = new Intent(mContext, UserCreateActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row's register entry, stored on the row view under the data_holder tag id.
        APIResponse.CheckInOutRegisterByAdmin.CheckInOutRegisterByAdminData data = (APIResponse.CheckInOutRegisterByAdmin.CheckInOutRegisterByAdminData) view.getTag(R.id.data_holder);
        // A user with no check entries for the day gets a short toast instead of the dialog.
        if (data.chekdata.size() > 0) {
            CustomDialogClass cdd = new CustomDialogClass(getActivity(), data.chekdata);
            cdd.show();
        } else {
            Toast.makeText(mContext, data.displayName + " Not Checked In", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        searchexecutiveRegister();
    }

    /**
     * Loads the register for customerId and searchDate and fills the list; each outcome stops the
     * refresh spinner and picks which empty view to show.
     */
    public static void searchexecutiveRegister() {
        if (Utils.isNetworkAvailable(mContext)) {
            // Starts the spinner and hides any earlier network or no-user message before the
            // request.
            swipeRefresh.setRefreshing(true);
            emptyNetwork.setVisibility(View.GONE);
            emptyNoUser.setVisibility(View.GONE);
            if (userType != 2) {
                customerId = Utils.getCustomerId(mContext)+"";
            }
            mRESTAdapter.getCheckRegisterByAdmin(new APIRequests.CheckInOutRegisterByAdmin(customerId, searchDate), new Callback<APIResponse.CheckInOutRegisterByAdmin>() {
                @Override
                public void onResponse(Call<APIResponse.CheckInOutRegisterByAdmin> call, Response<APIResponse.CheckInOutRegisterByAdmin> response) {
                    System.out.println("Response check Register by Admin");
                    if (response.isSuccessful()) {
                        // The HTTP call succeeded; the body's own success flag decides between
                        // filling the list and showing the no-user state.
                        if (response.body().isSuccess()) {
                            swipeRefresh.setRefreshing(false);
                            // An empty data list clears the adapter so no rows from the previous
                            // date stay visible.
                            if (response.body().data.size()>0) {
                                UserRegisterAdminAdapter adapter = new UserRegisterAdminAdapter(response.body().data, mContext);
                                lvCheckRegister.setAdapter(adapter);
                            } else {
                                lvCheckRegister.setAdapter(null);
                                emptyNoUser.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // The body reports failure: the list is cleared, and the no-user view
                            // appears only in own-account mode.
                            lvCheckRegister.setAdapter(null);
                            swipeRefresh.setRefreshing(false);
                            if (userType != 2) {
                                emptyNoUser.setVisibility(View.VISIBLE);
                            }
                            emptyLoading.setVisibility(View.GONE);
                        }
                        // Member requests are refreshed after every successful HTTP reply in
                        // own-account mode, whether or not the body reported success.
                        if (userType != 2) {
                            getMemberRequest();
                        }

                    } else {
                        // An HTTP error status is shown as a network problem, not as an empty
                        // register.
                        lvCheckRegister.setAdapter(null);
                        swipeRefresh.setRefreshing(false);
                        emptyNetwork.setVisibility(View.VISIBLE);
                        emptyNoUser.setVisibility(View.GONE);
                        emptyLoading.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<APIResponse.CheckInOutRegisterByAdmin> call, Throwable t) {
                    // Transport failure: clears the list and shows the network view.
                    lvCheckRegister.setAdapter(null);
                    swipeRefresh.setRefreshing(false);
                    emptyNetwork.setVisibility(View.VISIBLE);
                    emptyLoading.setVisibility(View.GONE);
                }
            });
        } else {
            // With no network no request is sent; the spinner stops and the network view appears.
            swipeRefresh.setRefreshing(false);
            emptyNetwork.setVisibility(View.VISIBLE);
            emptyLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Dialog listing one user's check entries for searchDate; tapping an entry sends its route
     * request to the host.
     */
    public class CustomDialogClass extends Dialog implements AdapterView.OnItemClickListener {

        public Activity activity;
        public ListView lvCheckregister;
        public ArrayList<APIResponse.CheckInOutRegisterByAdmin.CheckInOutRegisterByAdminData.CheckData> registerData;

        public CustomDialogClass(Activity a, ArrayList<APIResponse.CheckInOutRegisterByAdmin.CheckInOutRegisterByAdminData.CheckData> data) {
            super(a);
            this.activity = a;
            this.registerData = data;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_checkinout_details);
            // The title uses the static searchDate, so it shows the date of the most recent
            // search.
            setTitle("Register (" + searchDate + ")");
            lvCheckregister = (ListView) findViewById(R.id.lvCheckINOUT);

            UserSelectedRegisterAdminAdapter adapter = new UserSelectedRegisterAdminAdapter(registerData, mContext);
            lvCheckregister.setAdapter(adapter);
            lvCheckregister.setOnItemClickListener(this);

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            APIResponse.CheckInOutRegisterByAdmin.CheckInOutRegisterByAdminData.CheckData data = (APIResponse.CheckInOutRegisterByAdmin.CheckInOutRegisterByAdminData.CheckData) view.getTag(R.id.data_holder);
            if (mListener != null) {
                // A checkid of 0 asks for the user's route for the whole day; any other value asks
                // for the route of that one check, with the id passed as a string.
                if (data.checkid == 0) {
                    mListener.onRouteOfUser(searchDate, data.id, data.distance);
                } else {
                    mListener.onRouteOfUserbycheck(searchDate, data.id, String.valueOf(data.checkid), data.distance);
                }
            }
            // Closes after every tap, even when no listener is attached.
            dismiss();

        }
    }

    /**
     * Date picker that opens on today and runs a new search on the chosen date.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @SuppressWarnings("deprecation")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int thisYear, thisMonth, thisDate;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Calendar calendar = Calendar.getInstance();
                thisYear = calendar.get(Calendar.YEAR);
                //months are staring from 0
                thisMonth = calendar.get(Calendar.MONTH);
                thisDate = calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                Time time = new Time();
                time.setToNow();
                thisYear = time.year;
                //months are staring from 0
                thisMonth = time.month;
                thisDate = time.monthDay;
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, this, thisYear, thisMonth, thisDate);
            // The maximum date is now, so future days cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {


            // The picker gives a 0-based month, so one is added for both the label and the query
            // date, as in setDates.
            btnDate.setText(day + "-" + (month + 1) + "-" + year);
            searchDate = year + "-" + (month + 1) + "-" + day;
            searchexecutiveRegister();
        }
    }

    /**
     * Callbacks the host activity must implement: route display, logout and delivery of member
     * requests.
     */
    public interface OnFragmentInteractionListener {
        void onRouteOfUser(String date, int id, Double distance);

        void onRouteOfUserbycheck(String date, int id, String checkId, Double distance);

        void onLogout();

        void onMemberRequest(ArrayList<APIResponse.GetMemberRequest.GetMemberRequestData> data);
    }
}
