/*
 * Robolectric tests of the activation and registration screens, using helpers from AppTestBase for
 * waiting, unique names, server-side companies and database rows. Each test fills the real views
 * by id, clicks, waits for the asynchronous reply where there is one, then checks the latest toast
 * or dialog, started activities and stored rows. offline removes the active network so the
 * screens' network checks fail.
 */
package in.welsadex.mpostracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import in.welsadex.mpostracking.activities.ActivationActivity;
import in.welsadex.mpostracking.activities.RegisterActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activation screen and company registration: a code is refused by the server (the licence
 * check never passes), a registered company gets its activation code and admin login shown.
 */
public class ActivationTest extends AppTestBase {

    @Test
    public void activationCodeIsRefusedByTheServer() {
        // setup runs the activity through create, start and resume, so its views exist and can be
        // clicked.
        Activity screen = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etActivationCode)).setText(activatedCompanyCode());
        screen.findViewById(R.id.btnActivate).performClick();
        // The reply is asynchronous, so the test waits for a toast instead of asserting straight
        // away.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Activation refused: this code is not licensed", ShadowToast.getTextOfLatestToast());
        // The loading view must be hidden again once the reply is handled.
        assertEquals(View.GONE, screen.findViewById(R.id.emptyLoading).getVisibility());
        // No next activity means the user stays on the activation screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void registeringACompanyShowsItsActivationCodeAndAdminLogin() {
        // A unique name lets the test rerun without hitting the already-registered path.
        String name = unique("Firm");
        Activity form = register(name, "admin@" + name, "9811122233");
        form.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Exact text, spacing included: the company name is the activation code and the phone
        // number is the password.
        assertEquals("your Activation Code : " + name + "\n Admin username :admin@" + name + "\n password:9811122233",
                shadowOf(dialog).getMessage().toString());
        // Exactly one customer row with the name as activation code; the user query adds usertype
        // 1.
        assertEquals(1, rows("customer", "activationCode", name, "contactname", "Ravi").size());
        assertEquals(1, rows("user", "username", "admin@" + name, "password", "9811122233", "usertype", 1).size());

        // The click posts its work, so the main looper is idled before checking the started
        // screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        started(form, ActivationActivity.class);
        assertTrue(form.isFinishing());
    }

    @Test
    public void activationChecksTheCodeAndTheNetwork() {
        Activity screen = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        // An empty code is rejected before any network call, so no waiting is needed.
        screen.findViewById(R.id.btnActivate).performClick();
        assertEquals("Enter Activation Code", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.etActivationCode)).setText("ANY");
        // The network check comes after the code check, and the loading view stays hidden.
        offline();
        screen.findViewById(R.id.btnActivate).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.emptyLoading).getVisibility());
    }

    @Test
    public void registrationNeedsACompleteFormANetworkAndANewCompany() {
        // An already registered company, to reach the duplicate path.
        String name = activatedCompanyCode();
        Activity form = register(name, "other@" + name, "9000000001");
        ((EditText) form.findViewById(R.id.etCompanyAddress2)).setText("");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please complete register form", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.etCompanyAddress2)).setText("Line 2");
        form.findViewById(R.id.btnRegister).performClick();
        // Waits for this exact text because earlier toasts already exist.
        waitFor(() -> "Company already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Still a single customer row, so the duplicate was not stored.
        assertEquals(1, rows("customer", "activationCode", name).size());

        String later = unique("Firm"); // registered, but the form was cancelled before the answer
        ((EditText) form.findViewById(R.id.etCompanyName)).setText(later);
        form.findViewById(R.id.btnRegister).performClick();
        // Cancel comes right after the request is sent; the reply then gives a toast starting with
        // "Registered." and no dialog.
        form.findViewById(R.id.btnCancel).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Registered."));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Registration checks the network after the form checks pass.
        offline();
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
    }

    /** A company already registered on the server; its name is its activation code. */
    private static String activatedCompanyCode() {
        return activatedCompany(30);
    }

    private static Activity register(String company, String email, String phone) {
        Activity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // ids and values are paired by index, so both arrays must keep the same length and order.
        int[] ids = {R.id.etCompanyName, R.id.etContactPerson, R.id.etCompanyAddress, R.id.etCompanyAddress2,
                R.id.etCompanyPlace, R.id.etCompanyContact, R.id.etCompanyemail};
        String[] values = {company, "Ravi", "12 Main Road", "Line 2", "Pune", phone, email};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        return form;
    }

    /**
     * Package-private and static so other tests in this package can reuse it; with no active
     * network the screens report "No Network Connection", as the tests assert.
     */
    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
