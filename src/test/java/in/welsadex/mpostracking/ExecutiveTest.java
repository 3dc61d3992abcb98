/*
 * Drives the executive's and admin's screens under Robolectric against the shared replacement
 * server, with each test activating a fresh company first. Helpers create an executive through the
 * REST adapter, then log in by filling LoginActivity's fields and clicking. They wait for its
 * loading view to hide and follow the activity it started. Other helpers switch the shadow network
 * off and back on, run the splash for its three seconds, or seed check-in sessions through the
 * API. Tests assert on toasts, dialogs, next-started activities, visible texts and the server's
 * rows.
 */
package in.welsadex.mpostracking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import in.welsadex.mpostracking.activities.ChangePasswordActivity;
import in.welsadex.mpostracking.activities.HomeActivity;
import in.welsadex.mpostracking.activities.LoginActivity;
import in.welsadex.mpostracking.activities.MapsActivity;
import in.welsadex.mpostracking.activities.SplashActivity;
import in.welsadex.mpostracking.activities.UserHomeActivity;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The executive's jobs on the way in and on the home screen's tabs: the start behind the licence
 * check, log in, the monthly register with its map, change password and About. Check-in, tracking,
 * check-out and log out are in ExecutiveTrackingTest.
 */
public class ExecutiveTest extends AppTestBase {

    /**
     * Runs before each test in the class, granting both fine and coarse location in the shadow
     * application.
     */
    @Before
    public void grantLocation() {
        // UserHomeActivity asks for location when it is not granted; granted, it asks nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** An executive of the activated company, created as UserCreateActivity creates it; returns the user name. */
    static String executive(String password) {
        // The counter plus the nanoTime remainder keeps usernames distinct, both within one
        // company and across tests that share the server.
        String name = unique("exec");
        // The customer id is read from the auth details that activatedCompany stored, so the
        // executive belongs to the last company activated; call idles the looper until Retrofit
        // delivers a body or a failure.
        APIResponse.CreateUser created = call(cb -> MSpotpplication.mRESTAdapter.getCreateUser(new APIRequests.CreateUser(
                "" + Utils.getCustomerId(RuntimeEnvironment.getApplication()), "Exec " + name, name, password), cb));
        // The server's message is the assertion text, so a refused creation reports its reason.
        assertTrue(created.message, created.isSuccess());
        return name;
    }

    /** Logs in on LoginActivity and waits for the answer. */
    static LoginActivity logIn(String user, String password) {
        // setup() runs create, start and resume, so the views exist before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // The wait targets the loading view rather than finishing, so refused logins, where the
        // activity stays open, also return. If validation stops the login before the view is
        // shown, the condition already holds and the wait ends at once.
        waitFor(() -> login.findViewById(R.id.emptyLoading).getVisibility() != View.VISIBLE);
        return login;
    }

    /** A new executive of the activated company, logged in, on the home screen. */
    static UserHomeActivity executiveHome() {
        String exec = executive("pw");
        // started asserts that the login launched UserHomeActivity and builds that activity from
        // the recorded intent.
        return started(logIn(exec, "pw"), UserHomeActivity.class);
    }

    /**
     * The active network saved when going offline, so that online(true) can restore the same
     * NetworkInfo; if nothing was saved, it stays null and the device stays offline.
     */
    private static NetworkInfo network;

    /** Turns the network off, or back on. */
    static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            // Only the off switch records the current network, which is restored later.
            network = manager.getActiveNetworkInfo();
        }
        // A null active network is what the app's connectivity checks see as no connection.
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    /** The screen the splash goes to once its three seconds are over. */
    static String splashGoesTo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing three seconds of looper time runs the splash's delayed step, which starts its
        // next activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return next(splash);
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so a second call returns the
     * activity started after it.
     */
    static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The user as the app stores it after logging in. */
    static APIResponse.UserLogin.UserLoginData loggedIn(String user, String password) {
        // Logs in through the API rather than the screen, producing the same data object that
        // Utils.setUser stores; the splash can then be run with a user already stored.
        APIResponse.UserLogin login = call(cb -> MSpotpplication.mRESTAdapter.getUserLogin(new APIRequests.UserLogin(user, password,
                "" + Utils.getCustomerId(RuntimeEnvironment.getApplication()), "mac", "device"), cb));
        assertTrue(login.message, login.isSuccess());
        // The first entry of data is the user record.
        return login.data.get(0);
    }

    @Test
    public void startGoesToTheStoredUsersHome() {
        // Thirty days left brings no expiry dialog here, unlike the five days in the next test, so
        // the splash goes straight on.
        String company = activatedCompany(30);
        assertEquals(LoginActivity.class.getName(), splashGoesTo());

        // Which home the splash opens depends only on the stored user: the executive's record
        // leads to UserHomeActivity, the admin's to HomeActivity.
        Utils.setUser(RuntimeEnvironment.getApplication(), loggedIn(executive("pw"), "pw"));
        assertEquals(UserHomeActivity.class.getName(), splashGoesTo());

        Utils.setUser(RuntimeEnvironment.getApplication(), loggedIn("admin@" + company, "9000000000"));
        assertEquals(HomeActivity.class.getName(), splashGoesTo());
    }

    @Test
    public void startWarnsBeforeExpiryAndStopsWhenExpired() {
        // activatedCompany stores as the expiry date the date of now plus five days and twelve
        // hours.
        activatedCompany(5);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The warning is already showing after setup, before any looper time has passed.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // Five days and a half ahead, counted in whole days from now: 4 or 5 by the time of day.
        String message = shadowOf(warning).getMessage().toString();
        assertTrue(message, message.matches("App expired within [45] days"));
        // Dismissing the warning with the negative button lets the splash carry on to login once
        // its three seconds pass.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), next(splash));

        // A negative day count sets the stored expiry date behind the current time, so the splash
        // shows the expired dialog instead of the warning.
        activatedCompany(-1);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App expired Contact support Team", shadowOf(expired).getMessage().toString());
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The refusal toast arrives asynchronously after the button click, so the test waits for
        // it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Activation refused: this code is not licensed", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Once expired, the splash starts no activity, even after its delay has run.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void executiveAndAdminLogInToTheirHomes() {
        String company = activatedCompany(30);
        String exec = executive("secret");
        UserHomeActivity home = started(logIn(exec, "secret"), UserHomeActivity.class);
        // texts lists the visible text views one per line, so the match requires the name line to
        // be followed directly by the role line.
        assertTrue(texts(home.findViewById(R.id.fragmentContainer)).contains("Exec " + exec + "\nexecutive staff\n"));

        HomeActivity admin = started(logIn("admin@" + company, "9000000000"), HomeActivity.class);
        // "Contact" is the contact name that activatedCompany registers, shown above the admin's
        // role.
        assertTrue(texts(admin.getWindow().getDecorView()).contains("Contact\nadmin\n"));
    }

    @Test
    public void loginNamesWhatIsMissingOrWrong() {
        activatedCompany(30);
        String exec = executive("secret");
        // Each attempt builds a new LoginActivity, and the latest toast names the field that
        // failed its check.
        logIn("", "secret");
        assertEquals("Complete usernmae", ShadowToast.getTextOfLatestToast());
        logIn(exec, "");
        assertEquals("Complete password", ShadowToast.getTextOfLatestToast());
        LoginActivity login = logIn(exec, "wrong");
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        // After a wrong password, nothing is started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A check-in on the day at 09:00 with the points, and its check-out at 18:00 if asked, through the app's API. */
    static void session(String customer, String user, String day, String points, boolean checkOut) {
        // Check-in at 09:00 on the given day at fixed coordinates, with "Office" as the place
        // name; its response data is the id that the check-out sends back.
        APIResponse.CheckIn in = call(cb -> MSpotpplication.mRESTAdapter.getCheckIn2(new APIRequests.ChekIn(customer, user,
                day + " 09:00:00", "12.97", "77.59", "5.0", "0.0", "Office", ""), cb));
        assertTrue(in.message, in.isSuccess());
        // When points is null, the upload is skipped; otherwise points is a JSON array text sent
        // as tracked points for this user.
        if (points != null) {
            APIResponse.LocationSave saved = call(cb -> MSpotpplication.mRESTAdapter.getUserLocationChange(
                    new APIRequests.LocationSave(customer, user, points), cb));
            assertTrue(saved.message, saved.isSuccess());
        }
        if (checkOut) {
            APIResponse.CheckOut out = call(cb -> MSpotpplication.mRESTAdapter.getCheckOut(new APIRequests.ChekOut(customer, in.data,
                    day + " 18:00:00"), cb));
            assertTrue(out.message, out.isSuccess());
        }
    }

    @Test
    public void registerShowsTheMonthAndARowOpensItsMap() {
        activatedCompany(30);
        UserHomeActivity home = executiveHome();
        String customer = "" + Utils.getCustomerId(home), user = Utils.getUserId(home);
        // Three sessions are seeded: April 2 closed, March 5 closed with two points, and March 7
        // left open.
        session(customer, user, "2024-04-02", null, true);
        session(customer, user, "2024-03-05", "[{\"_id\":\"1\",\"latitude\":\"12.98\",\"longitude\":\"77.6\",\"date\":\"2024-03-05\",\"time\":\"10:00:00\"},"
                + "{\"_id\":\"2\",\"latitude\":\"12.99\",\"longitude\":\"77.61\",\"date\":\"2024-03-05\",\"time\":\"11:00:00\"}]", true);
        session(customer, user, "2024-03-07", null, false);

        home.findViewById(R.id.btnInOutRegister).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.btnSearch).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March; the register then lists only the two
        // March sessions.
        picker.updateDate(2024, 2, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = home.findViewById(R.id.lvCheckRegister);
        // The adapter is set once the server answers. populateItems makes the shadow ListView
        // create child views, so getChildAt returns rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        assertEquals("Check in\n2024-03-05\n09:00:00\nCheck out\n2024-03-05\n18:00:00\n", texts(list.getChildAt(0)));
        // A check-in that is still open shows "Now Checked In" where the check-out date and time
        // would be.
        assertEquals("Check in\n2024-03-07\n09:00:00\nCheck out\nNow Checked In\n", texts(list.getChildAt(1)));

        // Clicking the March 5 row opens MapsActivity for that session.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MapsActivity maps = started(home, MapsActivity.class);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map arrives through getMapAsync on the looper, so the test waits for three markers:
        // the check-in place plus the two uploaded points.
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == 3);
        StringBuilder markers = new StringBuilder();
        for (Marker marker : map[0].getMarkers()) {
            markers.append(marker.getTitle()).append(' ').append(marker.getPosition().latitude).append(';');
        }
        // Markers appear in the order they were added: the check-in, titled by its place name,
        // then each point, titled by its time.
        assertEquals("Office 12.97;10:00:00 12.98;11:00:00 12.99;", markers.toString());
    }

    /** Settings tab, then its change password row. */
    static ChangePasswordActivity changePassword(UserHomeActivity home) {
        // Switching tabs replaces the fragment, and idling lets that commit so btnChangePassword
        // can be found.
        home.findViewById(R.id.btnSettings).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.btnChangePassword).performClick();
        return started(home, ChangePasswordActivity.class);
    }

    static void fill(ChangePasswordActivity change, String current, String password, String confirm) {
        ((EditText) change.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) change.findViewById(R.id.etPassword)).setText(password);
        ((EditText) change.findViewById(R.id.etConfirmPassword)).setText(confirm);
        // fill leaves the activity open; callers read the toast or wait for the activity to
        // finish.
        change.findViewById(R.id.btnChangepwd).performClick();
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneDoesNot() {
        activatedCompany(30);
        String exec = executive("old");
        ChangePasswordActivity change = changePassword(started(logIn(exec, "old"), UserHomeActivity.class));
        fill(change, "old", "new1", "new1");
        // The activity finishes only after the server accepts the change.
        waitFor(change::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());

        // After the change, the old password starts no activity and gives the invalid-login toast.
        assertNull(shadowOf(logIn(exec, "old")).getNextStartedActivity());
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertEquals(UserHomeActivity.class.getName(), next(logIn(exec, "new1")));
    }

    @Test
    public void changePasswordChecksTheForm() {
        activatedCompany(30);
        String exec = executive("old");
        ChangePasswordActivity change = changePassword(started(logIn(exec, "old"), UserHomeActivity.class));
        // Empty new passwords are rejected before their match is checked.
        fill(change, "old", "", "");
        assertEquals("Please Complete Change Passwrod from", ShadowToast.getTextOfLatestToast());
        fill(change, "old", "new1", "new2");
        assertEquals("Password miss match", ShadowToast.getTextOfLatestToast());
        fill(change, "wrong", "new1", "new1");
        assertEquals("Current Password Invalid", ShadowToast.getTextOfLatestToast());
        // The network goes off only after the other checks, which need it. This attempt is then
        // refused before any request is sent.
        online(false);
        fill(change, "old", "new1", "new1");
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // The server's row shows that none of the four attempts changed the stored password.
        assertEquals("old", rows("user", "username", exec).get(0).get("password").getAsString());
    }

    @Test
    public void aboutTabShowsTheCompany() {
        activatedCompany(30);
        UserHomeActivity home = executiveHome();
        home.findViewById(R.id.btnAbout).performClick();
        // Idling commits the About fragment before its texts are read.
        ShadowLooper.idleMainLooper();
        assertTrue(texts(home.findViewById(R.id.fragmentContainer)).contains("Northwind"));
    }
}
