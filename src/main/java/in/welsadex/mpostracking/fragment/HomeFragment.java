/*
 * Runs the home screen of a location-tracking app. It shows the signed-in user's name, role and
 * check-in state, and turns button taps into check-in, check-out, logout, daily-activity and
 * expense-entry actions. Check-in first gets a location fix from two sources, LocationManager
 * updates and a SmartLocation one-shot fix, which both write mlocation. It then waits five seconds
 * on mHandler and posts the coordinates and an address to the server. Check-out and logout both go
 * through sendLocationsTOServer, which uploads stored unsynced locations batch by batch and only
 * then runs the chosen action, reporting back to the host activity through
 * OnFragmentInteractionListener.
 */
package in.welsadex.mpostracking.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.welsadex.datamanager.models.AllLocation;
import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.CategoryData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.network.MTrackRestAdapter;
import in.welsadex.mpostracking.services.MPOSTrackingService2;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.OnReverseGeocodingListener;
import io.nlopez.smartlocation.SmartLocation;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Action keys passed through sendLocationsTOServer so that the same upload chain can finish
     * with either logOutMethod (0) or checkoutMethod (1).
     */
    private final static int LOGOUT = 0;
    private final static int CHECKOUT = 1;

    /**
     * Set in onAttach, which runs before onCreate, so every later lifecycle method and callback
     * here can use it.
     */
    private Context mContext;
    /**
     * Non-null only between onAttach and onDetach, which is why each asynchronous callback checks
     * it before touching the host.
     */
    private OnFragmentInteractionListener mListener;
    private MTrackRestAdapter mRESTAdapter;

    /**
     * Created in onCreate on the thread running the fragment lifecycle, so the delayed check-in
     * Runnable posted to it runs on that same thread and can update views directly.
     */
    private Handler mHandler;
    private LocationManager mLocationManager = null;
    /**
     * Latest fix from either source. It stays null until a provider or SmartLocation reports, and
     * the check-in Runnable tests it after its five-second delay.
     */
    private Location mlocation = null;

    private TextView btnCheckin;
    private TextView btnCheckout;
    private TextView textStatus;
    private TextView textDisplayName;
    private TextView textUserType;
    private View btnLogout;
    private View btnDailyActivity, btnExpenseEntry;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty Bundle, so getArguments() in onCreate is non-null but carries no values.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRESTAdapter = MSpotpplication.mRESTAdapter;

        if (getArguments() != null) {
        }

        //Handler for delayed check-in
        mHandler = new Handler();

        // Starts acquiring a fix as soon as the fragment is created while no check-in is recorded,
        // so a location is often ready before the user taps check-in.
        if (Utils.getServicestatus(mContext) == false) {//not checked in: start fetching location for check-in
            requestLocationForCheckIn();
        }


    }

    /**
     * Registers the shared mLocationListener for GPS and network updates, both with a 1000 ms
     * minimum interval and 0 m minimum distance, and also starts a SmartLocation one-shot fix. The
     * first fix to arrive from any of these sets mlocation.
     */
    private void requestLocationForCheckIn() {
        // Assigned before the permission check, so mLocationManager is non-null after any call,
        // even one that returns early.
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        //Location
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mLocationListener);

        //use one fix
        SmartLocation.with(mContext).location()
                .oneFix()
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        // A SmartLocation fix replaces whatever a provider update stored. Removing
                        // mLocationListener then stops both the GPS and network requests, because
                        // one listener instance was registered for both.
                        mlocation = location;
                        mLocationManager.removeUpdates(mLocationListener);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        btnCheckin = (TextView) v.findViewById(R.id.btnCheckin);
        btnCheckout = (TextView) v.findViewById(R.id.btnCheckout);
        textStatus = (TextView) v.findViewById(R.id.textStatus);
        btnLogout = v.findViewById(R.id.btnLogout);
        btnDailyActivity = v.findViewById(R.id.btnDailyActivity);
        btnExpenseEntry = v.findViewById(R.id.btnExpenseEntry);
        textDisplayName = (TextView) v.findViewById(R.id.textDisplayName);
        textUserType = (TextView) v.findViewById(R.id.textUserType);

        // Any exception thrown while filling in the user details and state is swallowed here, so
        // the click listeners below are still attached even if this setup stops partway.
        try {
            //Setting UI variables
            textUserType.setText(Utils.getUser(mContext).usertype == 1 ? "admin" : "executive staff");//1 for admin
            textDisplayName.setText(Utils.getUser(mContext).displayName);


            // Three cases. First, the stored service flag is true and the tracking service reports
            // it is running: shown as checked in. Second, the saved user's checkInId is 0: shown
            // as checked out. Third, a nonzero checkInId with no running service: the flag is set
            // back to true and the host's onCheckin is called.
            if (Utils.getServicestatus(mContext) && MPOSTrackingService2.isRunning) {
                //Checked In
                textStatus.setText("Checked in");
                btnCheckin.setVisibility(View.INVISIBLE);
            } else if (Utils.getUser(mContext).checkInId == 0) {
                //Checked Out
                textStatus.setText("Checked out");
                btnCheckout.setVisibility(View.INVISIBLE);
            } else {
                //Checked In
                if (mListener != null) {
                    // The flag is written before onCheckin, so anything the host starts from that
                    // callback reads the status as checked in.
                    Utils.setServicestatus(mContext, true);
                    mListener.onCheckin();
                    //handling  UI changes
                    btnCheckin.setVisibility(View.INVISIBLE);
                    btnCheckout.setVisibility(View.VISIBLE);
                    textStatus.setText("Checked in");
                } else {
                    // Reached only when no host listener is attached, so the check-in cannot be
                    // handed on.
                    Toast.makeText(mContext, "Internal Error", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
        }

        //Handling events
        btnCheckin.setOnClickListener(this);
        btnCheckout.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnDailyActivity.setOnClickListener(this);
        btnExpenseEntry.setOnClickListener(this);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach, so mContext is already valid if anything reached from
        // super uses this fragment.
        mContext = context;
        super.onAttach(context);
        // Forcing the host to implement the interface means mListener is never null while the
        // fragment is attached.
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
        // Callbacks that complete after detach see null here and skip calls to the host.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with the stored view references. Only the five
        // views given this listener in onCreateView can arrive here.
        if (v == btnCheckin) {
            if (Utils.isNetworkAvailable(mContext)) {
                if (mListener != null) {
                    mListener.onShowProgressAction("Loading...");
                }

                // Asks for a new fix only if none is stored yet. An older fix is reused as it
                // stands for the check-in.
                if (mlocation == null) {
                    requestLocationForCheckIn();
                }
                //Handling results after some time
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mlocation != null) {
                            // Values are copied into finals because the Retrofit callback below is
                            // an anonymous class and captures them.
                            final double latitude = mlocation.getLatitude();
                            final double longitude = mlocation.getLongitude();
                            final double accuracy = mlocation.getAccuracy();
                            final double bearing = mlocation.getBearing();
                            //Getting current date
                            String dateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                            //Getting address
                            formatAddress = "";
                            locationType = "";
                            List<Address> addressList = null;
                            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
                            try {
                                // Requests at most one address for the fix. An IOException is only
                                // printed, which leaves addressList null and formatAddress empty.
                                addressList = geocoder.getFromLocation(mlocation.getLatitude(), mlocation.getLongitude(), 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (addressList != null && !addressList.isEmpty()) {
                                formatAddress = addressList.get(0).getAddressLine(0);
                                locationType = "";
                            }

                            // Runs asynchronously and overwrites formatAddress with the first
                            // result's first address line whenever its listener fires. An empty
                            // result list leaves the field unchanged.
                            SmartLocation.with(mContext).geocoding()
                                    .reverse(mlocation, new OnReverseGeocodingListener() {
                                        @Override
                                        public void onAddressResolved(final Location original, List<Address> results) {

                                            if (results.size() > 0) {
                                                Address result = results.get(0);
                                                formatAddress = result.getAddressLine(0);
                                            }
                                        }
                                    });

                            //CheckIn
                            mRESTAdapter.getCheckIn2(new APIRequests.ChekIn("" + Utils.getCustomerId(mContext), "" + Utils.getUserId(mContext), dateTimeString, latitude + "", longitude + "", accuracy + "", bearing + "", formatAddress, locationType), new Callback<APIResponse.CheckIn>() {
                                @Override
                                public void onResponse(Call<APIResponse.CheckIn> call, Response<APIResponse.CheckIn> response) {
                                    if (response.isSuccessful()) {
                                        if (response.body().isSuccess()) {
                                            APIResponse.UserLogin.UserLoginData mUserLoginData = Utils.getUser(mContext);
                                            // The response data must be a numeric string, since it
                                            // is parsed into the int check-in id. That id is saved
                                            // with the user and later sent by checkoutMethod.
                                            mUserLoginData.checkInId = Integer.parseInt(response.body().data);
                                            Utils.setUser(mContext, mUserLoginData);
                                            if (mListener != null) {
                                                // Same state change as the restore path in
                                                // onCreateView: the service flag, the host's
                                                // onCheckin and the button swap happen together.
                                                Utils.setServicestatus(mContext, true);
                                                mListener.onCheckin();
                                                //handling  UI changes
                                                btnCheckin.setVisibility(View.INVISIBLE);
                                                btnCheckout.setVisibility(View.VISIBLE);
                                                textStatus.setText("Checked in");
                                            } else {
                                                Toast.makeText(mContext, "Internal Error", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                    // Runs after a success, an error body or a non-2xx response
                                    // alike, so the progress shown at the start of check-in is
                                    // always closed on a response.
                                    if (mListener != null) {
                                        mListener.onHideProgressAction();
                                    }
                                }

                                @Override
                                public void onFailure(Call<APIResponse.CheckIn> call, Throwable t) {
                                    try {
                                        if (mListener != null) {
                                            mListener.onHideProgressAction();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } else {
                            if (mListener != null) {
                                mListener.onHideProgressAction();
                            }

                            // Uses the application context, not the fragment's, for this message.
                            Toast.makeText(MSpotpplication.context, "Check in Location Not Recieved,Please Try again", Toast.LENGTH_SHORT).show();

                        }

                    }
                }, 5000);
            } else {
                Toast.makeText(mContext, "No Network Connection", Toast.LENGTH_SHORT).show();
            }

        } else if (v == btnCheckout) {
            if (Utils.isNetworkAvailable(mContext)) {
                //confirm with dialog
                AlertDialog.Builder builder;
                // From Lollipop on, the dialog uses the platform Material alert theme. Earlier
                // versions use the default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(mContext);
                }
                builder.setTitle("Confirmation")
                        .setMessage("Are you want to check Out?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            // Check-out happens only after the upload chain has emptied the local
                            // table. See sendLocationsTOServer.
                            public void onClick(DialogInterface dialog, int which) {
                                //sync locations, then check out
                                sendLocationsTOServer(CHECKOUT);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            } else {
                Toast.makeText(mContext, "No Network Connection", Toast.LENGTH_SHORT).show();
            }
        } else if (v == btnLogout) {
            // Unlike check-in and check-out, logout shows its dialog without a network check. The
            // check is made later, in sendLocationsTOServer and logOutMethod.
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(mContext);
            }
            builder.setTitle("Confirmation")
                    .setMessage("Are you want to Log Out?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //sync locations, then log out
                            sendLocationsTOServer(LOGOUT);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else if (v == btnDailyActivity) {
            // Daily activity opens only when a daily-activity permission object has been stored.
            // Any non-null value lets it through.
            if (Utils.getdailyactivitypermission(mContext) != null) {

                if (mListener != null) {
                    mListener.onDailyActivity();
                }
            } else {
                Toast.makeText(mContext, "Daily Activity Permission not set by Admin", Toast.LENGTH_SHORT).show();
            }
        } else if (v == btnExpenseEntry) {
            getExpenceManagerPermissions();
        }
    }

    /**
     * Fetches the customer's permissions from the server on every tap, stores them, and only then
     * decides whether to open expense entry, so the stored permission always reflects the latest
     * response.
     */
    private void getExpenceManagerPermissions() {
        if (Utils.isNetworkAvailable(mContext)) {
            if (mListener != null) {
                mListener.onShowProgressAction("Loading...");
            }
            mRESTAdapter.getExpenseManager(new APIRequests.ExpenseManager("" + Utils.getCustomerId(mContext)), new Callback<APIResponse.ExpenseManager>() {
                @Override
                public void onResponse(Call<APIResponse.ExpenseManager> call, Response<APIResponse.ExpenseManager> response) {
                    System.out.println("Response Expense Manager");
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {

                            // Only the first element of permissiondata is kept. An empty or null
                            // list stores null instead.
                            if (response.body().permissiondata != null && response.body().permissiondata.size() > 0) {
                                Utils.setAllPermission(MSpotpplication.context, response.body().permissiondata.get(0));
                            } else {
                                Utils.setAllPermission(MSpotpplication.context, null);
                            }
                            // A value of 0 in expenseEntry means the screen is refused. Any other
                            // value passes the response's category list to the host.
                            if (Utils.getAllPermission(mContext).expenseEntry != 0) {
                                if (mListener != null) {
                                    mListener.onExpenseEntry(response.body().data);
                                }
                            } else {
                                Toast.makeText(mContext, "Expense Entry Permission not set by Admin", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A successful HTTP reply whose body reports failure gets the same
                            // message as a missing permission.
                            Toast.makeText(mContext, "Expense Entry Permission not set by Admin", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Progress is hidden after every response, successful or not. onFailure below
                    // covers transport errors.
                    if (mListener != null) {
                        mListener.onHideProgressAction();
                    }

                }

                @Override
                public void onFailure(Call<APIResponse.ExpenseManager> call, Throwable t) {
                    try {
                        if (mListener != null) {
                            mListener.onHideProgressAction();
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            Toast.makeText(mContext, "No Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared between the check-in Runnable, which resets them and sends them, and the
     * reverse-geocoding listener, which can write formatAddress. locationType is only ever set to
     * an empty string here.
     */
    private String formatAddress = "";
    private String locationType = "";

    /**
     * Uploads unsynced location rows (status zero) one batch per request and calls itself after
     * each accepted batch. For example, with rows pending, the first call sends them, the server
     * returns ids, those rows are marked synced, and the next call finds zero rows. It then clears
     * the table and runs logout or check-out as given by keyAction.
     */
    private void sendLocationsTOServer(final int keyAction) {
        try {
            //Check Network
            if (Utils.isNetworkAvailable(mContext)) {

                // Get all unsynced data
                final AllLocation allLocationDb = AllLocation.getInstance(mContext);
                // The cursor is used only for its row count and is closed on both branches. The
                // JSON for sending is built separately by Utils.
                Cursor unsyncedLocations = allLocationDb.findAllLocationstatuszero();
                if (unsyncedLocations.getCount() > 0) {// check for unsynced data
                    unsyncedLocations.close();
                    if (mListener != null) {
                        // Shown again on each recursive round. It is hidden only by the
                        // empty-table branch or by onFailure.
                        mListener.onShowProgressAction("Loading...");
                    }
                    //Prepare json for server
                    String jsonString = Utils.getZeroStatusJSONfromSQLite(mContext);
                    //send to server
                    mRESTAdapter.getUserLocationChange(new APIRequests.LocationSave("" + Utils.getCustomerId(mContext), "" + Utils.getUserId(mContext), jsonString), new Callback<APIResponse.LocationSave>() {
                        @Override
                        public void onResponse(Call<APIResponse.LocationSave> call, Response<APIResponse.LocationSave> response) {
                            System.out.println("Response Save Location In Server ");
                            if (response.isSuccessful()) {
                                if (response.body().isSuccess()) {
                                    // Mark the sent entries as synced
                                    if (response.body().data != null) {
                                        // Marks only the rows the server reports back in data. A
                                        // null data ends the chain through the failure path below,
                                        // so the action never runs.
                                        allLocationDb.updateStatusByOne(response.body().data);

                                        //Send again
                                        sendLocationsTOServer(keyAction);
                                        return;
                                    }
                                }
                            }
                            // Any other answer stops the chain as a failure does, and says so.
                            onFailure(call, null);
                            Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<APIResponse.LocationSave> call, Throwable t) {
                            try {
                                if (mListener != null) {
                                    mListener.onHideProgressAction();
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                } else {
                    unsyncedLocations.close();
                    // Clear data since its already on server
                    allLocationDb.clearData();
                    if (mListener != null) {
                        mListener.onHideProgressAction();
                    }
                    if (keyAction == LOGOUT) {
                        //call logout
                        logOutMethod();
                    } else if (keyAction == CHECKOUT) {
                        //call checkout
                        checkoutMethod();
                    }
                }
            } else {
                Toast.makeText(mContext, "No Network Connection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

    }


    /**
     * Closes the current check-in by sending the customer id, the stored checkInId and the current
     * timestamp. Success resets the local state to match the checked-out case in onCreateView.
     */
    private void checkoutMethod() {
        if (mListener != null) {
            mListener.onShowProgressAction("Loading...");
        }
        //Getting current date
        String dateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

        mRESTAdapter.getCheckOut(new APIRequests.ChekOut("" + Utils.getCustomerId(mContext), "" + Utils.getUser(mContext).checkInId, dateTimeString), new Callback<APIResponse.CheckOut>() {
            @Override
            public void onResponse(Call<APIResponse.CheckOut> call, Response<APIResponse.CheckOut> response) {
                System.out.println("Check Out Response ");
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        APIResponse.UserLogin.UserLoginData mUserLoginData = Utils.getUser(mContext);
                        // A checkInId of 0 is the value onCreateView reads as checked out, so this
                        // write keeps the next screen build consistent.
                        mUserLoginData.checkInId = 0;
                        Utils.setUser(mContext, mUserLoginData);
                        if (mListener != null) {
                            // The service flag is cleared before onCheckout, so the host sees the
                            // checked-out status when it handles the callback.
                            Utils.setServicestatus(mContext, false);
                            mListener.onCheckout();
                            //handling  UI changes
                            btnCheckout.setVisibility(View.INVISIBLE);
                            btnCheckin.setVisibility(View.VISIBLE);
                            textStatus.setText("Checked out");
                        } else {
                            Toast.makeText(mContext, "Internal Error", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                }
                if (mListener != null) {
                    mListener.onHideProgressAction();
                }
            }

            @Override
            public void onFailure(Call<APIResponse.CheckOut> call, Throwable t) {
                try {
                    if (mListener != null) {
                        mListener.onHideProgressAction();
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Sends the customer id, user id and the device MAC address from Utils. Only a successful
     * response clears local location storage and hands control to the host's onLogout.
     */
    private void logOutMethod() {
        if (Utils.isNetworkAvailable(mContext)) {
            if (mListener != null) {
                mListener.onShowProgressAction("Loading...");
            }
            mRESTAdapter.getUserLogOut(new APIRequests.UserLogOut("" + Utils.getCustomerId(mContext), "" + Utils.getUserId(mContext), Utils.getMacAddress(mContext)), new Callback<APIResponse.UserLogOut>() {
                @Override
                public void onResponse(Call<APIResponse.UserLogOut> call, Response<APIResponse.UserLogOut> response) {
                    System.out.println("LogOut response");
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            if (mListener != null) {
                                // Clear local storage
                                AllLocation allLocationSQLite = AllLocation.getInstance(mContext);
                                allLocationSQLite.clearData();
                                mListener.onLogout();
                            }
                        }
                    }

                    // Called after onLogout, so the host must still accept a hide-progress call
                    // after handling logout.
                    if (mListener != null) {
                        mListener.onHideProgressAction();
                    }

                }

                @Override
                public void onFailure(Call<APIResponse.UserLogOut> call, Throwable t) {
                    try {
                        if (mListener != null) {
                            mListener.onHideProgressAction();
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            Toast.makeText(mContext, "No Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the first provider fix and unregisters itself right away. Each registration
     * therefore yields at most one update, and because the one instance serves both providers,
     * that removal stops both.
     */
    private class LocationListener implements android.location.LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            mlocation = location;
            mLocationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }

    /**
     * One shared instance. Both providers register it, and removing it from either the provider
     * path or the SmartLocation path cancels all pending requests.
     */
    private LocationListener mLocationListener = new LocationListener();

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called once the server confirms a check-in, or when a stored nonzero check-in id is
         * found with the tracking service not running.
         */
        void onCheckin();

        /**
         * Called after a successful check-out, with the service flag already set to false.
         */
        void onCheckout();

        /**
         * Called after the server accepts the logout and local location storage has been cleared.
         */
        void onLogout();

        void onDailyActivity();

        /**
         * Paired with onHideProgressAction. The upload chain can call it several times in a row
         * before a single hide.
         */
        void onShowProgressAction(String message);

        void onHideProgressAction();

        /**
         * Receives the category list from the expense-manager response, only when the stored
         * expenseEntry permission is nonzero.
         */
        void onExpenseEntry(ArrayList<CategoryData> data);
    }
}
