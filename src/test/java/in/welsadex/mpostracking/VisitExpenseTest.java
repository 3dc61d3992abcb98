/*
 * Robolectric tests that drive the executive's visit and expense screens from the home tab through
 * to the records stored behind the REST adapter. Static helpers seed data through the same adapter
 * (visit form fields, purposes, categories, the expense switch, ready-made visits and expenses),
 * fake a GPS fix, and drive UI pieces the tests share: a home-tab tap, handing a finished screen's
 * result back, a date picker, list rows and print layout. Each test activates a company, logs an
 * executive in, clicks through the screens and then checks the stored rows, toasts or print
 * capture. The real-spinner-selection property and the static print capture are shared across
 * tests, so they are set and reset around each one.
 */
package in.welsadex.mpostracking;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import in.welsadex.mpostracking.activities.AddNewCustomerActivity;
import in.welsadex.mpostracking.activities.ExpenseUserListActivity;
import in.welsadex.mpostracking.activities.PartyDetailsActivity;
import in.welsadex.mpostracking.activities.UserDailyActivityNew;
import in.welsadex.mpostracking.activities.UserExpenseActivity;
import in.welsadex.mpostracking.activities.UserExpenseEditActivity;
import in.welsadex.mpostracking.activities.UserHomeActivity;
import in.welsadex.mpostracking.activities.UserViewDetailsActivity;
import in.welsadex.mpostracking.datatypes.PermissionData;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;

import static in.welsadex.mpostracking.PartyTest.online;
import static in.welsadex.mpostracking.PartyTest.select;
import static in.welsadex.mpostracking.PartyTest.spinnerTexts;
import static in.welsadex.mpostracking.PartyTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6, jobs 3 to 6: the executive's visit entry and own visits, expense entry and own expenses.
 */
@Config(shadows = {ExecutiveTrackingTest.OneAddressGeocoder.class, AdminTest.PrintSpy.class})
public class VisitExpenseTest extends AppTestBase {

    // Each test runs with the Robolectric real-spinner-selection property set, and with the print
    // capture cleared so a later null proves the test itself started no print job.
    @Before
    public void realSpinners() {
        // System properties are JVM-wide, so this value stays set until the @After method clears
        // it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AdminTest.PrintSpy.printed = null;
    }

    @After
    public void plainSpinners() {
        // Without this the property would stay set for later test classes in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    static String userId() {
        // Tests use this to match stored visit and expense rows, and the records they post
        // directly, to the executive logged in by the test.
        return Utils.getUserId(RuntimeEnvironment.getApplication());
    }

    static String customerId() {
        // Prefixing an empty string turns whatever Utils.getCustomerId returns into the String
        // that every request constructor here takes.
        return "" + Utils.getCustomerId(RuntimeEnvironment.getApplication());
    }

    /** The visit form's fields, set by the admin as AdminPermissionActivity sets them. */
    static void visitFields(int contNumber, int email, int purpose, int order, int payment) {
        // Each argument switches one form field, with 1 to show it and 0 to hide it; the second
        // test passes (1, 0, 0, 0, 0) and expects email, purpose, order and payment to be GONE
        // while the party and contact fields stay VISIBLE.
        PermissionData fields = new PermissionData();
        fields.contNumber = contNumber;
        fields.email = email;
        fields.purpuseofvisit = purpose;
        fields.order = order;
        fields.payment = payment;
        // All five switches travel as one JSON string with the "fields" type; if the server
        // refuses, its message becomes the assertion's message.
        APIResponse.ManageUserPermission r = call(cb -> MSpotpplication.mRESTAdapter.manageUserPermission2(
                new APIRequests.ManageUserPermission(customerId(), new Gson().toJson(fields), "fields"), cb));
        assertTrue(r.message, r.isSuccess());
    }

    static void purpose(String name) {
        // Each name added becomes an option in the visit form's purpose spinner; the first test
        // adds "Demo" and "Collection" and then selects the second.
        APIResponse.AddPurposeOfVisit r = call(cb -> MSpotpplication.mRESTAdapter.addpurposeofVisit(
                new APIRequests.AddPurposeOfVisit(customerId(), name), cb));
        assertTrue(r.message, r.isSuccess());
    }

    static void category(String name) {
        // Categories show in the expense spinner in the order they were added, so adding "Travel"
        // then "Food" yields "Travel\nFood\n".
        APIResponse.AddExpenseCategory r = call(cb -> MSpotpplication.mRESTAdapter.addexpensecategory(
                new APIRequests.AddExpenseCategory(customerId(), name), cb));
        assertTrue(r.message, r.isSuccess());
    }

    /** Expense entry on or off for the company, as AdminExpenseSettingsActivity sets it. */
    static void expenseEntry(String on) {
        // Passing "1" as on allows expense entry; a test that skips this call gets the "Expense
        // Entry Permission not set by Admin" toast from the home tab, and no screen opens.
        APIResponse.PermissionEnable r = call(cb -> MSpotpplication.mRESTAdapter.managePermission(
                new APIRequests.PermissionEnable(customerId(), "1", on), cb));
        assertTrue(r.message, r.isSuccess());
    }

    /** Location allowed, and the device's last fix. */
    static void locatedAt(double lat, double lng) {
        // The permission is granted first; without it the forms answer save with "Location Not
        // Recieved,Please Try again", as the validation tests show before they call this helper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The first test expects the saved latitude and longitude to equal these arguments exactly
        // (9.97 and 76.28), so the screens store the fix as given.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAltitude(12);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Taps a button of the executive's home tab. */
    static UserHomeActivity homeTap(int button) {
        // setup() runs the activity through create, start and resume, but the button may only
        // appear later, so the tap waits until findViewById finds it.
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(button) != null);
        PartyTest.startedActions(home);
        home.findViewById(button).performClick();
        return home;
    }

    /** Hands the result the called screen finished with back to its caller. */
    static void answer(Activity caller, Activity called) {
        // Robolectric does not carry setResult back to the caller by itself; receiveResult
        // delivers the called screen's result code and intent to the caller's onActivityResult,
        // and idling the main looper runs whatever that posts before the next assertion.
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String day(int daysAgo, String pattern) {
        // Calendar.add rolls across month and year ends, so subtracting daysAgo from today gives a
        // valid date on any day the test runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Locale.US keeps ASCII digits whatever the device locale; "yyyy-MM-dd" zero-pads to match
        // stored dates, while "yyyy-M-d" drops leading zeros to match the date buttons, so month 3
        // day 5 prints as 3 and 5.
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    /** Picks a day in the date picker that the date button opens. */
    static void pickDate(Activity screen, int button, int daysAgo) {
        // The click opens a DatePickerDialog, and idling lets it show so getLatestDialog returns
        // it.
        screen.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The day is computed as in day(), so a picked date and an expected date string for the
        // same daysAgo always agree.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing OK and idling again lets the screen's date listener update its button and
        // reload the list before the test reads the count.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The rows of the screen's list, as its adapter shows them. */
    static String rowsShown(Activity screen) {
        ListView list = screen.findViewById(R.id.lvActivityRegister);
        StringBuilder shown = new StringBuilder();
        // The adapter is checked on every pass, so a list that never got an adapter yields "",
        // which the empty-range test asserts.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row's texts are joined and followed by "--\n", so a one-row list ends with
            // "--\n" and row boundaries stay visible in failure messages.
            shown.append(texts(list.getAdapter().getView(i, null, list))).append("--\n");
        }
        return shown.toString();
    }

    static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.lvActivityRegister);
        // A null convertView makes the adapter build a new row, so the view reflects the adapter's
        // current state; the expense test relies on this to see the download button read "View"
        // after a download.
        return list.getAdapter().getView(position, null, list);
    }

    /** The number of pages the print document lays itself out on, for A4 landscape. */
    static int pages(PrintDocumentAdapter document) {
        // The one-element array lets the anonymous callback hand its result back out of its
        // method.
        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // A4 landscape at 300 by 300 dpi with no margins is the layout that the expected page
        // counts were measured against.
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4.asLandscape())
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // This relies on onLayout calling onLayoutFinished before it returns; otherwise info[0]
        // stays null and getPageCount throws a NullPointerException.
        document.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo result, boolean changed) {
                info[0] = result;
            }
        }, null);
        return info[0].getPageCount();
    }

    static void visit(String party, int daysAgo) {
        // Posts a visit for the logged-in executive straight to the server, dated daysAgo at
        // 10:30:00 with contact "Owner", so the list tests need no form; the third test expects
        // exactly these values in its first row.
        APIResponse.DailyActivityEntry r = call(cb -> MSpotpplication.mRESTAdapter.dailyActivityEntry2(new APIRequests.DailyActivityEntry(
                party, "Owner", "9800000000", "", "Demo", day(daysAgo, "yyyy-MM-dd"), "10:30:00", "100", "50",
                day(daysAgo, "yyyy-MM-dd") + " 10:31:00", customerId(), userId(),
                "ok", "9.9", "76.2", "0", "1 Beach Road"), cb));
        assertTrue(r.message, r.isSuccess());
    }

    static void expense(String category, String amount, int daysAgo) {
        // Posts an expense dated daysAgo at 09:00:00 for the logged-in executive, with no
        // attachment, so the list tests have rows without going through the form.
        APIResponse.ExpenseEntry r = call(cb -> MSpotpplication.mRESTAdapter.expenseEntry(new APIRequests.ExpenseEntry(
                category, amount, day(daysAgo, "yyyy-MM-dd"), "09:00:00", day(daysAgo, "yyyy-MM-dd") + " 09:01:00", customerId(),
                userId(), "bus", "9.9", "76.2", "0", "Station Road"), cb));
        assertTrue(r.message, r.isSuccess());
    }

    @Test
    public void dailyVisitWithAPartyAddedWhileChoosingIsSaved() {
        // The party picker should start with only Alpha Traders, which is why the test waits for a
        // count of 1 before adding a new party.
        activatedCompany(30);
        PartyTest.area("North");
        PartyTest.party("Alpha Traders", "North", "9811112222", "", 0, 0);
        visitFields(1, 1, 1, 1, 1);
        purpose("Demo");
        purpose("Collection");
        String user = loggedInExecutive();
        locatedAt(9.97, 76.28);

        UserHomeActivity home = homeTap(R.id.btnDailyActivity);
        UserDailyActivityNew visit = started(home, UserDailyActivityNew.class);
        // The address is filled in later than the screen opens, so the test waits for it before
        // using the form.
        waitFor(() -> text(visit, R.id.tvLocation).equals("MG Road, Bengaluru"));
        assertEquals(day(0, "yyyy-MM-dd"), text(visit, R.id.tvDate));

        visit.findViewById(R.id.btnSelectParty).performClick();
        PartyDetailsActivity picker = started(visit, PartyDetailsActivity.class);
        waitFor(() -> PartyTest.count(picker) == 1);
        picker.findViewById(R.id.btnAddPArty).performClick();
        AddNewCustomerActivity form = started(picker, AddNewCustomerActivity.class);
        type(form, R.id.etPartyName, "Kappa Medicals");
        type(form, R.id.etAddress1, "3 Church Lane");
        type(form, R.id.etState, "Kerala");
        type(form, R.id.etContactNo, "9899990000");
        type(form, R.id.etContactPerson, "Leela");
        type(form, R.id.etEmail, "kappa@example.in");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);
        // The order matters: the picker only finishes once it gets the form's result, and the
        // visit form only gets the new party from the picker's result.
        answer(picker, form);
        assertTrue(picker.isFinishing());
        answer(visit, picker);

        // The new party's name, contact person, number and email all come back through the
        // picker's result and fill the visit form.
        assertEquals("Kappa Medicals", text(visit, R.id.btnSelectParty));
        assertEquals("Leela", text(visit, R.id.etContactPerson));
        assertEquals("9899990000", text(visit, R.id.etContactNumber));
        assertEquals("kappa@example.in", text(visit, R.id.etEmail));
        select(visit.findViewById(R.id.spinnerPurpose), "Collection");
        type(visit, R.id.etOrderAmount, "1500");
        type(visit, R.id.etPaymentAmount, "700");
        type(visit, R.id.etRemarks, "Paid in part");
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(visit::isFinishing);
        assertEquals("Visit saved", ShadowToast.getTextOfLatestToast());

        // Joining many fields into one string checks them in a single assertion, so a failure
        // shows every mismatched value at once.
        JsonObject saved = rows("visit", "userId", userId()).get(0);
        assertEquals("Kappa Medicals", saved.get("customerName").getAsString());
        assertEquals("Leela|9899990000|kappa@example.in|Collection|1500|700|Paid in part|9.97|76.28|MG Road, Bengaluru|" + day(0, "yyyy-MM-dd"),
                String.join("|", saved.get("contactPerson").getAsString(), saved.get("contactNumber").getAsString(),
                        saved.get("email").getAsString(), saved.get("purposeOfVisit").getAsString(), saved.get("orderAmount").getAsString(),
                        saved.get("paymentAmount").getAsString(), saved.get("remarks").getAsString(), saved.get("latitude").getAsString(),
                        saved.get("longitude").getAsString(), saved.get("location").getAsString(), saved.get("vistDate").getAsString()));
        // A count of exactly 1 shows that saving the visit did not create the party a second time.
        assertEquals(1, rows("party", "partyName", "Kappa Medicals").size());
    }
    @Test
    public void visitFormShowsTheAdminsFieldsAndChecksThemBeforeSaving() {
        activatedCompany(30);
        PartyTest.party("Alpha Traders", "", "9811112222", "alpha@example.in", 0, 0);
        // Only the contact fields are switched on, so the assertions below expect email, purpose,
        // order and payment to be hidden.
        visitFields(1, 0, 0, 0, 0);
        loggedInExecutive();
        UserDailyActivityNew visit = started(homeTap(R.id.btnDailyActivity), UserDailyActivityNew.class);
        for (int shown : new int[]{R.id.btnSelectParty, R.id.etContactPerson, R.id.etContactNumber}) {
            assertEquals(View.VISIBLE, visit.findViewById(shown).getVisibility());
        }
        for (int hidden : new int[]{R.id.etEmail, R.id.spinnerPurpose, R.id.etOrderAmount, R.id.etPaymentAmount}) {
            assertEquals(View.GONE, visit.findViewById(hidden).getVisibility());
        }

        // The save checks run in a fixed order (party, contact person, contact number, location,
        // network), and each toast comes from the first check that fails.
        visit.findViewById(R.id.btnSave).performClick();
        assertEquals("Select Party", ShadowToast.getTextOfLatestToast());
        visit.findViewById(R.id.btnSelectParty).performClick();
        PartyDetailsActivity picker = started(visit, PartyDetailsActivity.class);
        waitFor(() -> PartyTest.count(picker) == 1);
        ListView parties = picker.findViewById(R.id.lvPartyDetails);
        parties.performItemClick(parties.getAdapter().getView(0, null, parties), 0, 0);
        answer(visit, picker);
        assertEquals("Alpha Traders", text(visit, R.id.btnSelectParty));

        // A single space is refused like an empty field, so the contact person must contain more
        // than whitespace.
        type(visit, R.id.etContactPerson, " ");
        visit.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter Contact Person", ShadowToast.getTextOfLatestToast());
        type(visit, R.id.etContactPerson, "Owner");
        type(visit, R.id.etContactNumber, "");
        visit.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter contact no", ShadowToast.getTextOfLatestToast());
        type(visit, R.id.etContactNumber, "9811112222");
        visit.findViewById(R.id.btnSave).performClick();
        assertEquals("Location Not Recieved,Please Try again", ShadowToast.getTextOfLatestToast());
        locatedAt(9.97, 76.28);
        // Once the fix is available, a save click makes the screen fetch the location, so the test
        // waits for the address before moving on.
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> text(visit, R.id.tvLocation).equals("MG Road, Bengaluru"));
        online(false);
        visit.findViewById(R.id.btnSave).performClick();
        // The row list stays empty after the offline attempt, so nothing is queued or saved while
        // there is no network.
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(rows("visit", "userId", userId()).isEmpty());
        online(true);
        visit.findViewById(R.id.btnSave).performClick();
        waitFor(visit::isFinishing);

        JsonObject saved = rows("visit", "userId", userId()).get(0);
        assertEquals("Alpha Traders", saved.get("customerName").getAsString());
        // Hidden fields are stored as empty strings, which leaves four empty slots at the end of
        // the joined value.
        assertEquals("Owner|9811112222||||", String.join("|", saved.get("contactPerson").getAsString(), saved.get("contactNumber").getAsString(),
                saved.get("email").getAsString(), saved.get("purposeOfVisit").getAsString(), saved.get("orderAmount").getAsString(),
                saved.get("paymentAmount").getAsString()));
    }

    @Test
    public void ownVisitsOfADateRangeAreCountedListedAndHandedToThePrintService() {
        activatedCompany(30);
        loggedInExecutive();
        // The visits are dated 0, 0, 5 and 20 days ago; the default range is today only, so the
        // count is 2, and moving the start back 6 days adds Gamma (5 days ago) but not Delta (20
        // days ago), giving 3.
        visit("Alpha Traders", 0);
        visit("Beta Stores", 0);
        visit("Gamma Mart", 5);
        visit("Delta Agencies", 20);
        UserDailyActivityNew daily = started(homeTap(R.id.btnDailyActivity), UserDailyActivityNew.class);
        daily.findViewById(R.id.btnViewDetails).performClick();
        UserViewDetailsActivity visits = started(daily, UserViewDetailsActivity.class);
        waitFor(() -> text(visits, R.id.tvVisitCount).equals("2"));
        // The from-date button shows the unpadded "yyyy-M-d" form, while the rows show the stored
        // "yyyy-MM-dd" date.
        assertEquals(day(0, "yyyy-M-d"), text(visits, R.id.btnfromDate));
        String shown = rowsShown(visits);
        assertTrue(shown, shown.startsWith("Customer\nAlpha Traders\nContact person\nOwner\nDate\n" + day(0, "yyyy-MM-dd") + "\nTime\n10:30:00\n"));
        assertTrue(shown, shown.contains("Beta Stores") && !shown.contains("Gamma Mart"));

        pickDate(visits, R.id.btnfromDate, 6);
        assertEquals(day(6, "yyyy-M-d"), text(visits, R.id.btnfromDate));
        waitFor(() -> text(visits, R.id.tvVisitCount).equals("3"));
        shown = rowsShown(visits);
        assertTrue(shown, shown.contains("Gamma Mart") && !shown.contains("Delta Agencies"));

        // With three visits in range, the print job must be a single page under the "MPOS Tracking
        // Document" name, and the screen shows a "Printer" toast.
        visits.findViewById(R.id.btnPrinter).performClick();
        assertEquals("Printer", ShadowToast.getTextOfLatestToast());
        assertEquals("MPOS Tracking Document", AdminTest.PrintSpy.name);
        assertEquals(1, pages(AdminTest.PrintSpy.printed));
    }

    @Test
    public void ownVisitsPrintEveryRowAndShowNoneForAnEmptyRangeOrOffline() {
        activatedCompany(30);
        loggedInExecutive();
        for (int i = 0; i < 20; i++) {
            visit("Party " + i, 0);
        }
        // The list screen is built directly and loads today's visits without opening the home tab
        // or the visit form.
        UserViewDetailsActivity visits = Robolectric.buildActivity(UserViewDetailsActivity.class).setup().get();
        waitFor(() -> text(visits, R.id.tvVisitCount).equals("20"));
        visits.findViewById(R.id.btnPrinter).performClick();
        // 13 visits fill a landscape page.
        assertEquals(2, pages(AdminTest.PrintSpy.printed));

        AdminTest.PrintSpy.printed = null;
        online(false);
        // Reloading offline resets the count to "0", and the print button then starts no job, so
        // nothing stale is printed.
        visits.findViewById(R.id.btnTryAgain).performClick();
        assertEquals("0", text(visits, R.id.tvVisitCount));
        visits.findViewById(R.id.btnPrinter).performClick();
        assertNull(AdminTest.PrintSpy.printed);
        online(true);
        // The range from 12 to 10 days ago holds none of the visits, which are all dated today, so
        // the list shows no rows and nothing is printed.
        pickDate(visits, R.id.btntoDate, 10);
        pickDate(visits, R.id.btnfromDate, 12);
        waitFor(() -> text(visits, R.id.tvVisitCount).equals("0"));
        assertEquals("", rowsShown(visits));
        visits.findViewById(R.id.btnPrinter).performClick();
        assertNull(AdminTest.PrintSpy.printed);

        online(false);
        visits.findViewById(R.id.btnTryAgain).performClick();
        // A second offline reload shows the no-network view instead of the list.
        assertEquals(View.VISIBLE, visits.findViewById(R.id.empty_network).getVisibility());
    }
    /** The expense entry screen, opened from the home tab once the server has allowed it. */
    static UserExpenseActivity expenseEntryScreen() {
        // The screen opens only after the home tab has checked the expense permission with the
        // server, so the test waits for the started activity.
        UserHomeActivity home = homeTap(R.id.btnExpenseEntry);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return started(home, UserExpenseActivity.class);
    }

    @Test
    public void expenseWithAnAttachmentIsSaved() throws Exception {
        activatedCompany(30);
        category("Travel");
        category("Food");
        expenseEntry("1");
        loggedInExecutive();
        locatedAt(9.97, 76.28);

        UserExpenseActivity entry = expenseEntryScreen();
        waitFor(() -> text(entry, R.id.tvLocation).equals("MG Road, Bengaluru"));
        // The category spinner lists the two categories in the order they were added.
        assertEquals("Travel\nFood\n", spinnerTexts(entry.findViewById(R.id.spinnerCategory)));
        assertEquals(day(0, "yyyy-MM-dd"), text(entry, R.id.tvDate));
        // The time is shown as HH:mm:ss, and the saved row later has to carry this same text.
        assertTrue(text(entry, R.id.tvTime).matches("\\d\\d:\\d\\d:\\d\\d"));
        select(entry.findViewById(R.id.spinnerCategory), "Food");
        type(entry, R.id.etAmount, "350");
        type(entry, R.id.etRemarks, "Lunch with client");

        // Attach sends an ACTION_GET_CONTENT intent; the test answers it with a file URI for a
        // file it wrote to the cache directory, and the button then shows that file's name.
        entry.findViewById(R.id.btnAttach).performClick();
        Intent pick = shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File bill = new File(entry.getCacheDir(), "bill.txt");
        Files.write(bill.toPath(), "Lunch 350".getBytes(StandardCharsets.UTF_8));
        shadowOf(entry).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bill)));
        assertEquals("bill.txt", text(entry, R.id.btnAttach));
        entry.findViewById(R.id.btnSave).performClick();
        waitFor(entry::isFinishing);
        assertEquals("Expense saved", ShadowToast.getTextOfLatestToast());

        JsonObject saved = rows("expense", "userId", userId()).get(0);
        // The stored expense keeps the shown date, time and address, and records the attachment
        // under its file name "bill.txt".
        assertEquals("Food|350|Lunch with client|" + day(0, "yyyy-MM-dd") + "|" + text(entry, R.id.tvTime) + "|MG Road, Bengaluru|bill.txt",
                String.join("|", saved.get("expenseCategory").getAsString(), saved.get("expenseAmount").getAsString(),
                        saved.get("remarks").getAsString(), saved.get("expenseDate").getAsString(), saved.get("expenseTime").getAsString(),
                        saved.get("location").getAsString(), saved.get("attachfilename").getAsString()));
    }

    @Test
    public void expenseEntryNeedsTheAdminsPermissionACategoryAnAmountAndALocation() {
        activatedCompany(30);
        loggedInExecutive();
        // With no permission set yet, the tap yields only a toast and starts no screen.
        UserHomeActivity home = homeTap(R.id.btnExpenseEntry);
        waitFor(() -> "Expense Entry Permission not set by Admin".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).peekNextStartedActivity());

        expenseEntry("1");
        // No category exists yet, so saving is refused with "Select Expense Category" before the
        // amount is checked.
        UserExpenseActivity empty = expenseEntryScreen();
        empty.findViewById(R.id.btnSave).performClick();
        assertEquals("Select Expense Category", ShadowToast.getTextOfLatestToast());

        category("Travel");
        // A new screen is opened after adding the category, so the spinner loads the category list
        // fresh.
        UserExpenseActivity entry = expenseEntryScreen();
        entry.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());
        type(entry, R.id.etAmount, "80");
        entry.findViewById(R.id.btnSave).performClick();
        // The amount is accepted at this point, and the location check fails next because no
        // location permission has been granted.
        assertEquals("Location Not Recieved,Please Try again", ShadowToast.getTextOfLatestToast());
        locatedAt(9.97, 76.28);
        entry.findViewById(R.id.btnSave).performClick();
        waitFor(() -> text(entry, R.id.tvLocation).equals("MG Road, Bengaluru"));
        online(false);
        entry.findViewById(R.id.btnSave).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(rows("expense", "userId", userId()).isEmpty());
        online(true);
        entry.findViewById(R.id.btnSave).performClick();
        waitFor(entry::isFinishing);
        JsonObject saved = rows("expense", "userId", userId()).get(0);
        // An expense saved without an attachment stores an empty file name.
        assertEquals("Travel|80|", saved.get("expenseCategory").getAsString() + "|" + saved.get("expenseAmount").getAsString()
                + "|" + saved.get("attachfilename").getAsString());
    }

    @Test
    public void ownExpensesOfADateRangePrintOpenTheirAttachmentAndARecentOneIsEdited() throws Exception {
        activatedCompany(30);
        category("Travel");
        category("Food");
        expenseEntry("1");
        loggedInExecutive();
        File bill = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taxi.txt");
        Files.write(bill.toPath(), "Taxi 350".getBytes(StandardCharsets.UTF_8));
        // Unlike expense(), this request uploads the file with its content type, so the row has an
        // attachment to download.
        APIResponse.ExpenseEntry r = call(cb -> MSpotpplication.mRESTAdapter.expenseEntry2(new APIRequests.ExpenseEntry("Travel", "350",
                day(0, "yyyy-MM-dd"), "08:00:00", day(0, "yyyy-MM-dd") + " 08:01:00", customerId(), userId(), "taxi", "9.9", "76.2", "0",
                "Station Road", bill, "text/plain"), cb));
        assertTrue(r.message, r.isSuccess());
        expense("Food", "120", 3);

        UserExpenseActivity entry = expenseEntryScreen();
        entry.findViewById(R.id.btnMyExpense).performClick();
        ExpenseUserListActivity mine = started(entry, ExpenseUserListActivity.class);
        // The default range is today only, so only the Travel expense is counted; Food, dated 3
        // days ago, is added once the start is moved back 4 days.
        waitFor(() -> text(mine, R.id.tvExpenseCount).equals("1"));
        assertEquals(day(0, "yyyy-M-d"), text(mine, R.id.btntoDate));
        // The row text shows the amount after a rupee sign, the remarks, date, time and address,
        // and then the Download and Edit labels.
        assertEquals("Travel\n\u20B9 350\ntaxi\n" + day(0, "yyyy-MM-dd") + "\n08:00:00\nStation Road\nDownload\nEdit\n--\n", rowsShown(mine));
        pickDate(mine, R.id.btnfromDate, 4);
        waitFor(() -> text(mine, R.id.tvExpenseCount).equals("2"));
        assertTrue(rowsShown(mine), rowsShown(mine).contains("Food\n\u20B9 120\n"));
        mine.findViewById(R.id.btnPrinter).performClick();
        String printed = AdminTest.printedPages(AdminTest.PrintSpy.printed).toString();
        assertTrue(printed, printed.contains("120@144") && printed.contains("350@164"));

        // The server id of the Travel row names the downloaded file.
        String id = rows("expense", "userId", userId(), "expenseCategory", "Travel").get(0).get("id").getAsString();
        // Position 1 is the Travel row here, the one whose attachment is downloaded as taxi.txt.
        row(mine, 1).findViewById(R.id.btnDownLoadAttachment).performClick();
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent open = shadowOf(mine).getNextStartedActivity();
        // The download lands in Mspot/downloads under external storage as "<id>_taxi.txt" and
        // opens with ACTION_VIEW using the uploaded content type.
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "Mspot/downloads/" + id + "_taxi.txt");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(saved), open.getData());
        assertEquals("text/plain", open.getType());
        assertEquals("Taxi 350", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        TextView view = row(mine, 1).findViewById(R.id.btnDownLoadAttachment);
        assertEquals("View", view.getText().toString());
        // After a download the button reads "View", and clicking it opens the same local file
        // again.
        view.performClick();
        assertEquals(Uri.fromFile(saved), shadowOf(mine).getNextStartedActivity().getData());

        row(mine, 1).findViewById(R.id.btnEdit).performClick();
        UserExpenseEditActivity edit = started(mine, UserExpenseEditActivity.class);
        // The edit screen opens with the row's category selected and its amount filled in.
        assertEquals("Travel", ((in.welsadex.mpostracking.datatypes.CategoryData)
                ((Spinner) edit.findViewById(R.id.spinnerCategory)).getSelectedItem()).category);
        assertEquals("350", text(edit, R.id.etAmount));
        select(edit.findViewById(R.id.spinnerCategory), "Food");
        type(edit, R.id.etAmount, "400");
        type(edit, R.id.etRemarks, "taxi and tea");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Expense updated", ShadowToast.getTextOfLatestToast());
        JsonObject changed = rows("expense", "id", id).get(0);
        // Category, amount and remarks change, while the original time and attachment name stay as
        // they were.
        assertEquals("Food|400|taxi and tea|08:00:00|taxi.txt", String.join("|", changed.get("expenseCategory").getAsString(),
                changed.get("expenseAmount").getAsString(), changed.get("remarks").getAsString(), changed.get("expenseTime").getAsString(),
                changed.get("attachfilename").getAsString()));

        AdminTest.PrintSpy.printed = null;
        // With the end date moved to 4 days ago, the range runs from 4 days ago to 4 days ago and
        // holds no expense, so printing must start no job.
        pickDate(mine, R.id.btntoDate, 4);
        waitFor(() -> text(mine, R.id.tvExpenseCount).equals("0"));
        mine.findViewById(R.id.btnPrinter).performClick();
        assertNull(AdminTest.PrintSpy.printed);
    }

    @Test
    public void ownExpensesOfferEditOnlyWhenRecentAndShowDownloadAndNetworkErrors() {
        activatedCompany(30);
        expenseEntry("1");
        loggedInExecutive();
        expense("Travel", "90", 0);
        expense("Food", "60", 0);
        // The second was entered three days ago, and a file was named for it that the server lacks.
        JsonObject old = rows("expense", "userId", userId(), "expenseCategory", "Food").get(0);
        // Backdating serverTime by three days puts this row past the edit window, and the PDF name
        // points to a file the server does not have.
        old.addProperty("serverTime", day(3, "yyyy-MM-dd") + "T09:00:00");
        old.addProperty("attachfilename", "lost.pdf");
        old.addProperty("contentType", "application/pdf");
        ExpenseUserListActivity mine = Robolectric.buildActivity(ExpenseUserListActivity.class).setup().get();
        waitFor(() -> text(mine, R.id.tvExpenseCount).equals("2"));
        // Row 0 is the recent Travel expense, which keeps Edit, and row 1 is the backdated Food
        // one, which loses it.
        assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.btnEdit).getVisibility());
        assertEquals(View.GONE, row(mine, 1).findViewById(R.id.btnEdit).getVisibility());

        // The failed download shows a network-error toast, opens nothing and dismisses the
        // progress dialog.
        row(mine, 1).findViewById(R.id.btnDownLoadAttachment).performClick();
        waitFor(() -> "Network error Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(mine).peekNextStartedActivity());
        assertFalse(mine.mProgressDialog.isShowing());

        online(false);
        // Offline, the download is refused at once with "No Network Connection" instead of being
        // tried.
        row(mine, 1).findViewById(R.id.btnDownLoadAttachment).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        // Refreshing offline empties the count and shows the no-network view.
        mine.onRefresh();
        assertEquals("0", text(mine, R.id.tvExpenseCount));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_network).getVisibility());
    }
}
