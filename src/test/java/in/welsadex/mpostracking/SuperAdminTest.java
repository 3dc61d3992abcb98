/*
 * Exercises the super admin flows through Robolectric: registration and login screens, adding
 * member companies by activation code, a member's home tabs, and logout. Server state is prepared
 * with blocking REST calls through mRESTAdapter. The device login is stored with Utils, so
 * SuperAdminHomeActivity opens as that admin. Screens are built with Robolectric, driven by
 * clicks, and checked through toasts, started intents, the texts of laid-out rows, and stored rows
 * read with rows. Names come from unique, so repeated registrations get new emails and codes.
 */
package in.welsadex.mpostracking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import in.welsadex.mpostracking.activities.ActivationActivity;
import in.welsadex.mpostracking.activities.AdminExpenseDetailViewActivity;
import in.welsadex.mpostracking.activities.MemberHomeActivity;
import in.welsadex.mpostracking.activities.RouteActivity;
import in.welsadex.mpostracking.activities.SplashActivity;
import in.welsadex.mpostracking.activities.SuperAdminHomeActivity;
import in.welsadex.mpostracking.activities.SuperAdminLoginActivity;
import in.welsadex.mpostracking.activities.SuperAdminRegistrationActivity;
import in.welsadex.mpostracking.activities.UserVisitDetailsActivity;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;

import static in.welsadex.mpostracking.MSpotpplication.mRESTAdapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Super admins: registration, login, member companies by activation code, a member's home, logout.
 */
public class SuperAdminTest extends AppTestBase {
    /**
     * Sent as the phone number of every helper-registered admin. The registration toast shows that
     * the phone is also the password, so the login test can type it.
     */
    private static final String PASSWORD = "9123456789";
    /**
     * Computed once with Locale.US, so the digits are ASCII whatever the default locale. The
     * seeded check-in, visit and expenses carry this date, and the detail rows are expected to
     * show it.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    // ---- 1. registration

    @Test
    public void registerASuperAdminThenGoBackToLogin() {
        // A unique email keeps the registration new on every run.
        String email = unique("sa") + "@mail.test";
        Activity form = Robolectric.buildActivity(SuperAdminRegistrationActivity.class).setup().get();
        fill(form, "Meera", "9876500001", email);
        form.findViewById(R.id.btnRegister).performClick();
        // The form finishes only after the server accepts. The toast and the stored row are
        // checked after that.
        waitFor(form::isFinishing);

        assertEquals("Registered. Username: " + email + ", password: 9876500001", ShadowToast.getTextOfLatestToast());
        // The stored admin has the phone number as its password.
        assertEquals(1, rows("superadmin", "displayName", "Meera", "username", email, "password", "9876500001").size());
        started(form, SuperAdminLoginActivity.class);
    }

    @Test
    public void registrationNeedsACompleteFormANetworkAndANewEmail() {
        // Registers the email first, so the form's second attempt is a duplicate.
        String email = registeredSuperAdmin("Meera");
        Activity form = Robolectric.buildActivity(SuperAdminRegistrationActivity.class).setup().get();
        // An empty phone stops the form before any request is sent.
        fill(form, "Meera", "", email);
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please complete register form", ShadowToast.getTextOfLatestToast());

        // With every field filled, the request reaches the server, which refuses the known email.
        // The form stays open and its loading view is hidden again.
        fill(form, "Meera", "9876500002", email);
        form.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> "Super admin already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(View.GONE, form.findViewById(R.id.emptyLoading).getVisibility());

        // With the network gone, the same click only toasts.
        ActivationTest.offline();
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());

        // Cancel opens the login screen and finishes the form.
        form.findViewById(R.id.btnCancel).performClick();
        started(form, SuperAdminLoginActivity.class);
        assertTrue(form.isFinishing());
    }

    // ---- 2. login

    @Test
    public void logInShowsTheHomeAndTheSplashReturnsToIt() {
        String email = registeredSuperAdmin("Kiran Rao");
        Activity login = Robolectric.buildActivity(SuperAdminLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);

        assertEquals("Welcome Kiran Rao", ShadowToast.getTextOfLatestToast());
        Activity home = started(login, SuperAdminHomeActivity.class);
        assertEquals("Kiran Rao", text(home, R.id.textDisplayName));
        assertEquals("Super Admin", text(home, R.id.textUserType));

        // A new SplashActivity, with the admin still stored, should open the super admin home
        // after its delay. Idling the main looper for 3 seconds runs that delayed step.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Kiran Rao", text(started(splash, SuperAdminHomeActivity.class), R.id.textDisplayName));
    }

    @Test
    public void loginNeedsBothFieldsTheRightPasswordAndANetwork() {
        String email = registeredSuperAdmin("Kiran");
        Activity login = Robolectric.buildActivity(SuperAdminLoginActivity.class).setup().get();
        // The checks run in order: user name first, then password. Each gives its own toast before
        // any request is sent.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Complete usernmae", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.etUserName)).setText(email);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Complete password", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.GONE, login.findViewById(R.id.emptyLoading).getVisibility());

        ActivationTest.offline();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
    }

    // ---- 3. member companies

    @Test
    public void addAMemberByItsCodeAndOpenItOnceAccepted() {
        // Two companies. The first is requested and rejected (status 2) before the home opens; the
        // second is added through the dialog.
        APIResponse.SuperAdminLogin.SuperAdminLoginData admin = superAdmin("Kiran");
        String rejecting = company(), accepting = company();
        answer(admin, request(admin, rejecting), 2);
        ActivityController<SuperAdminHomeActivity> controller = Robolectric.buildActivity(SuperAdminHomeActivity.class).setup();
        SuperAdminHomeActivity home = controller.get();
        ListView list = home.findViewById(R.id.lvAdminRegister);
        // The list is filled asynchronously, so the test waits for an adapter.
        waitFor(() -> list.getAdapter() != null);

        home.findViewById(R.id.btnAddMember).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Add Member", shadowOf(dialog).getTitle());
        ((EditText) dialog.findViewById(R.id.etMemberActivation)).setText(accepting);
        // After "Request sent" the dialog closes and the list shows both requests in order. Only
        // the rejected row carries Resend and Delete.
        dialog.findViewById(R.id.btnAddMember).performClick();
        waitFor(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals(rejecting + "\nContact " + rejecting + "\n9000000000\nRequest Rejected\nResend\nDelete\n", row(list, 0));
        assertEquals(accepting + "\nContact " + accepting + "\n9000000000\nRequest Accept Pending\n", row(list, 1));

        // Tapping a pending request only toasts and starts nothing.
        click(list, 1);
        assertEquals("Failed !Request Pending or Reject by User Admin", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // the rows the add answered with take the rejected request's resend too
        rowView(list, 0).findViewById(R.id.btnResend).performClick();
        waitFor(() -> "Request ReSend".equals(ShadowToast.getTextOfLatestToast()));

        // Accepting on the server does not change the open list by itself. Pausing and resuming
        // the home makes it reload, and the row then shows the acceptance.
        answer(admin, requestId(admin, accepting), 1);
        controller.pause().resume();
        waitFor(() -> row(list, 1).contains("Request Accepted"));
        // Tapping an accepted member starts MemberHomeActivity with the company's customer id and
        // contact name as extras, the same extras memberHome puts.
        click(list, 1);
        Intent member = shadowOf(home).getNextStartedActivity();
        assertEquals(MemberHomeActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(customerId(accepting), member.getStringExtra("customerId"));
        assertEquals("Contact " + accepting, member.getStringExtra("customerName"));
    }

    @Test
    public void resendAndDeleteARejectedRequest() {
        APIResponse.SuperAdminLogin.SuperAdminLoginData admin = superAdmin("Kiran");
        String code = company();
        // The request is rejected before the home opens, so its row starts out as rejected.
        int id = request(admin, code);
        answer(admin, id, 2);
        ActivityController<SuperAdminHomeActivity> controller = Robolectric.buildActivity(SuperAdminHomeActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.lvAdminRegister);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(row(list, 0).endsWith("Request Rejected\nResend\nDelete\n"));

        // Resend sets the request back to pending: the row text changes and the stored
        // approvedStatus becomes 0.
        rowView(list, 0).findViewById(R.id.btnResend).performClick();
        waitFor(() -> "Request ReSend".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(row(list, 0).endsWith("Request Accept Pending\n"));
        assertEquals(1, rows("request", "id", id, "approvedStatus", 0).size());

        answer(admin, id, 2);
        controller.pause().resume();
        waitFor(() -> row(list, 0).contains("Request Rejected"));
        // Delete removes the row from the list and the request from storage.
        rowView(list, 0).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> "Request Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, rows("request", "id", id).size());
    }

    @Test
    public void addingAMemberNeedsAKnownCodeAndANetwork() {
        superAdmin("Kiran");
        SuperAdminHomeActivity home = Robolectric.buildActivity(SuperAdminHomeActivity.class).setup().get();
        home.findViewById(R.id.btnAddMember).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.etMemberActivation);
        // Spaces alone count as empty, so the toast comes before any request.
        code.setText("  ");
        dialog.findViewById(R.id.btnAddMember).performClick();
        assertEquals("Please enter admin Activation Code ", ShadowToast.getTextOfLatestToast());

        // The server refuses an unknown code, and the dialog stays open for another try.
        code.setText(unique("NoSuchCo"));
        dialog.findViewById(R.id.btnAddMember).performClick();
        waitFor(() -> "Invalid activation code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        ActivationTest.offline();
        dialog.findViewById(R.id.btnAddMember).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
    }

    // ---- 4. a member's home

    @Test
    public void memberHomeShowsTheRegisterAndAUsersRoute() {
        String code = memberWithData();
        MemberHomeActivity home = memberHome(code);
        home.findViewById(R.id.btnExecutiveRegister).performClick(); // the shown tab, tapped again
        // Lets the fragment transaction run before the register list is looked up.
        ShadowLooper.idleMainLooper();
        ListView register = home.findViewById(R.id.lvCheckRegister);
        waitFor(() -> register.getAdapter() != null);
        // Texts of the whole fragment container. They start with the member's contact name and its
        // type.
        String header = texts(home.findViewById(R.id.fragmentContainer));
        assertTrue(header, header.startsWith("Contact " + code + "\nMember-Admin\n"));
        // The executive's row shows the name, the check-in and check-out times, then an address.
        assertTrue(row(register, 0), row(register, 0).startsWith("Anil\n09:00:00\n17:00:00\nFC Road, Pune"));

        // Tapping the row opens a dialog that lists 2 records for the day.
        click(register, 0);
        Dialog checks = ShadowDialog.getLatestDialog();
        ListView records = checks.findViewById(R.id.lvCheckINOUT);
        assertEquals(2, records.getAdapter().getCount());
        // The first record opens RouteActivity. Its route list loads asynchronously and should
        // show the check-in point, then the tracked point, with the print view hidden.
        click(records, 0);
        Activity route = started(home, RouteActivity.class);
        ListView points = route.findViewById(R.id.list_route);
        waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() == 2);
        assertEquals(View.GONE, route.findViewById(R.id.txtPrint).getVisibility());
        assertTrue(row(points, 0), row(points, 0).contains("MG Road, Pune"));
        assertTrue(row(points, 1), row(points, 1).contains("FC Road, Pune"));
    }

    @Test
    public void memberHomeShowsVisitsAndExpensesWithTheirDetails() throws IOException {
        String code = memberWithData();
        MemberHomeActivity home = memberHome(code);
        // Tab clicks swap fragments, so the looper is idled before the visit list is looked up.
        home.findViewById(R.id.btnActivity).performClick();
        ShadowLooper.idleMainLooper();
        ListView visits = home.findViewById(R.id.lvActivityRegister);
        waitFor(() -> visits.getAdapter() != null);
        // The executive's one visit, shown in detail on the next screen with the seeded date and
        // time.
        assertEquals("Anil\nVisits: \n1\n", row(visits, 0));
        click(visits, 0);
        Activity details = started(home, UserVisitDetailsActivity.class);
        ListView visit = details.findViewById(R.id.lvActivityRegister);
        waitFor(() -> visit.getAdapter() != null);
        assertEquals("Customer\nShah Traders\nContact person\nMr Shah\nDate\n" + TODAY + "\nTime\n11:00:00\nLocation\n"
                + "Shah Street, Pune\nRemarks\nInterested\n", row(visit, 0));

        home.findViewById(R.id.btnExpense).performClick();
        ShadowLooper.idleMainLooper();
        ListView expenses = home.findViewById(R.id.lvExpenseRegister);
        waitFor(() -> expenses.getAdapter() != null);
        assertEquals("Anil\n\u20B9 250.5\n", row(expenses, 0));
        assertEquals("250.5", text(home, R.id.tvExpenseAmount));
        click(expenses, 0);
        Activity expense = started(home, AdminExpenseDetailViewActivity.class);
        ListView expense1 = expense.findViewById(R.id.lvActivityRegister);
        waitFor(() -> expense1.getAdapter() != null);
        assertEquals("Travel\n\u20B9 250.5\nTaxi to client\n" + TODAY + "\n12:00:00\nFC Road, Pune\n", row(expense1, 0));

        // A photo of a bill opens stamped, though this device keeps no list of the member's users.
        File bill = File.createTempFile("bill", ".png");
        // A 40x30 PNG is written to a temp file to be uploaded as the bill.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(bill));
        // The executive is found as the member's user with usertype 0.
        String cid = customerId(code), uid = rows("user", "customerId", cid, "usertype", 0).get(0).get("id").getAsString();
        // expenseEntry2 sends the file with its MIME type.
        ok(SuperAdminTest.<APIResponse.ExpenseEntry>call(cb -> mRESTAdapter.expenseEntry2(new APIRequests.ExpenseEntry("Food", "80", TODAY, "13:00:00",
                TODAY + " 13:01:00", cid, uid, "Lunch", "18.52", "73.84", "0", "FC Road, Pune", bill, "image/png"), cb)));
        // The details are opened again so that the new expense is listed.
        click(expenses, 0);
        Activity again = started(home, AdminExpenseDetailViewActivity.class);
        ListView expense2 = again.findViewById(R.id.lvActivityRegister);
        waitFor(() -> expense2.getAdapter() != null);
        // The test does not fix the order of the two expenses, so it picks the row that shows
        // Lunch by its text.
        rowView(expense2, row(expense2, 0).contains("Lunch") ? 0 : 1).findViewById(R.id.btnDownLoadAttachment).performClick();
        // Opening the attachment is asynchronous. The started intent must carry the image's MIME
        // type.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("image/png", shadowOf(again).getNextStartedActivity().getType());
    }

    // ---- 5. logout

    @Test
    public void logOutGoesBackToTheActivationScreen() {
        superAdmin("Kiran");
        Activity home = Robolectric.buildActivity(SuperAdminHomeActivity.class).setup().get();
        // Logout opens the activation screen, finishes the home screen and clears the stored
        // admin, whose id then reads 0.
        home.findViewById(R.id.btnLogout).performClick();
        started(home, ActivationActivity.class);
        assertTrue(home.isFinishing());
        assertEquals(0, Utils.gettSuperAdminDetails(home).id);
    }

    // ---- helpers

    /** A super admin registered on the server; returns the user name, the password is PASSWORD. */
    private static String registeredSuperAdmin(String name) {
        String email = unique("sa") + "@mail.test";
        // Registers by REST rather than through the form; ok fails the test with the server's
        // message if the server refuses.
        ok(SuperAdminTest.<APIResponse.SuperAdminRegistration>call(cb -> mRESTAdapter.getSuperAdminRegistration(
                new APIRequests.SuperAdminRegistration(name, PASSWORD, email), cb)));
        return email;
    }

    /** A registered super admin logged in on this device, stored as the login screen stores it. */
    private static APIResponse.SuperAdminLogin.SuperAdminLoginData superAdmin(String name) {
        String email = registeredSuperAdmin(name);
        // Logs in by REST and stores the first admin returned. Screens built after this read that
        // stored admin.
        APIResponse.SuperAdminLogin login = call(cb -> mRESTAdapter.getSuperAdminLogin(new APIRequests.SuperAdminLogin(email, PASSWORD), cb));
        Utils.setSuperAdminDetails(RuntimeEnvironment.getApplication(), login.data.get(0));
        return login.data.get(0);
    }

    /** A company registered on the server; returns its activation code. */
    private static String company() {
        // The unique name serves as both the company name and its activation code, so the method
        // returns the name. The contact is "Contact " plus the name, as the member rows show.
        String name = unique("Co");
        APIResponse.Registration r = call(cb -> mRESTAdapter.getRegistration2(new APIRequests.Registration("mac", "device", name,
                "Contact " + name, "Line 1", "Line 2", "Place", "9000000000", "admin@" + name, ""), cb));
        assertTrue(r.message, r.isSuccess());
        return name;
    }

    private static String customerId(String code) {
        // The id of the customer row whose activation code matches; get(0) throws if there is
        // none.
        return rows("customer", "activationCode", code).get(0).get("id").getAsString();
    }

    private static int request(APIResponse.SuperAdminLogin.SuperAdminLoginData admin, String code) {
        // Sends the add-member request the way the app's dialog does, then finds the new request's
        // id in storage.
        APIResponse.AddMemberRequest r = call(cb -> mRESTAdapter.addSuperAdminmemberRequest(new APIRequests.AddMemberRequest(code, "" + admin.id), cb));
        assertTrue(r.message, r.isSuccess());
        return requestId(admin, code);
    }

    private static int requestId(APIResponse.SuperAdminLogin.SuperAdminLoginData admin, String code) {
        // The first stored request for this admin and company.
        return rows("request", "saId", admin.id, "customerId", customerId(code)).get(0).get("id").getAsInt();
    }

    /** The company admin's answer to a request (1 accept, 2 reject), as HomeActivity sends it. */
    private static void answer(APIResponse.SuperAdminLogin.SuperAdminLoginData admin, int requestId, int status) {
        // The ids and the status are sent as strings, built by concatenation.
        APIResponse.MemberRequestAccesptRejectResend r = call(cb -> mRESTAdapter.memberRequestAccesptRejectResend(
                new APIRequests.MemberRequestAccesptRejectResend("" + admin.id, "" + requestId, "" + status), cb));
        assertTrue(r.message, r.isSuccess());
    }

    /**
     * An accepted member company with one executive who checked in at 09:00 (MG Road), was tracked
     * at 10:00 (FC Road), checked out at 17:00, visited a party at 11:00 and entered an expense today.
     */
    private static String memberWithData() {
        String code = company(), cid = customerId(code);
        // One executive, Anil, with a unique login and the password pw. The first returned user's
        // id is sent with every record below.
        APIResponse.CreateUser user = call(cb -> mRESTAdapter.getCreateUser(new APIRequests.CreateUser(cid, "Anil", unique("anil"), "pw"), cb));
        String uid = "" + user.data.get(0).id;
        // Check-in at 09:00 at MG Road. Its data is passed on to the check-out.
        APIResponse.CheckIn in = call(cb -> mRESTAdapter.getCheckIn2(new APIRequests.ChekIn(cid, uid, TODAY + " 09:00:00",
                "18.5300", "73.8500", "5", "0", "MG Road, Pune", ""), cb));
        // One tracked point at 10:00 on FC Road, posted as a JSON array in a string.
        ok(SuperAdminTest.<APIResponse.LocationSave>call(cb -> mRESTAdapter.getUserLocationChange(new APIRequests.LocationSave(cid, uid, "[{\"_id\":\"1\",\"latitude\":\"18.5200\","
                + "\"longitude\":\"73.8400\",\"accuracy\":\"5\",\"bearing\":\"0\",\"provider\":\"gps\",\"date\":\"" + TODAY
                + "\",\"time\":\"10:00:00\",\"formatteAddress\":\"FC Road, Pune\",\"locationtype\":\"\"}]"), cb)));
        // Check-out at 17:00, then one visit at 11:00 and one expense of 250.5 at 12:00, all dated
        // today.
        ok(SuperAdminTest.<APIResponse.CheckOut>call(cb -> mRESTAdapter.getCheckOut(new APIRequests.ChekOut(cid, in.data, TODAY + " 17:00:00"), cb)));
        ok(SuperAdminTest.<APIResponse.DailyActivityEntry>call(cb -> mRESTAdapter.dailyActivityEntry2(new APIRequests.DailyActivityEntry("Shah Traders", "Mr Shah", "9822000000",
                "shah@mail.test", "Demo", TODAY, "11:00:00", "1000", "500", TODAY + " 11:05:00", cid, uid, "Interested",
                "18.52", "73.84", "0", "Shah Street, Pune"), cb)));
        ok(SuperAdminTest.<APIResponse.ExpenseEntry>call(cb -> mRESTAdapter.expenseEntry(new APIRequests.ExpenseEntry("Travel", "250.5", TODAY, "12:00:00", TODAY + " 12:01:00",
                cid, uid, "Taxi to client", "18.52", "73.84", "0", "FC Road, Pune", 0), cb)));
        return code;
    }

    /** The member's home as SuperAdminHomeActivity opens it for an accepted member. */
    private static MemberHomeActivity memberHome(String code) {
        // Builds the intent directly with the two extras the member test sees
        // SuperAdminHomeActivity send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberHomeActivity.class)
                .putExtra("customerId", customerId(code)).putExtra("customerName", "Contact " + code);
        return Robolectric.buildActivity(MemberHomeActivity.class, intent).setup().get();
    }

    /**
     * Fails with the server's message, so a failed seed is reported at the call that failed.
     */
    private static void ok(in.welsadex.mpostracking.network.Response r) {
        assertTrue(r.message, r.isSuccess());
    }

    /**
     * Fills the registration form's name, phone and email fields. The phone doubles as the
     * password, as the registration toast shows.
     */
    private static void fill(Activity form, String name, String phone, String email) {
        ((EditText) form.findViewById(R.id.etContactPerson)).setText(name);
        ((EditText) form.findViewById(R.id.etCompanyContact)).setText(phone);
        ((EditText) form.findViewById(R.id.etCompanyemail)).setText(email);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row the list shows at the position. */
    private static View rowView(ListView list, int position) {
        // Idles the looper so pending adapter changes apply, then measures and lays out the list
        // at 1080x1920 so that it creates its child views. The child index is the position minus
        // the first visible position. getChildAt returns null for a position outside the laid-out
        // rows.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String row(ListView list, int position) {
        // The row's texts, each followed by a newline, as the assertions expect them.
        return texts(rowView(list, position));
    }

    private static void click(ListView list, int position) {
        // Passes the laid-out row, so the list's OnItemClickListener gets a real view. Idling the
        // looper afterwards runs any work the click posted.
        list.performItemClick(rowView(list, position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }
}
