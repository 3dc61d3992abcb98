package in.welsadex.mpostracking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import in.welsadex.mpostracking.activities.LoginActivity;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import server.Records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the app under Robolectric against the replacement server.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    private static int names;

    /** Idles the main looper until the condition holds; network callbacks arrive meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** A name no other test uses, so that tests sharing the server keep apart. */
    protected static String unique(String prefix) {
        return prefix + (++names) + System.nanoTime() % 100000;
    }

    /** The activity that the given one started, created and shown. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible text views under the root, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected static <T> T call(java.util.function.Consumer<Callback<T>> request) {
        final Object[] result = new Object[1];
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                result[0] = response.body();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result[0] = t;
            }
        });
        waitFor(() -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        return (T) result[0];
    }

    /** The server's rows of the table whose fields equal the given values. */
    protected static List<JsonObject> rows(String table, Object... kv) {
        return Records.of(table, kv);
    }

    /**
     * Registers a company on the server and stores its auth details on the device, as the app does
     * after a successful activation, expiring in the given number of days. Returns the company name,
     * which is also the activation code; the admin logs in with "admin@<name>" and "9000000000".
     */
    protected static String activatedCompany(int daysLeft) {
        String name = unique("Co");
        APIResponse.Registration registration = call(cb -> MSpotpplication.mRESTAdapter.getRegistration2(
                new APIRequests.Registration("mac", "device", name, "Contact", "Line 1", "Line 2", "Place",
                        "9000000000", "admin@" + name, ""), cb));
        assertTrue(registration.message, registration.isSuccess());
        APIResponse.ActivationAuth.ActivationAuthData auth = new APIResponse.ActivationAuth.ActivationAuthData();
        auth.customerId = rows("customer", "activationCode", name).get(0).get("id").getAsInt();
        auth.activationCode = name;
        auth.mobileAcivationStatus = 1;
        auth.expdate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + daysLeft * 86400000L + 43200000L));
        Utils.setAuthDetails(RuntimeEnvironment.getApplication(), auth);
        return name;
    }

    /**
     * Creates an executive of the activated company and logs them in through LoginActivity, which
     * stores the user, visit permission, purposes and permissions as after any login. Returns the
     * username; the password is "pw" + username.
     */
    protected static String loggedInExecutive() {
        String name = unique("exec");
        APIResponse.CreateUser created = call(cb -> MSpotpplication.mRESTAdapter.getCreateUser(new APIRequests.CreateUser(
                "" + Utils.getCustomerId(RuntimeEnvironment.getApplication()), "Exec " + name, name, "pw" + name), cb));
        assertTrue(created.message, created.isSuccess());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.etUserName)).setText(name);
        ((TextView) login.findViewById(R.id.etPassword)).setText("pw" + name);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals("in.welsadex.mpostracking.activities.UserHomeActivity",
                Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return name;
    }
}
