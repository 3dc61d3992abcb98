/*
 * Tests check-in, location tracking, check-out, log out, the check-out reminder and the keep-alive
 * job against the replacement server. setUp clears two app statics, grants location and activates
 * a company. checkedIn seeds a last-known GPS fix, logs in a new executive and taps check in.
 * tracking() builds the service from the intent that check-in recorded and waits for its first
 * point to be stored as sent. unsentPoint turns the network off around a fix, so one point stays
 * with sync status "0". Assertions read the device's content provider, the server's rows, and
 * shadows of alarms, notifications, services and jobs.
 */
package in.welsadex.mpostracking;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import in.welsadex.datamanager.DBProvider;
import in.welsadex.datamanager.models.AllLocation;
import in.welsadex.datamanager.models.AllLocationAdmin;
import in.welsadex.datamanager.models.RouteTable;
import in.welsadex.mpostracking.activities.LoginActivity;
import in.welsadex.mpostracking.activities.UserHomeActivity;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.recievers.NotificatoinAlarmReceiver;
import in.welsadex.mpostracking.services.MPOSTrackingService2;
import in.welsadex.mpostracking.services.SheduleService;

import static in.welsadex.mpostracking.ExecutiveTest.executiveHome;
import static in.welsadex.mpostracking.ExecutiveTest.next;
import static in.welsadex.mpostracking.ExecutiveTest.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The executive's check-in with the tracking it starts, check-out, log out, the check-out reminder
 * and the keep-alive job.
 */
public class ExecutiveTrackingTest extends AppTestBase {
    /**
     * Set afresh in setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing before as well as after means each test begins with no cached AllLocation
        // instance and the service flagged as not running.
        resetStatics();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Each test gets its own company with a thirty-day licence, and the executives and
        // check-ins made later belong to it.
        activatedCompany(30);
    }

    /** Statics the app keeps for its process start afresh for each test, and are left so for the next. */
    @After
    public void resetStatics() {
        AllLocation.sInstance = null;
        MPOSTrackingService2.isRunning = false;
    }

    /** The device's last known place. */
    void fix(double lat, double lng) {
        // The fix carries the current time and an accuracy of five metres. The shadow
        // LocationManager returns it as the GPS provider's last known location.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** A geocoder that finds one address for every place, as the device's geocoding service does. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Stands in for Geocoder.getFromLocation only in tests whose Config names this shadow; it
         * ignores its arguments and returns one single-line address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "MG Road, Bengaluru");
            return Collections.singletonList(address);
        }
    }

    static String status(UserHomeActivity home) {
        return ((TextView) home.findViewById(R.id.textStatus)).getText().toString();
    }

    /** An executive at (12.97, 77.59), checked in: taps check in, waits the five seconds for the fix, then the server's answer. */
    UserHomeActivity checkedIn() {
        fix(12.97, 77.59);
        UserHomeActivity home = executiveHome();
        home.findViewById(R.id.btnCheckin).performClick();
        // Five seconds of looper time cover the check-in's wait for a fix, and waitFor then covers
        // the server's answer.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> status(home).equals("Checked in"));
        return home;
    }

    /** The tracking service that check-in started, running, once its first fix is up. */
    ServiceController<MPOSTrackingService2> tracking() {
        // Robolectric only records a started service's intent, so the test builds the service from
        // that intent and delivers a start command with startId 1.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MPOSTrackingService2.class.getName(), intent.getComponent().getClassName());
        ServiceController<MPOSTrackingService2> tracking = Robolectric.buildService(MPOSTrackingService2.class, intent).create().startCommand(0, 1);
        // One row with sync status "1" shows the first fix was stored and sent.
        waitFor(() -> points("1") == 1);
        return tracking;
    }

    /** The tracked points on the device whose sync status is the given one. */
    int points(String sycStatus) {
        // The query goes through the provider's URI with a selection on syc_status;
        // try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(DBProvider.ALL_LOCATION_URI, null, "syc_status=?", new String[]{sycStatus}, null)) {
            return c.getCount();
        }
    }

    /** A fix the running tracking service stores while the device is offline, so it is not sent. */
    void unsentPoint(double lat, double lng) {
        online(false);
        fix(lat, lng);
        // Thirty seconds of looper time let the service take the new fix while offline, leaving
        // exactly one unsent row; going back online keeps later requests working.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(1, points("0"));
        online(true);
    }

    /** Taps the button and answers the confirmation with Yes. */
    static void confirm(UserHomeActivity home, int button) {
        home.findViewById(button).performClick();
        // The tap must show a dialog, since the latest alert dialog is answered with its positive
        // button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void checkOut(UserHomeActivity home) {
        confirm(home, R.id.btnCheckout);
        waitFor(() -> status(home).equals("Checked out"));
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void checkInIsHeldAndTrackedPointsGoUp() {
        UserHomeActivity home = checkedIn();
        // The user record stored on the device carries the id of the check-in just made.
        int user = Utils.getUser(app).id, checkInId = Utils.getUser(app).checkInId;
        JsonObject checkin = rows("checkin", "id", checkInId, "userId", user).get(0);
        // The server's check-in time begins with today's date, as an ISO string.
        assertTrue(checkin.toString(), checkin.get("checkin").getAsString().startsWith(LocalDate.now().toString()));
        // The check-in's own place is stored with provider "checkin" and the address from
        // OneAddressGeocoder.
        JsonObject at = rows("location", "checkInId", checkInId, "provider", "checkin").get(0);
        assertEquals("12.97 77.59 MG Road, Bengaluru", at.get("latitude").getAsString() + " " + at.get("longitude").getAsString()
                + " " + at.get("formatteAddress").getAsString());

        ServiceController<MPOSTrackingService2> tracking = tracking();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation delivers the fix to the registered listeners.
        shadowOf(locations).simulateLocation(locations.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size()); // the fix is in, the radios rest till the next round
        fix(12.98, 77.6);
        // The new fix is taken on the service's next round, 30 seconds ahead, and sent, giving two
        // sent points and no unsent ones.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor(() -> points("1") == 2);
        assertEquals(0, points("0"));
        List<JsonObject> tracked = rows("location", "userId", user, "checkInId", checkInId, "provider", LocationManager.GPS_PROVIDER);
        assertEquals(2, tracked.size());
        // The second server row is the newer fix.
        assertEquals("12.98 77.6", tracked.get(1).get("latitude").getAsString() + " " + tracked.get(1).get("longitude").getAsString());
        // The service is destroyed before the device tables are read directly.
        tracking.destroy();

        // the stored points are found by their day, and one point by its own address
        try (Cursor c = AllLocation.getInstance(app).findAllLocationWithDate(LocalDate.now().toString());
             Cursor admin = new AllLocationAdmin(app).findAllLocationWithDate(LocalDate.now().toString())) {
            // Both readers find the two points stored for today's date.
            assertEquals(2, c.getCount());
            assertEquals(2, admin.getCount());
        }
        // The single-row URI is built from the id of the point that getAllLecation returns.
        Uri first = Uri.parse(DBProvider.ALL_LOCATION_URI + "/" + AllLocation.getInstance(app).getAllLecation().id);
        try (Cursor c = app.getContentResolver().query(first, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        ContentValues unsent = new ContentValues();
        unsent.put("syc_status", "0");
        // Update and delete on the item URI each change exactly one row, which shifts the counts
        // between the two sync statuses.
        assertEquals(1, app.getContentResolver().update(first, unsent, null, null));
        assertEquals(1, points("0"));
        assertEquals(1, app.getContentResolver().delete(first, null, null));
        assertEquals(0, points("0"));
        assertEquals(1, points("1"));
    }

    @Test
    public void routePointsAreKeptByUserDayAndMapping() {
        // One RouteTable reads and writes the table, and the other only carries the values passed
        // in.
        RouteTable routes = new RouteTable(app);
        RouteTable point = new RouteTable(app);
        point.setLocationMapping("shop");
        point.setlatitude("12.97");
        point.setlongitude("77.59");
        point.setuserid("7");
        point.setdate("2024-05-01");
        routes.addRouteLocation(point);
        String id = routes.getAllRouteTable().getid();
        try (Cursor c = routes.findAllRouteLocationWithDate("2024-05-01", "7")) {
            assertEquals(1, c.getCount());
        }
        point.setlatitude("12.98");
        routes.updateRouteLocation(point, id);
        try (Cursor c = routes.findAllRouteLocationWithDate("2024-05-01", "7")) {
            assertTrue(c.moveToFirst());
            // Column 0 holds the latitude and column 2 the mapping, as this assertion reads them.
            assertEquals("12.98 shop", c.getString(0) + " " + c.getString(2));
        }
        try (Cursor c = routes.findRouteLocations("shop")) {
            assertEquals(1, c.getCount());
        }
        Uri one = Uri.parse(DBProvider.ROUTE_LOCATION_URI + "/" + id);
        try (Cursor c = app.getContentResolver().query(one, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        assertEquals(1, app.getContentResolver().delete(one, null, null));
    }

    @Test
    public void checkInNeedsNetworkAndAFix() {
        UserHomeActivity home = executiveHome();
        // Offline, the tap is refused at once with a toast.
        online(false);
        home.findViewById(R.id.btnCheckin).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());

        online(true);
        home.findViewById(R.id.btnCheckin).performClick();
        // With no fix set in this test, the check-in gives up after its five seconds. The status
        // stays "Checked out" and the server holds no check-in for this user.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Check in Location Not Recieved,Please Try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Checked out", status(home));
        assertEquals(0, rows("checkin", "userId", Utils.getUser(app).id).size());
    }

    @Test
    public void checkOutSendsThePointsClosesTheCheckInAndStopsTracking() {
        UserHomeActivity home = checkedIn();
        int checkInId = Utils.getUser(app).checkInId;
        ServiceController<MPOSTrackingService2> tracking = tracking();
        // One point is left unsent, so the test can see check-out upload it.
        unsentPoint(12.99, 77.61);

        checkOut(home);
        assertEquals(1, rows("location", "checkInId", checkInId, "latitude", "12.99", "longitude", "77.61").size());
        assertTrue(rows("checkin", "id", checkInId).get(0).has("checkout"));
        // Check-out asks the service to stop. Thirty seconds later the service has stopped itself,
        // and the device's point table is empty.
        assertEquals(MPOSTrackingService2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(shadowOf(tracking.get()).isStoppedBySelf());
        assertEquals(0, points("0") + points("1"));
    }

    @Test
    public void logOutSendsThePointsAndClearsTheUser() {
        UserHomeActivity home = checkedIn();
        int user = Utils.getUser(app).id;
        tracking();
        unsentPoint(12.99, 77.61);
        // While the user is logged in, the server's macAddress is not "0"; log out resets it to
        // "0".
        assertNotEquals("0", rows("user", "id", user).get(0).get("macAddress").getAsString());

        confirm(home, R.id.btnLogout);
        waitFor(home::isFinishing);
        assertEquals(1, rows("location", "userId", user, "latitude", "12.99", "longitude", "77.61").size());
        assertEquals("0", rows("user", "id", user).get(0).get("macAddress").getAsString());
        // After log out, the stored user reads back with id 0.
        assertEquals(0, Utils.getUser(app).id);
        assertEquals(LoginActivity.class.getName(), next(home));
    }

    @Test
    public void pointsRefusedByTheServerStopTheCheckOutAndSaySo() {
        UserHomeActivity home = checkedIn();
        tracking();
        unsentPoint(12.99, 77.61);
        // Removing the user on the server makes it refuse the unsent point at check-out.
        APIResponse.DeleteUser removed = call(cb -> MSpotpplication.mRESTAdapter.getDeleteUser(new APIRequests.DeleteUser(
                "" + Utils.getCustomerId(app), Utils.getUserId(app)), cb)); // the admin removes the user meanwhile
        assertTrue(removed.message, removed.isSuccess());

        confirm(home, R.id.btnCheckout);
        waitFor(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        // The refused upload leaves the progress dialog hidden, the status "Checked in" and the
        // point still unsent.
        assertTrue(!home.mProgressDialog.isShowing() && status(home).equals("Checked in"));
        assertEquals(1, points("0"));
    }

    @Test
    public void checkOutReminderComesOnlyWhileCheckedIn() {
        // Daily notification is enabled for the customer before check-in, which then schedules the
        // reminder alarm.
        APIResponse.EnableNotifyPermission enabled = call(cb -> MSpotpplication.mRESTAdapter.enabledailyNotify(
                new APIRequests.EnableNotifyPermission("" + Utils.getCustomerId(app), "1"), cb));
        assertTrue(enabled.message, enabled.isSuccess());
        UserHomeActivity home = checkedIn();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm's PendingIntent targets NotificatoinAlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
        assertEquals(NotificatoinAlarmReceiver.class.getName(), shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // fireAlarm sends the pending intent, and idling lets the receiver post the notification.
        alarms.fireAlarm(reminder);
        ShadowLooper.idleMainLooper();
        assertEquals("You are still checked in. Please check out.",
                notifications.getNotification(NotificatoinAlarmReceiver.NOTIFICATION_ID).extras.getString(Notification.EXTRA_TEXT));

        // Clearing all notifications means a count of zero after the second firing shows that
        // nothing new was posted.
        manager.cancelAll();
        checkOut(home);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals(0, notifications.size());
    }

    @Test
    public void scheduledJobRestartsTrackingOnlyWhileCheckedIn() {
        UserHomeActivity home = checkedIn();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Check-in scheduled a job whose service is SheduleService.
        assertEquals(SheduleService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        shadowOf(app).clearStartedServices();
        // onStartJob is called directly with null parameters; while checked in, it starts the
        // tracking service.
        Robolectric.buildService(SheduleService.class).create().get().onStartJob(null);
        assertEquals(MPOSTrackingService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        checkOut(home);
        // Cancelling jobs and clearing started services first means the later assertions see only
        // this run: no service is started and no job is scheduled again.
        jobs.cancelAll();
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(SheduleService.class).create().get().onStartJob(null);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, jobs.getAllPendingJobs().size());
    }
}
