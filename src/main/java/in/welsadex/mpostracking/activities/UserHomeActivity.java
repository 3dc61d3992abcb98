/*
 * Hosts the signed-in user's main screen: five bottom buttons each swap one fragment into the
 * fragment container and recolour the chosen button, and the activity answers those fragments'
 * callbacks for check-in, check-out, logout and opening other screens. On creation it may send the
 * user once to a device maker's autostart settings. It then builds a location request and either
 * asks for location permission or checks the device's location settings, offering the system
 * dialog to fix them. Check-in starts the tracking service and, on newer platforms, schedules a
 * job; check-out and logout stop that service.
 */
package in.welsadex.mpostracking.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.datatypes.CategoryData;
import in.welsadex.mpostracking.fragment.AboutFragment;
import in.welsadex.mpostracking.fragment.HomeFragment;
import in.welsadex.mpostracking.fragment.PartyDetailsFragment;
import in.welsadex.mpostracking.fragment.RegisterFragment;
import in.welsadex.mpostracking.fragment.UserSettingsFragment;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.MTrackRestAdapter;
import in.welsadex.mpostracking.services.MPOSTrackingService2;

import java.util.ArrayList;
import java.util.List;

public class UserHomeActivity extends BaseActivity implements View.OnClickListener, HomeFragment.OnFragmentInteractionListener,RegisterFragment.OnFragmentInteractionListener,
        UserSettingsFragment.OnFragmentInteractionListener, AboutFragment.OnFragmentInteractionListener, PartyDetailsFragment.OnFragmentInteractionListener {
    private MTrackRestAdapter mRESTAdapter;

    /**
     * Tab codes passed to selectOption. Their values must match the literal case labels 1 to 5 in
     * its switch; changing one without the other leaves that tab showing no fragment.
     */
    private static int HOME = 1;
    private static int REGISTER = 2;
    private static int SETTINGS = 3;
    private static int ABOUT = 4;
    private static int CUSTOMER = 5;

    private LinearLayout container;
    private TextView btnHome, btnInoutRegister, btnSettings, btnAbout,btnCustomer;
    /**
     * Code of the tab now shown. It is 0 until onCreate selects HOME, and onResume reapplies it.
     */
    private int selectedOption;

    /**
     * One request code, 111, serves both the runtime permission request and the
     * settings-resolution dialog, so both results arrive under the same number.
     */
    private int     MY_LOCATION_REQ_PERMISSION = 111;
    private LocationRequest mLocationRequest;

    @Override
    public void onBackPressed() {
        // Back from any other tab returns to Home first; only a back press on Home leaves the
        // activity.
        if (selectedOption != HOME) {
            selectOption(HOME);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        mRESTAdapter     = MSpotpplication.mRESTAdapter;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        btnHome = (TextView) findViewById(R.id.btnHome);
        btnInoutRegister = (TextView) findViewById(R.id.btnInOutRegister);
        btnSettings = (TextView) findViewById(R.id.btnSettings);
        btnAbout = (TextView) findViewById(R.id.btnAbout);
        btnCustomer =(TextView)findViewById(R.id.btnCustomer);
        btnAbout.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnInoutRegister.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btnCustomer.setOnClickListener(this);
        System.out.println("### checkin"+Utils.getUser(this).checkInId);
        // The stored flag is set before the settings screen is opened, so the autostart prompt
        // appears at most once per stored flag, even if launching it fails.
        if (!Utils.getAutostartStatus(this)){
            Utils.setAutostartStatus(this);
            addAutoStartup();
        }
        selectOption(HOME);
        // createLocationRequest must run before requestLocation, because the settings check is
        // built from mLocationRequest and would otherwise get null.
        createLocationRequest();
        requestLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the current tab's fragment on every resume, so returning from another screen
        // shows fresh content. Right after onCreate, this replaces the Home fragment a second
        // time.
        selectOption(selectedOption);
    }

    private void requestLocation(){
        // The permission dialog appears only when both fine and coarse location are denied.
        // Holding either one goes straight to the settings check.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},MY_LOCATION_REQ_PERMISSION);

        }else {

            // Asks the settings client, asynchronously, whether the device's current location
            // settings can meet mLocationRequest's high-accuracy, 30-second needs.
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);

            Task<LocationSettingsResponse> result =

                    LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

            result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(@NonNull Task<LocationSettingsResponse > task) {

                    try {

                        // getResult either returns, meaning the settings already suffice and
                        // nothing more is done here, or throws the ApiException handled below.
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                    } catch (ApiException exception) {
                        // Only RESOLUTION_REQUIRED is acted on; any other status code ends
                        // silently with no dialog.
                        switch (exception.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the
                                // user a dialog.
                                try {
                                    // Cast to a resolvable exception.
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    // Show the dialog by calling startResolutionForResult(),
                                    // and check the result in onActivityResult().
                                    resolvable.startResolutionForResult(UserHomeActivity.this,MY_LOCATION_REQ_PERMISSION );
                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                }
                                break;
                        }
                    }
                }
            });


        }
    }

    /**
     * Tries to open a device maker's own autostart or background-start screen, so the user can let
     * the app start on its own. The target is picked by comparing Build.MANUFACTURER to a few
     * names, ignoring case.
     */
    private void addAutoStartup() {

        try {
            Intent intent = new Intent();
            String manufacturer = android.os.Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                // Each maker branch nests fallbacks to other component names, moving to the next
                // only if setting the previous one throws.
                try {
                    intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                } catch (Exception e) {
                    try {
                        intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                    } catch (Exception ex) {
                        try {
                            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                        } catch (Exception exx) {
                        }
                    }
                }
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                try{
                    intent.setComponent(new ComponentName("com.iqoo.secure","com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                }catch (Exception e1){
                    try {
                        intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                    }catch (Exception e){
                        try {
                            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                        }catch (Exception exx){
                            e.printStackTrace();
                        }
                    }
                }

            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager","com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }

            // Launches only when the package manager resolves the intent to at least one activity,
            // so an unlisted maker or an absent settings screen does nothing. Any exception from
            // this method is only logged.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if  (list.size() > 0) {
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("exc" , String.valueOf(e));
        }
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Asks for updates every 30 s (30000 ms), accepts them as often as every 15 s, and wants
        // high accuracy.
        mLocationRequest.setInterval(30000);
        mLocationRequest.setFastestInterval(15000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * First resets all five buttons to their white icon and white text. Then it replaces the
     * fragment and highlights only the chosen button in the primary colour. An unknown code leaves
     * every button white and the old fragment in place, though selectedOption still takes the new
     * value.
     */
    private void selectOption(int selectedOption) {
        this.selectedOption = selectedOption;
        btnHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_w, 0, 0);
        btnInoutRegister.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.checkin_w, 0, 0);
        btnSettings.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.settings_w, 0, 0);
        btnAbout.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.info_w, 0, 0);
        btnCustomer.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_party_w,0,0);
        btnHome.setTextColor(ContextCompat.getColor(this, R.color.white));
        btnInoutRegister.setTextColor(ContextCompat.getColor(this, R.color.white));
        btnSettings.setTextColor(ContextCompat.getColor(this, R.color.white));
        btnAbout.setTextColor(ContextCompat.getColor(this, R.color.white));
        btnCustomer.setTextColor(ContextCompat.getColor(this, R.color.white));
        switch (selectedOption) {
            case 1:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, HomeFragment.newInstance()).commit();
                btnHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_g, 0, 0);
                btnHome.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, RegisterFragment.newInstance()).commit();
                btnInoutRegister.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.checkin_b, 0, 0);
                btnInoutRegister.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, UserSettingsFragment.newInstance()).commit();
                btnSettings.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.settings_g, 0, 0);
                btnSettings.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            case 4:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, AboutFragment.newInstance()).commit();
                btnAbout.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.info_g, 0, 0);
                btnAbout.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
            case 5:
                // Only the parties tab commits allowing state loss, so calling this after the
                // state is saved does not throw; the other tabs' plain commit would throw then.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, PartyDetailsFragment.newInstance()).commitAllowingStateLoss();
                btnCustomer.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_party_b,0,0);
                btnCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the results of fragment requests (the parties tab's call permission) to the fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Make sure it's our location permission request
        if (requestCode == MY_LOCATION_REQ_PERMISSION) {
            // grantResults follows the order requested, so index 0 is fine location, and an empty
            // array (a cancelled dialog) counts as denied. When it is granted, the same settings
            // check and resolution dialog as in requestLocation run; otherwise only a message is
            // printed.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
                builder.setAlwaysShow(true);
                Task<LocationSettingsResponse> result =
                        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
                result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                        try {
                            LocationSettingsResponse response = task.getResult(ApiException.class);
                        } catch (ApiException exception) {
                            switch (exception.getStatusCode()) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                                        resolvable.startResolutionForResult(UserHomeActivity.this, MY_LOCATION_REQ_PERMISSION);
                                    } catch (IntentSender.SendIntentException e) {
                                    }
                                    break;
                            }
                        }
                    }
                });

            } else {

                System.out.println("Permission not  Granded");

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Maps each button to its tab code by reference identity; clicks from any other view are
        // ignored.
        if (view == btnHome) {
            selectOption(HOME);
        } else if (view == btnInoutRegister) {
            selectOption(REGISTER);
        } else if (view == btnSettings) {
            selectOption(SETTINGS);
        } else if (view == btnAbout) {
            selectOption(ABOUT);
        }
        else if (view ==btnCustomer){
            selectOption(CUSTOMER);
        }
    }

    /**
     * Starts location tracking after check-in.
     */
    @Override
    public void onCheckin() {
        // From API 23 a job is also scheduled. From API 26 the service is started as a foreground
        // service, which the platform requires there for starts outside the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Utils.scheduleJob(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, MPOSTrackingService2.class));
            } else {
                startService(new Intent(MSpotpplication.context,MPOSTrackingService2.class));
            }
        } else {
            startService(new Intent(MSpotpplication.context, MPOSTrackingService2.class));
        }
        // The check-out notification is turned on when the stored permission flag
        // dailyCheckOutNotif is 1 and off for any other value; with no stored permissions it is
        // left as it was.
        if (Utils.getAllPermission(this) != null) {
            if (Utils.getAllPermission(this).dailyCheckOutNotif == 1) {
                Utils.handleNotification();
            } else {
                Utils.StopNotification();
            }
        }
    }

    @Override
    public void onCheckout() {
        stopService(new Intent(MSpotpplication.context,MPOSTrackingService2.class));
    }
    @Override
    public void onLogout() {
        stopService(new Intent(this, MPOSTrackingService2.class));
        Utils.setUser(this, null);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onDailyActivity() {
        startActivity(new Intent(this, UserDailyActivityNew.class));
    }

    @Override
    public void onExpenseEntry(ArrayList<CategoryData> categoryDataList) {
        // The expense screen must read the list back under the same CategoryData key.
        Intent intent = new Intent(this, UserExpenseActivity.class);
        intent.putExtra("CategoryData", categoryDataList);
        startActivity(intent);
    }

    @Override
    public void onShowProgressAction(String message) {
        showProgressDialog(message);
    }

    @Override
    public void onHideProgressAction() {
        hideProgressDialog();
    }

    @Override
    public void onChangePaswdAction() {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    @Override
    public void onActionCallCustomer() {

    }

    @Override
    public void onActionEditCustomer() {

    }

    @Override
    public void onActionEmailCustomer(String msg) {

    }

    @Override
    public void onActionMapView() {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

}
