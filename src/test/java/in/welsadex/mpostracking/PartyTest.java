/*
 * Drives the executive's parties tab and the add and edit party form through Robolectric. Areas
 * and parties are seeded with blocking REST calls before any screen opens. Each test then logs an
 * executive in and opens UserHomeActivity on its parties tab with partiesTab, which waits until
 * the list shows the expected count and the refresh has stopped. Rows are built straight from the
 * list adapter. Map helpers wait for the fragment's GoogleMap and read its markers by reflection.
 * Saved results are checked by reading the stored rows back with rows.
 */
package in.welsadex.mpostracking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.welsadex.mpostracking.activities.AddNewCustomerActivity;
import in.welsadex.mpostracking.activities.PartyMapActivity;
import in.welsadex.mpostracking.activities.UserHomeActivity;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6, jobs 1 and 2: the executive's parties tab, and adding and editing a party.
 */
public class PartyTest extends AppTestBase {

    /** Spinners select as on a device (a laid-out row is handed to onItemSelected), not by Robolectric's shortcut. */
    @Before
    public void realSpinners() {
        // Set in @Before, so it is already in place when any screen of the test is built.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Cleared after each test so the property does not carry over to other tests run in the same
     * JVM.
     */
    @After
    public void plainSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** An area of the company, added as AreaMasterActivity adds it. */
    static void area(String name) {
        // Blocks on the REST callback through call. The customer id comes from Utils for the
        // application context and is made a string by concatenation.
        APIResponse.ManageAreaMaster r = call(cb -> MSpotpplication.mRESTAdapter.manageAreaMaster(new APIRequests.ManageAreaMaster(
                "" + Utils.getCustomerId(RuntimeEnvironment.getApplication()), name, "0"), cb));
        // Fails with the server's own message, so a refused seed stops the test at its cause
        // rather than at a later count mismatch.
        assertTrue(r.message, r.isSuccess());
    }

    /** A party of the company, saved as AddNewCustomerActivity saves a new one. */
    static void party(String name, String area, String contactNo, String email, double lat, double lng) {
        APIResponse.ManagePartyMaster r = call(cb -> MSpotpplication.mRESTAdapter.managePartyMaster(new APIRequests.ManagePartyMaster(
                "" + Utils.getCustomerId(RuntimeEnvironment.getApplication()), "0", "0", name, "Place", name + " Road", "", "",
                contactNo, email, "State", "", "Owner of " + name, "0.0", area, "" + lat, "" + lng, "10.0", "0"), cb));
        assertTrue(r.message, r.isSuccess());
    }

    /** The home screen of the logged-in executive, on its parties tab once the list has loaded. */
    static UserHomeActivity partiesTab(int parties) {
        // setup() runs create, start and resume, so the home screen is live before its tab button
        // is clicked.
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
        // Switches to the parties tab. The wait below also checks that the list view is present,
        // so it tolerates the tab's views appearing after the click.
        home.findViewById(R.id.btnCustomer).performClick();
        // Waiting for both the count and a stopped SwipeRefreshLayout keeps the helper from
        // returning while a load is still running. For example, partiesTab(2) after one form save
        // waits until the reloaded list holds both parties.
        waitFor(() -> home.findViewById(R.id.lvPartyDetails) != null && count(home) == parties
                && !((SwipeRefreshLayout) home.findViewById(R.id.swipeRefresh)).isRefreshing());
        return home;
    }

    /**
     * Counts adapter items, which after a search or an area filter are only the matching parties,
     * not all loaded ones.
     */
    static int count(Activity screen) {
        return ((ListView) screen.findViewById(R.id.lvPartyDetails)).getAdapter().getCount();
    }

    /** The row of the list that shows the party, as the list's adapter makes it. */
    static View row(Activity screen, String partyName) {
        // Rows come from getView(i, null, list), not from laid-out children. So rows beyond the
        // screen are found too, and each call returns a new view.
        ListView list = screen.findViewById(R.id.lvPartyDetails);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matching the name plus its newline stops a shorter name from matching a longer one
            // that starts with it, such as "Alpha" against "Alpha Traders".
            if (texts(row).startsWith(partyName + "\n")) {
                return row;
            }
        }
        throw new AssertionError(partyName + " not listed");
    }

    /** Taps a row's action, with the row's action bar opened first as a user opens it. */
    static void action(Activity screen, String partyName, int button) {
        // Both clicks go to this one view: row() builds a fresh view on each call, so opening the
        // bar on one row view would not open it on another.
        View row = row(screen, partyName);
        row.findViewById(R.id.detailView).performClick();
        row.findViewById(button).performClick();
    }

    /** The map that the screen's map fragment handed to the screen. */
    static GoogleMap map(FragmentActivity screen, int fragmentId) {
        // A one-element array lets the lambda store the map, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        // getMapAsync may deliver the map later, so the wait polls until the callback has fired.
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /**
     * getDeclaredField throws NoSuchFieldException, a ReflectiveOperationException, if the field
     * is absent. The cast to a generic list is unchecked, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    static List<Marker> markers(GoogleMap map) throws ReflectiveOperationException {
        java.lang.reflect.Field markers = GoogleMap.class.getDeclaredField("markers");
        // The field is private, so access must be opened before get can read it.
        markers.setAccessible(true);
        return (List<Marker>) markers.get(map);
    }

    /** Picks the spinner row that shows the text. */
    static void select(Spinner spinner, String text) {
        // The whole row text must equal the option plus one newline, so "South" would not pick a
        // row reading "South East".
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (texts(spinner.getAdapter().getView(i, null, spinner)).equals(text + "\n")) {
                spinner.setSelection(i);
                // Runs whatever the selection queued on the main thread, such as the area filter,
                // before the caller polls the count or saves the form.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    /**
     * Each row's text already ends in a newline, so three areas give "All\nNorth\nSouth\n".
     */
    static String spinnerTexts(Spinner spinner) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            shown.append(texts(spinner.getAdapter().getView(i, null, spinner)));
        }
        return shown.toString();
    }

    /**
     * setText notifies any TextWatcher on the field, just as typing would.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Answers the location confirmation that the map gesture raised. */
    static void confirm(int button) {
        // Takes the most recent AlertDialog, so it must be called right after the gesture that
        // raised it. The message check fails if some other dialog was shown last.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you want to change customer location?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Lets the screen finish handling the answer before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** The actions of the intents the screen started since the last look, in order. */
    static String startedActions(Activity screen) {
        StringBuilder actions = new StringBuilder();
        // getNextStartedActivity removes each intent it returns, so a second call with nothing new
        // gives "". The permission test relies on this to clear intents started while the home
        // screen opened.
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity()) {
            actions.append(next.getAction()).append('\n');
        }
        return actions.toString();
    }

    /**
     * A GPS fix as the my-location listener receives it. The form is expected to save its
     * accuracy, 25 for the Eta Textiles fix.
     */
    static Location fix(double lat, double lng, float accuracy) {
        Location fix = new Location("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        return fix;
    }

    static void online(boolean on) {
        // A null active network is how these tests put the app offline; on = true installs a
        // connected Wi-Fi network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void partiesTabListsSearchesFiltersCallsMailsAndMapsParties() throws Exception {
        // Seeds two areas and three parties, one with no email or location. CALL_PHONE is granted
        // so the call button dials at once instead of asking.
        activatedCompany(30);
        area("North");
        area("South");
        party("Alpha Traders", "North", "9811112222", "alpha@example.in", 12.97, 77.59);
        party("Beta Stores", "South", "9822223333", "beta@example.in", 13.08, 80.27);
        party("Alpine Foods", "North", "9833334444", "", 0, 0);
        loggedInExecutive();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        UserHomeActivity home = partiesTab(3);
        String alpha = texts(row(home, "Alpha Traders"));
        assertTrue(alpha, alpha.startsWith("Alpha Traders\nAlpha Traders Road\n9811112222\n"));

        // Lowercase "alp" is expected to match Alpha Traders and Alpine Foods but not Beta Stores,
        // hence 2. Clearing the box brings all 3 back.
        type(home, R.id.etSearch, "alp");
        waitFor(() -> count(home) == 2);
        row(home, "Alpine Foods");
        type(home, R.id.etSearch, "");
        waitFor(() -> count(home) == 3);

        // The area spinner offers All first, then the seeded areas. Picking South leaves only Beta
        // Stores.
        Spinner areas = home.findViewById(R.id.spinnerArea);
        assertEquals("All\nNorth\nSouth\n", spinnerTexts(areas));
        select(areas, "South");
        waitFor(() -> count(home) == 1);
        row(home, "Beta Stores");

        // With CALL_PHONE granted, the call button starts ACTION_CALL on a tel: URI built from the
        // party's number.
        action(home, "Beta Stores", R.id.btnCall);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:9822223333", dial.getDataString());

        // The mail is wrapped in a chooser. The SEND intent with the party's address sits in
        // EXTRA_INTENT, and the chooser's title is in EXTRA_TITLE.
        action(home, "Beta Stores", R.id.btnMail);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals("Mail customer", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"beta@example.in"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The map button opens PartyMapActivity, whose first marker must carry the party name at
        // its saved coordinates. A delta of 0 demands that 13.08 and 80.27 come back exactly.
        action(home, "Beta Stores", R.id.btnMap);
        PartyMapActivity partyMap = started(home, PartyMapActivity.class);
        Marker marker = markers(map(partyMap, R.id.map)).get(0);
        assertEquals("Beta Stores", marker.getTitle());
        assertEquals(13.08, marker.getPosition().latitude, 0);
        assertEquals(80.27, marker.getPosition().longitude, 0);
    }

    @Test
    public void partyActionsAskForThePhonePermissionAndNeedANumberAnAddressAndALocation() {
        activatedCompany(30);
        // Gamma Mart has no number, email or location; Delta Agencies has only a number.
        party("Gamma Mart", "", "", "", 0, 0);
        party("Delta Agencies", "", "9844445555", "", 0, 0);
        loggedInExecutive();
        // Location was allowed when the home screen asked for it, so no other request is pending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UserHomeActivity home = partiesTab(2);
        // Empties the started-activity queue, so the later checks see only what the taps start.
        startedActions(home);

        // Without CALL_PHONE the tap requests it. Robolectric records that request as a started
        // intent with ACTION_REQUEST_PERMISSIONS, and no call intent is started.
        action(home, "Delta Agencies", R.id.btnCall);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS + "\n", startedActions(home));
        // Robolectric shows no system dialog, so the grant and the result callback are made
        // directly. The screen only toasts and does not dial, so the user has to tap again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granded ,Call again", ShadowToast.getTextOfLatestToast());
        // The second tap dials, and exactly one intent is started.
        action(home, "Delta Agencies", R.id.btnCall);
        assertEquals(Intent.ACTION_CALL + "\n", startedActions(home));

        // Each missing field gets its own toast and starts nothing, which the empty string from
        // startedActions confirms.
        action(home, "Gamma Mart", R.id.btnCall);
        assertEquals("No Contact No ", ShadowToast.getTextOfLatestToast());
        action(home, "Gamma Mart", R.id.btnMail);
        assertEquals("No Email address", ShadowToast.getTextOfLatestToast());
        action(home, "Gamma Mart", R.id.btnMap);
        assertEquals("Location not set for current party", ShadowToast.getTextOfLatestToast());
        assertEquals("", startedActions(home));

        // Offline, Try Again shows the no-network view but keeps the two listed parties.
        online(false);
        home.findViewById(R.id.btnTryAgain).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_network).getVisibility());
        assertEquals(2, count(home));
        // Back online, the retry is expected to hide the no-network view once the reload answers,
        // which is why this step waits.
        online(true);
        home.findViewById(R.id.btnTryAgain).performClick();
        waitFor(() -> home.findViewById(R.id.empty_network).getVisibility() == View.GONE);
    }

    @Test
    public void addAPartyWithALongPressAndEditItWithAMarkerDrag() {
        activatedCompany(30);
        area("North");
        area("South");
        party("Alpha Traders", "North", "9811112222", "", 0, 0);
        loggedInExecutive();
        UserHomeActivity home = partiesTab(1);

        home.findViewById(R.id.btnAddPArty).performClick();
        AddNewCustomerActivity form = started(home, AddNewCustomerActivity.class);
        // Waits for the form's map before the gestures below, so its long-click and drag listeners
        // are read only after the map reached the form.
        GoogleMap map = map(form, R.id.mapView);
        type(form, R.id.etPartyName, "Epsilon Retail");
        type(form, R.id.etAddress1, "4 Lake View");
        type(form, R.id.etState, "Kerala");
        type(form, R.id.etContactNo, "9855556666");
        type(form, R.id.etContactPerson, "Mary");
        type(form, R.id.etClosingBal, "1250.5");
        select(form.findViewById(R.id.spinnerArea), "South");
        // Calling the listener directly acts as the long press. The point is kept only because the
        // confirmation is answered Yes; the last test declines it with No.
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(9.93, 76.26));
        confirm(DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.btnSave).performClick();
        // Saving is asynchronous, and the form finishes once the server has answered.
        waitFor(form::isFinishing);
        assertEquals("Party saved", ShadowToast.getTextOfLatestToast());

        // The row stores the area by name, the typed balance and the long-pressed point. Accuracy
        // 10 is expected for a map-picked point, since no GPS fix was involved.
        JsonObject saved = rows("party", "partyName", "Epsilon Retail").get(0);
        assertEquals("South", saved.get("areaMaster").getAsString());
        assertEquals("Mary", saved.get("contactPerson").getAsString());
        assertEquals(1250.5, saved.get("closingBalance").getAsDouble(), 0);
        assertEquals(9.93, saved.get("latitude").getAsDouble(), 0);
        assertEquals(76.26, saved.get("longitude").getAsDouble(), 0);
        assertEquals(10, saved.get("accuracy").getAsDouble(), 0);

        // A fresh home screen reloads the list, which now holds 2 parties.
        UserHomeActivity again = partiesTab(2);
        action(again, "Epsilon Retail", R.id.btnEdit);
        AddNewCustomerActivity edit = started(again, AddNewCustomerActivity.class);
        // The edit form opens already filled from the saved party.
        assertEquals("Mary", ((EditText) edit.findViewById(R.id.etContactPerson)).getText().toString());
        type(edit, R.id.etContactPerson, "John");
        // The drag end is delivered with a new Marker at the new point. After Yes, the form saves
        // that marker's position.
        map(edit, R.id.mapView).getOnMarkerDragListener().onMarkerDragEnd(
                new Marker(new MarkerOptions().position(new LatLng(9.95, 76.3)).title("new location")));
        confirm(DialogInterface.BUTTON_POSITIVE);
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(edit::isFinishing);

        // Looking the row up by the saved id shows the edit updated the same record. The contact
        // and location change, the area is kept, and the company still has 2 parties, so no copy
        // was added.
        List<JsonObject> now = rows("party", "id", saved.get("id").getAsString());
        assertEquals("John", now.get(0).get("contactPerson").getAsString());
        assertEquals("South", now.get(0).get("areaMaster").getAsString());
        assertEquals(9.95, now.get(0).get("latitude").getAsDouble(), 0);
        assertEquals(76.3, now.get(0).get("longitude").getAsDouble(), 0);
        assertEquals(2, rows("party", "customerId", saved.get("customerId").getAsString()).size());
    }

    @Test
    public void partyFormChecksItsFieldsInOrderAndTakesAMapLocationOnlyOnYes() {
        activatedCompany(30);
        loggedInExecutive();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This company has no parties, so the tab waits for an empty list.
        UserHomeActivity home = partiesTab(0);

        home.findViewById(R.id.btnAddPArty).performClick();
        AddNewCustomerActivity form = started(home, AddNewCustomerActivity.class);
        GoogleMap map = map(form, R.id.mapView);
        // Each entry holds the field id as a string, its expected error and a valid value. The
        // array order is the order in which the form is expected to check its fields.
        String[][] checks = {{"" + R.id.etPartyName, "Enter Party Name", "Zeta Hardware"}, {"" + R.id.etAddress1, "Enter Party Address1", "7 Hill Street"},
                {"" + R.id.etState, "Enter State", "Goa"}, {"" + R.id.etContactNo, "Enter contact no", "9866667777"},
                {"" + R.id.etContactPerson, "Enter Contact Person", "Ravi"}};
        // Save is pressed with the field empty and then with only spaces, and both must give the
        // same error, so blank text does not pass. The earlier fields already hold valid values,
        // so the error lands on this field.
        for (String[] check : checks) {
            EditText field = form.findViewById(Integer.parseInt(check[0]));
            form.findViewById(R.id.btnSave).performClick();
            assertEquals(check[1], String.valueOf(field.getError()));
            field.setText("  ");
            form.findViewById(R.id.btnSave).performClick();
            assertEquals(check[1], String.valueOf(field.getError()));
            field.setText(check[2]);
        }

        // Both a my-location fix and a long press are declined, so the form keeps no location.
        map.getOnMyLocationClickListener().onMyLocationClick(fix(15.49, 73.82, 25));
        confirm(DialogInterface.BUTTON_NEGATIVE);
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(15.5, 73.9));
        confirm(DialogInterface.BUTTON_NEGATIVE);
        // With all fields valid but offline, Save only shows a toast and the form stays open.
        online(false);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("No network Connection", ShadowToast.getTextOfLatestToast());
        // Online, the save goes through with 0, 0 as the location, since both points were
        // declined.
        online(true);
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);
        JsonObject zeta = rows("party", "partyName", "Zeta Hardware").get(0);
        assertEquals(0, zeta.get("latitude").getAsDouble(), 0);
        assertEquals(0, zeta.get("longitude").getAsDouble(), 0);

        // A second form accepts a my-location fix. It saves the fix's coordinates and its accuracy
        // of 25, not the 10 seen for a long press.
        home.findViewById(R.id.btnAddPArty).performClick();
        AddNewCustomerActivity second = started(home, AddNewCustomerActivity.class);
        type(second, R.id.etPartyName, "Eta Textiles");
        type(second, R.id.etAddress1, "1 Bay Road");
        type(second, R.id.etState, "Goa");
        type(second, R.id.etContactNo, "9877778888");
        type(second, R.id.etContactPerson, "Anu");
        map(second, R.id.mapView).getOnMyLocationClickListener().onMyLocationClick(fix(15.49, 73.82, 25));
        confirm(DialogInterface.BUTTON_POSITIVE);
        second.findViewById(R.id.btnSave).performClick();
        waitFor(second::isFinishing);
        JsonObject eta = rows("party", "partyName", "Eta Textiles").get(0);
        assertEquals(15.49, eta.get("latitude").getAsDouble(), 0);
        assertEquals(73.82, eta.get("longitude").getAsDouble(), 0);
        assertEquals(25, eta.get("accuracy").getAsDouble(), 0);
    }
}
