/*
 * Foreground service running a loop on a main-thread Handler: mTrack runs at once on the first
 * start and then every INTERVAL, saving a fix through saveLocation and calling sendLocations.
 * Uploads go one batch at a time, guarded by mUploading, and the next batch is chained from the
 * callback while the server keeps accepting rows. The static isRunning flag keeps a repeated start
 * from scheduling a second loop, and onDestroy clears it along with the pending tick and location
 * updates.
 */
package in.welsadex.mpostracking.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import in.welsadex.datamanager.models.AllLocation;
import in.welsadex.mpostracking.MSpotpplication;
import in.welsadex.mpostracking.R;
import in.welsadex.mpostracking.helpers.MyLocation;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tracks the checked-in user: every interval it stores the current fix in all_location with sync
 * status "0" and uploads the unsynced rows, marking those the server took. Started at check-in,
 * stopped at check-out and logout; it stops itself once the user is no longer checked in.
 */
public class MPOSTrackingService2 extends Service {

    /**
     * Channel id used by buildNotification for both the tracking notification and the receiver's
     * reminder.
     */
    public static final String CHANNEL_ID = "tracking";
    /**
     * 30 seconds expressed in milliseconds, the delay between the end of one tick and the start of
     * the next.
     */
    public static final long INTERVAL = 30 * 1000;
    /**
     * True while the service tracks in this process; HomeFragment reads it.
     */
    public static boolean isRunning = false;

    /**
     * Bound to the thread that creates the service, so every tick runs on the main thread.
     */
    private final Handler mHandler = new Handler();
    private LocationManager mLocationManager;
    private MyLocation mMyLocation;
    /**
     * Set before the upload thread starts and cleared in either callback; while true,
     * sendLocations returns at once, so at most one upload is in flight.
     */
    private boolean mUploading;

    private final Runnable mTrack = new Runnable() {
        @Override
        public void run() {
            Context context = getApplicationContext();
            // Checked on every tick, so a check-out or disabled tracking ends the loop within one
            // interval.
            if (!Utils.getServicestatus(context) || Utils.getUser(context).checkInId == 0) {
                stopSelf();
                return;
            }
            // A null fix stores nothing, but rows saved earlier are still sent below.
            Location location = mMyLocation.GetLocation();
            if (location != null) {
                saveLocation(context, location);
            }
            sendLocations(context);
            // Re-posted only at the end of a full tick, so ticks never overlap; the stop path
            // returns before reaching this.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so the service is foreground even when the loop is already
        // running.
        startForeground(1, buildNotification(this, "Tracking your location while checked in"));
        // A repeated start only refreshes the notification and never adds a second loop.
        if (!isRunning) {
            isRunning = true;
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            mMyLocation = new MyLocation(mLocationManager, getApplicationContext());
            mHandler.post(mTrack);
        }
        // START_STICKY lets the system recreate the service after killing it; the first tick then
        // re-checks check-in state.
        return START_STICKY;
    }

    private void saveLocation(Context context, Location location) {
        Date now = new Date();
        AllLocation al = new AllLocation(context);
        al.setlatitude("" + location.getLatitude());
        al.setlongitude("" + location.getLongitude());
        al.setaccuracy("" + location.getAccuracy());
        al.setbearing("" + location.getBearing());
        // Locale.US keeps ASCII digits whatever the device locale.
        al.setdate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        al.settime(new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
        al.setuserid(Utils.getUserId(context));
        al.setusername(Utils.getUser(context).username);
        al.setprovider(location.getProvider());
        // "0" marks the row unsynced; the status-zero query picks it up and updateStatusByOne
        // marks rows the server returns.
        al.setSyncStatus("0");
        AllLocation.getInstance(context).addAllLocation(al);
    }

    /**
     * Sends the next batch of unsynced rows off the main thread (the address lookup blocks) and
     * goes on with the next batch while the server takes rows.
     */
    private void sendLocations(final Context context) {
        if (mUploading || !Utils.isNetworkAvailable(context)) {
            return;
        }
        // The cursor is used only for its count and closed right away.
        Cursor unsynced = AllLocation.getInstance(context).findAllLocationstatuszero();
        int count = unsynced.getCount();
        unsynced.close();
        if (count == 0) {
            return;
        }
        mUploading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // JSON of all status-zero rows, built on this background thread.
                String json = Utils.getZeroStatusJSONfromSQLite(context);
                MSpotpplication.mRESTAdapter.getUserLocationChange3(new APIRequests.LocationSave("" + Utils.getCustomerId(context), Utils.getUserId(context), json), new Callback<APIResponse.LocationSave>() {
                    @Override
                    public void onResponse(Call<APIResponse.LocationSave> call, Response<APIResponse.LocationSave> response) {
                        // Cleared first so the chained call below is not stopped by this upload's
                        // own flag.
                        mUploading = false;
                        // Only a non-empty accepted list marks rows and chains another batch; an
                        // empty list ends the chain until the next tick.
                        if (response.isSuccessful() && response.body().isSuccess() && response.body().data != null && !response.body().data.isEmpty()) {
                            AllLocation.getInstance(context).updateStatusByOne(response.body().data);
                            // After onDestroy clears isRunning the chain stops here.
                            if (isRunning) {
                                sendLocations(context);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<APIResponse.LocationSave> call, Throwable t) {
                        // Rows keep status "0" and are sent again on a later tick.
                        mUploading = false;
                    }
                });
            }
        }).start();
    }

    /**
     * A notification on the app's channel that opens nothing.
     */
    public static android.app.Notification buildNotification(Context context, String text) {
        // Channels exist only from Android O; creating one with the same id again keeps a single
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .build();
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // Drops the pending tick; without this the loop would keep running after stop.
        mHandler.removeCallbacks(mTrack);
        // Null when onStartCommand never ran its setup branch in this instance.
        if (mMyLocation != null) {
            mLocationManager.removeUpdates(mMyLocation);
        }
        // Removes the tracking notification as the service stops.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
