/*
 * Robolectric tests of the admin's settings tab. Each test opens the tab with settings(), clicks a
 * button and takes the screen it started from the recorded intent. Screens whose lists must reload
 * are built with opened(...) so the test keeps their controller, and the rest are taken with
 * started(...). The tests check the widgets, toasts and dialogs, then check the server's stored
 * rows through rows(...). The helpers at the end compare an ImageView's drawable with a resource
 * by name, read a company permission flag, and run an action with the network removed. The last of
 * them logs a user in through the login screen.
 */
package in.welsadex.mpostracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import in.welsadex.mpostracking.activities.AddAreaMasterActivity;
import in.welsadex.mpostracking.activities.AddExpenseCategoryActivity;
import in.welsadex.mpostracking.activities.AddPurposeOfVisitActivity;
import in.welsadex.mpostracking.activities.AdminExpenseSettingsActivity;
import in.welsadex.mpostracking.activities.AdminPermissionActivity;
import in.welsadex.mpostracking.activities.AreaMasterActivity;
import in.welsadex.mpostracking.activities.HomeActivity;
import in.welsadex.mpostracking.activities.LoginActivity;
import in.welsadex.mpostracking.activities.UserCreateActivity;
import in.welsadex.mpostracking.activities.UserHomeActivity;
import in.welsadex.mpostracking.activities.UserManagementActivity;
import in.welsadex.mpostracking.helpers.Utils;

import static in.welsadex.mpostracking.AdminTest.adminHome;
import static in.welsadex.mpostracking.AdminTest.click;
import static in.welsadex.mpostracking.AdminTest.customerId;
import static in.welsadex.mpostracking.AdminTest.executive;
import static in.welsadex.mpostracking.AdminTest.position;
import static in.welsadex.mpostracking.AdminTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The admin's settings tab: the daily check-out reminder, new users, user management, the visit
 * form's fields and purposes, the expense settings and categories, the areas and the database
 * export.
 */
public class AdminSettingsTest extends AppTestBase {

    @Test
    public void dailyCheckOutReminderTurnsOnAndOff() {
        activatedCompany(30);
        HomeActivity home = settings();
        ImageView toggle = home.findViewById(R.id.btnDailyCheckoutToogle);
        // The reminder starts off. The drawable names "toggleoff_b" and "togleon_b" are compared
        // exactly as written.
        waitFor(() -> shows(toggle, "toggleoff_b"));

        toggle.performClick();
        waitFor(() -> shows(toggle, "togleon_b"));
        // Each click flips both the icon and the server's dailyCheckOutNotif flag, from 0 to 1 and
        // back.
        assertEquals(1, permission("dailyCheckOutNotif"));
        toggle.performClick();
        waitFor(() -> shows(toggle, "toggleoff_b"));
        assertEquals(0, permission("dailyCheckOutNotif"));

        // A click with no network only toasts, and the server flag stays at 0.
        offline(home, () -> toggle.performClick());
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, permission("dailyCheckOutNotif"));
    }

    @Test
    public void newUserIsCheckedThenHeldByTheServerAndLogsIn() {
        activatedCompany(30);
        HomeActivity home = settings();
        home.findViewById(R.id.btnNewUser).performClick();
        UserCreateActivity create = started(home, UserCreateActivity.class);
        EditText name = create.findViewById(R.id.etUserFullName), login = create.findViewById(R.id.etUserName),
                password = create.findViewById(R.id.etPassword), confirm = create.findViewById(R.id.etConfirmPassword);
        View createButton = create.findViewById(R.id.btnCreate);
        // The checks run in a fixed order: display name, then user name, then matching passwords.
        // Each click reports the first field that fails.
        createButton.performClick();
        assertEquals("Enter Display Name ", ShadowToast.getTextOfLatestToast());
        name.setText("Kiran");
        createButton.performClick();
        assertEquals("Enter User Name", ShadowToast.getTextOfLatestToast());
        String user = unique("kiran");
        login.setText(user);
        password.setText("pass1");
        confirm.setText("pass2");
        createButton.performClick();
        assertEquals("Password missmatch", ShadowToast.getTextOfLatestToast());
        // The concatenation is empty only if a mismatch clears both password fields.
        assertEquals("", password.getText().toString() + confirm.getText());

        password.setText("pass1");
        confirm.setText("pass1");
        createButton.performClick();
        waitFor(create::isFinishing);
        assertEquals("User created", ShadowToast.getTextOfLatestToast());
        // The server's user row for this company and login holds the display name entered.
        assertEquals("Kiran", rows("user", "customerId", customerId(), "username", user).get(0).get("displayName").getAsString());
        // The new user can log in straight away and lands on UserHomeActivity.
        assertEquals(UserHomeActivity.class.getName(), logIn(user, "pass1").getComponent().getClassName());

        home.findViewById(R.id.btnNewUser).performClick();
        UserCreateActivity again = started(home, UserCreateActivity.class);
        ((EditText) again.findViewById(R.id.etUserFullName)).setText("Kiran Two");
        ((EditText) again.findViewById(R.id.etUserName)).setText(user);
        ((EditText) again.findViewById(R.id.etPassword)).setText("x");
        ((EditText) again.findViewById(R.id.etConfirmPassword)).setText("x");
        again.findViewById(R.id.btnCreate).performClick();
        // The server rejects the same user name a second time, and the create screen stays open.
        waitFor(() -> "Username already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void usersAreListedResetGivenPermissionsAndDeleted() {
        activatedCompany(30);
        int asha = executive("Asha");
        int bala = executive("Bala");
        HomeActivity home = settings();
        home.findViewById(R.id.btnUserDetails).performClick();
        UserManagementActivity users = started(home, UserManagementActivity.class);
        ListView list = users.findViewById(R.id.lvUserList);
        waitFor(() -> list.getAdapter() != null);
        String ashaLogin = rows("user", "id", asha).get(0).get("username").getAsString();
        // The row shows name, login and phone, followed by the four action buttons' labels.
        assertEquals("Asha\n" + ashaLogin + "\nPhone of Asha\nReset password\nReset device\nPermissions\nDelete\n", texts(row(list, "Asha")));

        row(list, "Asha").findViewById(R.id.btnResetDevice).performClick();
        waitFor(() -> "User logged out from device ".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the device sets the user's stored macAddress to "0".
        assertEquals("0", rows("user", "id", asha).get(0).get("macAddress").getAsString());
        row(list, "Asha").findViewById(R.id.btnResetPwd).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Password changed to "));
        // The prefix "Password changed to " is 20 characters long, so substring(20) leaves the
        // generated password, which must be 8 characters.
        String newPassword = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).substring(20);
        assertEquals(8, newPassword.length());
        // The generated password really is the new one, since logging in with it succeeds.
        assertEquals(UserHomeActivity.class.getName(), logIn(ashaLogin, newPassword).getComponent().getClassName());
        row(list, "Asha").findViewById(R.id.btnsetPermission).performClick();
        assertEquals(AdminPermissionActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());

        row(list, "Bala").findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you want to Delete User ,Bala?", String.valueOf(shadowOf(confirm).getMessage()));
        // Confirming the delete closes the users screen, removes Bala's row on the server and
        // leaves Asha's.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(users::isFinishing);
        assertEquals("User deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(rows("user", "id", bala).isEmpty());
        assertEquals(1, rows("user", "id", asha).size());
    }

    @Test
    public void visitFormFieldsAreSavedAndPurposesAddedAndRenamed() {
        activatedCompany(30);
        HomeActivity home = settings();
        home.findViewById(R.id.btnPermission).performClick();
        // The controller is kept so that pause().resume() can later make the form reload its
        // purpose list.
        ActivityController<AdminPermissionActivity> form = opened(home, AdminPermissionActivity.class);
        AdminPermissionActivity permissions = form.get();
        CheckBox email = permissions.findViewById(R.id.checkemail), purpose = permissions.findViewById(R.id.checkpurposeofVisit);
        // On a fresh company, customer name is ticked and email is not.
        assertTrue(((CheckBox) permissions.findViewById(R.id.checkCustomerName)).isChecked());
        assertFalse(email.isChecked());

        email.performClick();
        ((CheckBox) permissions.findViewById(R.id.checkOrderRecieve)).performClick();
        permissions.findViewById(R.id.btnSave).performClick();
        waitFor(permissions::isFinishing);
        assertEquals("Permission saved", ShadowToast.getTextOfLatestToast());
        JsonObject saved = new JsonParser().parse(rows("customer", "id", customerId()).get(0).get("permission").getAsString()).getAsJsonObject();
        // After ticking email and order, the seven flags read 1 1 0 1 0 1 0 in the order built
        // here. The field list then holds the ticked fields plus remarks.
        assertEquals("1 1 0 1 0 1 0", saved.get("custName") + " " + saved.get("contPerson") + " " + saved.get("contNumber") + " "
                + saved.get("email") + " " + saved.get("purpuseofvisit") + " " + saved.get("order") + " " + saved.get("payment"));
        assertEquals("customerName,contactPerson,email,orderAmount,remarks", rows("customer", "id", customerId()).get(0).get("permissionFields").getAsString());

        home.findViewById(R.id.btnPermission).performClick();
        form = opened(home, AdminPermissionActivity.class);
        permissions = form.get();
        // The reopened form must first show the saved email tick, so select-all acts on the loaded
        // state.
        waitFor(((CheckBox) form.get().findViewById(R.id.checkemail))::isChecked);
        ((CheckBox) permissions.findViewById(R.id.chkSelectAll)).performClick();
        assertTrue(((CheckBox) permissions.findViewById(R.id.checkpaymentCollect)).isChecked());
        assertEquals(View.VISIBLE, permissions.findViewById(R.id.purposeContainer).getVisibility());
        permissions.findViewById(R.id.btnSave).performClick();
        waitFor(permissions::isFinishing);
        assertEquals("customerName,contactPerson,contactNumber,email,purposeOfVisit,orderAmount,paymentAmount,remarks",
                rows("customer", "id", customerId()).get(0).get("permissionFields").getAsString());

        home.findViewById(R.id.btnPermission).performClick();
        form = opened(home, AdminPermissionActivity.class);
        permissions = form.get();
        waitFor(((CheckBox) form.get().findViewById(R.id.checkpurposeofVisit))::isChecked);
        permissions.findViewById(R.id.addpurpose).performClick();
        AddPurposeOfVisitActivity add = started(permissions, AddPurposeOfVisitActivity.class);
        add.findViewById(R.id.btnAddPurpose).performClick();
        // An empty purpose is refused with an error on the field, and nothing is sent.
        assertEquals("Enter purpose of visit", String.valueOf(((EditText) add.findViewById(R.id.etPurposeOfVisit)).getError()));
        ((EditText) add.findViewById(R.id.etPurposeOfVisit)).setText("Demo");
        add.findViewById(R.id.btnAddPurpose).performClick();
        waitFor(add::isFinishing);
        ListView purposes = permissions.findViewById(R.id.lvPurpose);
        // The purpose list only shows "Demo" after the form is paused and resumed.
        form.pause().resume();
        waitFor(() -> position(purposes, "Demo") >= 0);
        click(purposes, "Demo");
        AddPurposeOfVisitActivity rename = started(permissions, AddPurposeOfVisitActivity.class);
        EditText value = rename.findViewById(R.id.etPurposeOfVisit);
        // Clicking a purpose opens the same add screen filled with its value, and saving from
        // there renames it.
        assertEquals("Demo", value.getText().toString());
        value.setText("Product demo");
        rename.findViewById(R.id.btnAddPurpose).performClick();
        waitFor(rename::isFinishing);
        form.pause().resume();
        waitFor(() -> position(purposes, "Product demo") >= 0);
        // The rename edits the existing purpose, so the company still has one purpose row.
        assertEquals(1, rows("purpose", "customerId", customerId()).size());
        permissions.findViewById(R.id.btnSave).performClick();
        waitFor(permissions::isFinishing);
        // Once the form is saved, the app's own stored purposes begin with the renamed value.
        assertEquals("Product demo", Utils.getPurposeOfVisit(permissions).get(0).purposeValue);
    }

    @Test
    public void expenseEntryTurnsOnAndOffAndCategoriesAreAddedAndRenamed() {
        activatedCompany(30);
        HomeActivity home = settings();
        home.findViewById(R.id.btnexpense).performClick();
        ActivityController<AdminExpenseSettingsActivity> screen = opened(home, AdminExpenseSettingsActivity.class);
        AdminExpenseSettingsActivity expense = screen.get();
        ImageView entry = expense.findViewById(R.id.btnEnable);
        // Expense entry starts off, shown by "toggleempty" and a visible empty_enable view. The
        // btnEnablePermission button turns it on.
        waitFor(() -> shows(entry, "toggleempty"));
        assertEquals(View.VISIBLE, expense.findViewById(R.id.empty_enable).getVisibility());

        expense.findViewById(R.id.btnEnablePermission).performClick();
        waitFor(() -> shows(entry, "togglefill"));
        assertEquals(View.GONE, expense.findViewById(R.id.empty_enable).getVisibility());
        assertEquals(1, permission("expenseEntry"));
        // The toggle then flips the server's expenseEntry flag between 1 and 0.
        entry.performClick();
        waitFor(() -> shows(entry, "toggleempty"));
        assertEquals(0, permission("expenseEntry"));
        entry.performClick();
        waitFor(() -> shows(entry, "togglefill"));
        assertEquals(1, permission("expenseEntry"));

        expense.findViewById(R.id.addcategory).performClick();
        AddExpenseCategoryActivity add = started(expense, AddExpenseCategoryActivity.class);
        EditText category = add.findViewById(R.id.etExpenseCategory);
        add.findViewById(R.id.btnAddExpenseCategory).performClick();
        // An empty category is refused with an error on the field.
        assertEquals("Enter category master", String.valueOf(category.getError()));
        category.setText("Fuel");
        add.findViewById(R.id.btnAddExpenseCategory).performClick();
        waitFor(add::isFinishing);
        screen.pause().resume();
        ListView categories = expense.findViewById(R.id.lvExpenseCategory);
        waitFor(() -> position(categories, "Fuel") >= 0);

        expense.findViewById(R.id.addcategory).performClick();
        AddExpenseCategoryActivity twice = started(expense, AddExpenseCategoryActivity.class);
        ((EditText) twice.findViewById(R.id.etExpenseCategory)).setText("fuel");
        twice.findViewById(R.id.btnAddExpenseCategory).performClick();
        // The duplicate check ignores case, so "fuel" is refused after "Fuel" and the screen stays
        // open.
        waitFor(() -> "fuel already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(twice.isFinishing());
        click(categories, "Fuel");
        AddExpenseCategoryActivity rename = started(expense, AddExpenseCategoryActivity.class);
        ((EditText) rename.findViewById(R.id.etExpenseCategory)).setText("Fuel and tolls");
        rename.findViewById(R.id.btnAddExpenseCategory).performClick();
        waitFor(rename::isFinishing);
        screen.pause().resume();
        waitFor(() -> position(categories, "Fuel and tolls") >= 0);
        // The rename edits the existing category, leaving one category row for the company.
        assertEquals(1, rows("category", "customerId", customerId()).size());
    }

    @Test
    public void areasAreAddedAndRenamedAndTryAgainReloadsThem() {
        activatedCompany(30);
        HomeActivity home = settings();
        home.findViewById(R.id.btnAreaMaster).performClick();
        ActivityController<AreaMasterActivity> screen = opened(home, AreaMasterActivity.class);
        AreaMasterActivity areas = screen.get();
        // A fresh company has no areas, so the empty view shows.
        waitFor(() -> areas.findViewById(R.id.empty_nouser).getVisibility() == View.VISIBLE);

        areas.findViewById(R.id.btnAddAreaMaster).performClick();
        AddAreaMasterActivity add = started(areas, AddAreaMasterActivity.class);
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter area master", String.valueOf(((EditText) add.findViewById(R.id.etareaMaster)).getError()));
        ((EditText) add.findViewById(R.id.etareaMaster)).setText("North");
        add.findViewById(R.id.btnSave).performClick();
        waitFor(add::isFinishing);
        ListView list = areas.findViewById(R.id.lvAreaMaster);
        screen.pause().resume();
        waitFor(() -> position(list, "North") >= 0);
        click(list, "North");
        AddAreaMasterActivity rename = started(areas, AddAreaMasterActivity.class);
        ((EditText) rename.findViewById(R.id.etareaMaster)).setText("North zone");
        rename.findViewById(R.id.btnSave).performClick();
        waitFor(rename::isFinishing);

        // Resuming with no network shows the network view. offline puts the network back before
        // Try again reloads the list with the renamed area.
        offline(areas, () -> screen.pause().resume());
        assertEquals(View.VISIBLE, areas.findViewById(R.id.empty_network).getVisibility());
        areas.findViewById(R.id.btnTryAgain).performClick();
        waitFor(() -> position(list, "North zone") >= 0);
        assertEquals(View.GONE, areas.findViewById(R.id.empty_network).getVisibility());
    }

    @Test
    public void databaseExportOffersACopyOfTheDatabase() throws Exception {
        activatedCompany(30);
        HomeActivity home = settings();
        home.findViewById(R.id.btnDevDataBase).performClick();
        // The export opens a chooser wrapping an ACTION_SEND. Its stream points at a copy whose
        // length equals the app database file's length.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File copy = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        File database = home.getDatabasePath("MPOSTRACKING_v1.db");
        assertTrue(copy.exists());
        assertEquals(database.length(), copy.length());

        // with no writable external storage nothing is offered, and the app goes on
        ShadowEnvironment.setExternalStorageDirectory(new File(copy.getParentFile(), "unmounted").toPath());
        home.findViewById(R.id.btnDevDataBase).performClick();
        // With the external storage moved to a missing folder, the click starts nothing and the
        // app does not crash.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // ---- helpers

    /** The admin's home screen on its settings tab. */
    static HomeActivity settings() {
        HomeActivity home = adminHome();
        home.findViewById(R.id.btnSettings).performClick();
        ShadowLooper.idleMainLooper();
        // The progress dialog must exist here, because the wait dereferences mProgressDialog.
        waitFor(() -> !home.mProgressDialog.isShowing()); // the permissions have loaded
        return home;
    }

    /** The activity that the given one started, created, shown and kept under its controller. */
    static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent must name the expected class. setup() then takes the new activity through
        // create, start and resume, and makes it visible.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Whether the image view shows the drawable of that name. */
    static boolean shows(ImageView view, String drawable) {
        // getIdentifier resolves the name to its resource id. A view with no drawable never
        // matches.
        int id = view.getResources().getIdentifier(drawable, "drawable", view.getContext().getPackageName());
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == id;
    }

    /** The company's permission flag as the server holds it. */
    static int permission(String name) {
        // The flag is read from the "perm" object of this company's first customer row.
        return rows("customer", "id", customerId()).get(0).getAsJsonObject("perm").get(name).getAsInt();
    }

    /** Runs the action with no network, then restores it. */
    static void offline(Context context, Runnable action) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so the finally block can restore it, even if the action
        // throws.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        try {
            action.run();
        } finally {
            network.setActiveNetworkInfo(online);
        }
    }

    /** Logs the user in through the login screen; the screen it opens. */
    static Intent logIn(String user, String password) {
        // The device MAC set before login ends in the password length plus 10. For example,
        // "pass1" gives ":15" and an 8-character reset password gives ":18".
        Utils.setMyMac(RuntimeEnvironment.getApplication(), "02:00:00:00:0c:" + (password.length() + 10));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        // The result is the intent the login screen started as it finished, and callers check its
        // target class.
        return shadowOf(login).getNextStartedActivity();
    }
}
