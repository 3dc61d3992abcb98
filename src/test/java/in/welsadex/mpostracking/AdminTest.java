/*
 * Robolectric tests drive the company admin's home screen against a live API: each test seeds a
 * company, executives, check-ins or member requests through the app's REST adapter, then logs the
 * admin in and taps through the register, the route tabs, the requests dialog and logout. The
 * PrintManager shadow catches print calls so that printedPages can lay a report out and draw it
 * onto a canvas that records each text and its baseline. The list helpers find rows by text,
 * building each row from the adapter with no recycled view. Some tests switch the shadow
 * connectivity manager off and back on to check the offline paths.
 */
package in.welsadex.mpostracking;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import in.welsadex.datamanager.models.AllLocation;
import in.welsadex.mpostracking.activities.HomeActivity;
import in.welsadex.mpostracking.activities.LoginActivity;
import in.welsadex.mpostracking.activities.RouteActivity;
import in.welsadex.mpostracking.fragment.RouteDirectionFragment;
import in.welsadex.mpostracking.fragment.RouteListFragment;
import in.welsadex.mpostracking.fragment.RouteMapFragment;
import in.welsadex.mpostracking.helpers.Utils;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.printerutil.MyDirectionPrintDocumentAdapter;
import in.welsadex.mpostracking.printerutil.MyPrintDocumentAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The company admin's home: the day's register, each user's route, the super admins' member
 * requests and logging out. The static helpers seed the executives' data through the app's API
 * calls and drive the admin's screens for the other admin tests.
 */
@Config(shadows = AdminTest.PrintSpy.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdminTest extends AppTestBase {

    /** Keeps the adapter handed to the print service, which cannot print here. */
    @Implements(PrintManager.class)
    public static class PrintSpy {
        /**
         * Static, so it holds the last job across tests; each test reads it straight after tapping
         * a print button.
         */
        static String name;
        /**
         * The adapter of the most recent print call, which printedPages then lays out and writes.
         */
        static PrintDocumentAdapter printed;

        @Implementation
        protected PrintJob print(String jobName, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            name = jobName;
            printed = adapter;
            return null;
        }
    }

    @Test
    public void registerOfTheChosenDayShowsEachUsersCheckRecords() {
        // Before any date is picked, Asha shows as not checked in, because her only check-in lies
        // two days back.
        activatedCompany(30);
        LocalDate day = LocalDate.now().minusDays(2);
        int asha = executive("Asha");
        executive("Bala");
        checkIn(asha, day, "09:00:00", "13:00:00", "MG Road", "Park Street");
        HomeActivity home = adminHome();
        ListView register = home.findViewById(R.id.lvCheckRegister);
        waitFor(() -> position(register, "Asha") >= 0);
        assertTrue(texts(row(register, "Asha")).contains("Not Check IN"));

        pick(home.findViewById(R.id.btnDate), day);
        waitFor(() -> shows(register, "Asha", "09:00:00"));
        // The row shows the name, the check-in and check-out times and Park Street, the last
        // tracked address, not MG Road, where she checked in.
        assertEquals("Asha\n09:00:00\n13:00:00\nPark Street\n", texts(row(register, "Asha")));
        assertEquals("Bala\nNot Check IN\n", texts(row(register, "Bala")));

        // Tapping a user with no check-in raises a toast instead of opening the check-in dialog.
        click(register, "Bala");
        assertEquals("Bala Not Checked In", ShadowToast.getTextOfLatestToast());
        click(register, "Asha");
        ListView checks = ShadowDialog.getLatestDialog().findViewById(R.id.lvCheckINOUT);
        // Two rows: an "All" row carrying the distance in km, then one row for the single
        // check-in.
        assertEquals(2, checks.getAdapter().getCount());
        assertTrue(texts(row(checks, "All")).contains(" km"));
        assertTrue(texts(checks.getAdapter().getView(1, null, checks)).startsWith("09:00:00\n13:00:00\n"));
    }

    @Test
    public void routeOfTheDayOrOfOneCheckInShowsInItsTabsAndPrints() {
        // Clears the route store a previous test's application left behind, so its route is not
        // shown here.
        AllLocation.sInstance = null; // the route store of an earlier test's application
        activatedCompany(30);
        LocalDate day = LocalDate.now().minusDays(1);
        int asha = executive("Asha");
        checkIn(asha, day, "09:00:00", "10:00:00", "MG Road", "Park Street");
        checkIn(asha, day, "11:00:00", "12:00:00", "Lake View", "Hill Top");
        HomeActivity home = adminHome();
        ListView register = home.findViewById(R.id.lvCheckRegister);
        pick(home.findViewById(R.id.btnDate), day);
        waitFor(() -> shows(register, "Asha", "09:00:00"));

        click(register, "Asha");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lvCheckINOUT), "All");
        Fragment route = routeOf(home);
        ListView list = route.getView().findViewById(R.id.list_route);
        ListView directions = route.getView().findViewById(R.id.list_direction);
        // Four list rows for the four distinct addresses of the two check-ins, while the map below
        // gets six markers.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && directions.getAdapter() != null);
        assertTrue(texts(row(list, "MG Road")).startsWith("MG Road\ncheckin\n09:00:00\n"));
        // Hill Top is the second tracked point of the 11:00:00 check-in, so its time is 11:00 plus
        // two minutes, 11:02:00.
        assertTrue(texts(row(list, "Hill Top")).startsWith("Hill Top\nmoving\n11:02:00\n"));
        assertTrue(position(list, "Park Street") >= 0 && position(list, "Lake View") >= 0);
        // The MG Road direction spans from the check-in at 09:00:00 to the first tracked point at
        // 09:01:00.
        assertEquals("MG Road\nmoving\n09:00:00 - 09:01:00\n", texts(row(directions, "MG Road")));
        // Six markers: three points for each check-in, namely the check-in point and its two
        // tracked points. The last of them is Hill Top.
        waitFor(() -> markers(route).size() == 6);
        assertEquals("Hill Top", markers(route).get(5).getTitle());

        // The list tab's text ends with the print button's label.
        assertTrue(texts(tab(route, RouteListFragment.class).getView()).endsWith("Print\n"));
        tab(route, RouteListFragment.class).getView().findViewById(R.id.fabPrinter).performClick();
        assertTrue(PrintSpy.printed instanceof MyPrintDocumentAdapter);
        tab(route, RouteDirectionFragment.class).getView().findViewById(R.id.fabPrinter).performClick();
        assertTrue(PrintSpy.printed instanceof MyDirectionPrintDocumentAdapter);

        click(register, "Asha");
        // Picking one check-in by its time opens a route limited to that check-in's addresses, so
        // the count below is 2 rather than 4.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lvCheckINOUT), "11:00:00");
        Fragment second = routeOf(home);
        ListView secondList = second.getView().findViewById(R.id.list_route);
        waitFor(() -> secondList.getAdapter() != null && secondList.getAdapter().getCount() == 2);
        assertTrue(position(secondList, "Lake View") >= 0 && position(secondList, "Hill Top") >= 0);

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Keeps the live network info so that it can be restored after the offline step.
        NetworkInfo online = ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network is how the app sees no connection.
        network.setActiveNetworkInfo(null);
        second.getView().findViewById(R.id.btnTryAgain).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, second.getView().findViewById(R.id.empty_network).getVisibility());
        // While offline the route list loses its adapter, so the later non-null adapter shows that
        // Try Again reloaded it.
        waitFor(() -> secondList.getAdapter() == null);
        network.setActiveNetworkInfo(online);
        second.getView().findViewById(R.id.btnTryAgain).performClick();
        waitFor(() -> secondList.getAdapter() != null && secondList.getAdapter().getCount() == 2);
        assertEquals(View.GONE, second.getView().findViewById(R.id.empty_network).getVisibility());
    }

    @Test
    public void routeReportsPrintEveryAddressOverTheirPages() throws IOException {
        AllLocation.sInstance = null;
        activatedCompany(30);
        LocalDate day = LocalDate.now().minusDays(1);
        int asha = executive("Asha");
        // Thirty-two addresses are enough to push the report onto a second page, as the page count
        // assert below requires.
        String[] addresses = new String[32];
        for (int i = 0; i < addresses.length; i++) {
            addresses[i] = "Shop " + (i + 1) + " Market Road";
        }
        // One check-in whose 32 tracked points start at 09:01:00, a minute apart.
        checkIn(asha, day, "09:00:00", "12:00:00", addresses);
        HomeActivity home = adminHome();
        ListView register = home.findViewById(R.id.lvCheckRegister);
        pick(home.findViewById(R.id.btnDate), day);
        waitFor(() -> shows(register, "Asha", "09:00:00"));
        click(register, "Asha");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lvCheckINOUT), "All");
        Fragment route = routeOf(home);
        ListView list = route.getView().findViewById(R.id.list_route);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 32);

        tab(route, RouteListFragment.class).getView().findViewById(R.id.fabPrinter).performClick();
        PrintDocumentAdapter listPrint = PrintSpy.printed;
        tab(route, RouteDirectionFragment.class).getView().findViewById(R.id.fabPrinter).performClick();
        // The same checks run on the list report and on the directions report.
        for (PrintDocumentAdapter print : List.of(listPrint, PrintSpy.printed)) {
            List<List<String>> report = printedPages(print);
            assertEquals(2, report.size());
            // The user's name is drawn at baseline 68 on both pages, as a header.
            assertTrue(report.get(0).contains("Asha@68") && report.get(1).contains("Asha@68"));
            // "P.T.O" at baseline 810 marks only the first page, which the second page follows.
            assertTrue(report.get(0).contains("P.T.O@810") && !report.get(1).contains("P.T.O@810"));
            for (String address : addresses) {
                // Each address is drawn exactly once across both pages, at a baseline no lower
                // than 800, so none is lost or repeated at the page break.
                assertEquals(address, 1, drawn(report, address, 800));
            }
            // the preview then asks for page 2 alone, with no new layout
            assertEquals(report.subList(1, 2), printedPages(print, PageRange.ALL_PAGES, new PageRange(1, 1)));
        }
    }

    @Test
    public void superAdminsPendingRequestsAreAcceptedOrRejectedOnTheServer() {
        String company = activatedCompany(30);
        // Two requests are pending before the admin logs in, so the requests dialog should open by
        // itself.
        int ravi = memberRequest(company, "Ravi");
        int meena = memberRequest(company, "Meena");
        HomeActivity home = adminHome();
        waitFor(() -> requestsDialog() != null);
        AlertDialog dialog = requestsDialog();
        ListView requests = (ListView) shadowOf(dialog).getView();
        assertTrue(position(requests, "Ravi") >= 0 && position(requests, "Meena") >= 0);

        row(requests, "Ravi").findViewById(R.id.btnAccept).performClick();
        waitFor(() -> position(requests, "Ravi") < 0);
        assertEquals("Request Accepted", ShadowToast.getTextOfLatestToast());
        // On the server, accepting sets approvedStatus to 1 for that super admin's request row.
        assertEquals(1, rows("request", "saId", ravi).get(0).get("approvedStatus").getAsInt());
        row(requests, "Meena").findViewById(R.id.btnReject).performClick();
        // The dialog closes once its last pending request has been answered.
        waitFor(() -> !dialog.isShowing());
        assertEquals("Request Rejected", ShadowToast.getTextOfLatestToast());
        // Rejecting stores approvedStatus 2.
        assertEquals(2, rows("request", "saId", meena).get(0).get("approvedStatus").getAsInt());

        // Offline right after Kumar is accepted, the list stays; the row it reuses for Lata still offers both buttons.
        memberRequest(company, "Kumar");
        // Two new requests arrive after the dialog closed; picking a date on the home screen
        // reloads them.
        memberRequest(company, "Lata");
        pick(home.findViewById(R.id.btnDate), LocalDate.now());
        waitFor(() -> dialog.isShowing() && position(requests, "Lata") >= 0);
        View answered = row(requests, "Kumar");
        answered.findViewById(R.id.btnAccept).performClick();
        // The network goes off right after the accept tap, so the reply the app handles is the
        // no-connection path.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitFor(() -> "No Network Connection".equals(ShadowToast.getTextOfLatestToast()));
        // Passes Kumar's already used row as the convertView, so Lata's row is bound onto a
        // recycled view.
        View lata = requests.getAdapter().getView(position(requests, "Lata"), answered, requests);
        assertEquals(View.VISIBLE, lata.findViewById(R.id.btnAccept).getVisibility());
        assertEquals(View.VISIBLE, lata.findViewById(R.id.btnReject).getVisibility());
    }

    @Test
    public void offlineTheHomeTellsAndTryAgainLoadsTheRegister() {
        String company = activatedCompany(30);
        executive("Asha");
        memberRequest(company, "Ravi");
        HomeActivity home = adminHome();
        waitFor(() -> requestsDialog() != null);
        ListView requests = (ListView) shadowOf(requestsDialog()).getView();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // Offline from here, the accept, logout and date pick below must each refuse or report
        // this.
        network.setActiveNetworkInfo(null);

        row(requests, "Ravi").findViewById(R.id.btnAccept).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        // The request is still 0, neither accepted nor rejected, on the server.
        assertEquals(0, rows("request", "customerId", customerId()).get(0).get("approvedStatus").getAsInt());
        home.findViewById(R.id.btnLogout).performClick();
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        // Logout needs the server, so offline the home activity stays open.
        assertTrue(!home.isFinishing());
        ListView register = home.findViewById(R.id.lvCheckRegister);
        pick(home.findViewById(R.id.btnDate), LocalDate.now().minusDays(1));
        // Picking a date offline shows the no-network panel rather than a register.
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_network).getVisibility());

        network.setActiveNetworkInfo(online);
        // Clears the register, so Asha's row appearing again proves that Try Again fetched it
        // anew.
        register.setAdapter(null);
        home.findViewById(R.id.btnTryAgain).performClick();
        waitFor(() -> position(register, "Asha") >= 0);
        assertEquals(View.GONE, home.findViewById(R.id.empty_network).getVisibility());
    }

    @Test
    public void logoutFreesThePhoneSoTheAdminCanLogInOnAnother() {
        activatedCompany(30);
        // The phone's MAC address that the admin's login binds to this device.
        Utils.setMyMac(RuntimeEnvironment.getApplication(), "02:00:00:00:0a:01");
        HomeActivity home = adminHome();
        // Tapping the already selected register tab must not disturb the logout that follows.
        home.findViewById(R.id.btnExecutiveRegister).performClick(); // the shown tab, tapped again
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.btnLogout).performClick();
        waitFor(home::isFinishing);
        LoginActivity login = started(home, LoginActivity.class);
        // Logging out leaves a user id of 0 and a logged-out flag in the stored user.
        assertEquals(0, Utils.getUser(login).id);
        assertFalse(Utils.isLogged(login));
        // On the server, the admin user's macAddress goes back to "0", which frees the admin to
        // log in from another phone.
        assertEquals("0", rows("user", "customerId", customerId(), "usertype", 1).get(0).get("macAddress").getAsString());

        // A different MAC stands for a second phone; the login succeeding there shows the binding
        // was released.
        Utils.setMyMac(RuntimeEnvironment.getApplication(), "02:00:00:00:0b:02");
        adminHome();
        assertTrue(Utils.getUser(login).id > 0 && Utils.isLogged(login));
    }

    // ---- helpers shared by the admin tests

    /** A super admin who asks to follow the company; returns the super admin's id. */
    static int memberRequest(String company, String name) {
        // A fresh email each call keeps repeated registrations from colliding on the server.
        String email = unique("sa") + "@mail.example";
        APIResponse.SuperAdminRegistration registered = call(cb -> MSpotpplication.mRESTAdapter.getSuperAdminRegistration(
                new APIRequests.SuperAdminRegistration(name, "9100000000", email), cb));
        assertTrue(registered.message, registered.isSuccess());
        // The login repeats the phone number given at registration.
        APIResponse.SuperAdminLogin admin = call(cb -> MSpotpplication.mRESTAdapter.getSuperAdminLogin(
                new APIRequests.SuperAdminLogin(email, "9100000000"), cb));
        // Uses the id from the first entry in the login's data list.
        int id = admin.data.get(0).id;
        APIResponse.AddMemberRequest request = call(cb -> MSpotpplication.mRESTAdapter.addSuperAdminmemberRequest(
                new APIRequests.AddMemberRequest(company, "" + id), cb));
        assertTrue(request.message, request.isSuccess());
        return id;
    }

    /** The shown dialog listing the member requests, or null. */
    static AlertDialog requestsDialog() {
        // Scans every shown dialog and picks the one that is still showing with this title.
        // String.valueOf turns a null title into "null", which does not match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && "Member Requests".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Lays the report out and draws its pages as the print service would, each on a canvas that
     * records its texts as "text@baseline" (no PDF can be made here): all pages, or after the one
     * layout each given page range in turn, as the preview asks for them. The texts of each page
     * the last write was asked for, found among the written pages as the adapter reports them.
     */
    static List<List<String>> printedPages(PrintDocumentAdapter adapter, PageRange... writes) throws IOException {
        // With no ranges given, there is a single write of all pages.
        writes = writes.length == 0 ? new PageRange[]{PageRange.ALL_PAGES} : writes;
        // A4 at 300 dpi with no margins is the page the report is laid out for.
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("print", "print", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // A one-element array, so that the anonymous callback can store the page count. It stays 0
        // if the layout never finishes, which leaves no pages to ask for.
        int[] pageCount = {0};
        // Old attributes and extras are null, as on a first layout.
        adapter.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                pageCount[0] = info.getPageCount();
            }
        }, null);
        List<List<String>> pages = new ArrayList<>();
        // The document the adapter created is about to be replaced, so its close guard is marked
        // closed to keep it from reporting a leak.
        release(ReflectionHelpers.getField(adapter, "myPdfDocument"), "mCloseGuard");
        // A PdfDocument that makes no PDF: each page records the texts drawn on it, while
        // finishing, writing and closing do nothing real.
        PdfDocument recording = new PdfDocument() {
            @Override
            public Page startPage(PageInfo info) {
                List<String> page = new ArrayList<>();
                pages.add(page);
                Canvas canvas = new Canvas() {
                    @Override
                    public void drawText(String text, float x, float y, Paint paint) {
                        // Trims the text and rounds the baseline, so " Asha " drawn at y 67.6 is
                        // recorded as "Asha@68".
                        page.add(text.trim() + "@" + Math.round(y));
                    }
                };
                // Page has no public constructor, so it is built by reflection around the
                // recording canvas.
                return ReflectionHelpers.callConstructor(Page.class, ReflectionHelpers.ClassParameter.from(Canvas.class, canvas),
                        ReflectionHelpers.ClassParameter.from(PageInfo.class, info));
            }

            @Override
            public void finishPage(Page page) {
            }

            @Override
            public void writeTo(OutputStream out) {
            }

            @Override
            public void close() {
                release(this, "mCloseGuard");
            }
        };
        // Holds the ranges from the last write callback.
        PageRange[][] written = {null};
        for (PageRange asked : writes) {
            // Each write starts from no pages, so in the end only the last write's drawings
            // remain.
            pages.clear();
            // Installed before every write, so each write draws onto the recording document
            // whatever document the adapter held before.
            ReflectionHelpers.setField(adapter, "myPdfDocument", recording);
            // The descriptor points at a temporary file, which nothing writes into.
            ParcelFileDescriptor out = ParcelFileDescriptor.open(File.createTempFile("report", ".pdf"), ParcelFileDescriptor.MODE_READ_WRITE);
            adapter.onWrite(new PageRange[]{asked}, out, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                @Override
                public void onWriteFinished(PageRange[] done) {
                    written[0] = done;
                }
            });
            // The descriptor cannot be closed here, so only its guard is marked closed.
            release(out, "mGuard");
        }
        List<Integer> inFile = new ArrayList<>();
        // Expands the ranges reported as written into page numbers, capped at the last page. For
        // example, ALL_PAGES on a two-page report gives 0 and 1, while a reported range of 1 to 1
        // gives just 1.
        for (PageRange range : written[0]) {
            for (int n = range.getStart(); n <= Math.min(range.getEnd(), pageCount[0] - 1); n++) {
                inFile.add(n);
            }
        }
        // The adapter must have drawn exactly the pages it reports as written.
        assertEquals(inFile.size(), pages.size());
        List<List<String>> asked = new ArrayList<>();
        // Returns the pages the last write asked for, in order, each found by its position among
        // the written pages. Asking for page 1 when only page 1 was written gives inFile [1], so
        // pages.get(0) is returned.
        for (int n = writes[writes.length - 1].getStart(); n <= Math.min(writes[writes.length - 1].getEnd(), pageCount[0] - 1); n++) {
            asked.add(pages.get(inFile.indexOf(n)));
        }
        return asked;
    }

    /**
     * Marks the object as closed for its leak guard: the PDF documents have no native side here,
     * and a file descriptor cannot be closed under this JVM's module rules.
     */
    static void release(Object o, String guard) {
        // Calls close on the guard object stored in the named field.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(o, guard), "close");
    }

    /** How many times the report draws the text at a baseline no lower than the bottom. */
    static int drawn(List<List<String>> report, String text, int bottom) {
        // Counts lines that begin with the text followed by "@" and parses the baseline after it.
        // The "@" keeps "Shop 1 Market Road" from matching "Shop 11 Market Road", and a line
        // ending "@810" fails a bottom of 800.
        int n = 0;
        for (List<String> page : report) {
            for (String line : page) {
                if (line.startsWith(text + "@") && Integer.parseInt(line.substring(text.length() + 1)) <= bottom) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The route screen that the home screen opened, showing its tabs. */
    static Fragment routeOf(HomeActivity home) {
        // The spinner reports its selection after layout, as on a phone, not at once with no view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is cleared in finally, so only the activity started here ever sees it.
        RouteActivity route;
        try {
            route = started(home, RouteActivity.class);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // The route screen is the fragment in the activity's fragment container; its tabs are
        // child fragments.
        Fragment fragment = route.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Waits until the map tab is attached, since markers and the printing tabs are looked up
        // among the children.
        waitFor(() -> tab(fragment, RouteMapFragment.class) != null);
        return fragment;
    }

    /**
     * Returns the first child fragment of the given type, or null when no such tab is attached
     * yet.
     */
    static <T extends Fragment> T tab(Fragment route, Class<T> type) {
        for (Fragment f : route.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The markers the map tab has put on its map. */
    static List<Marker> markers(Fragment route) {
        // Reads the map tab's mMap field. Before the map is ready it is null, and the list is then
        // empty, so waitFor can keep polling.
        Object map = ReflectionHelpers.getField(tab(route, RouteMapFragment.class), "mMap");
        return map == null ? new ArrayList<>() : ReflectionHelpers.getField(map, "markers");
    }

    static String customerId() {
        // The stored customer id as a string, the form the API requests take.
        return "" + Utils.getCustomerId(RuntimeEnvironment.getApplication());
    }

    /** An executive of the activated company, logged in on a phone; returns the user id. */
    static int executive(String name) {
        // A unique login for each executive, with the fixed password "secret".
        String login = unique("user");
        APIResponse.CreateUser created = call(cb -> MSpotpplication.mRESTAdapter.getCreateUser(
                new APIRequests.CreateUser(customerId(), name, login, "secret"), cb));
        assertTrue(created.message, created.isSuccess());
        APIResponse.UserLogin user = call(cb -> MSpotpplication.mRESTAdapter.getUserLogin(
                new APIRequests.UserLogin(login, "secret", customerId(), "mac-" + login, "Phone of " + name), cb));
        return user.data.get(0).id;
    }

    /**
     * A check-in of the user on the day, with a tracked point a minute apart for each address, as
     * the phone uploads them, and the check-out; returns the check-in id.
     */
    static String checkIn(int user, LocalDate day, String from, String to, String... addresses) {
        // Needs at least one address: the check-in is made at addresses[0] with fixed coordinates
        // and the type "checkin".
        APIResponse.CheckIn in = call(cb -> MSpotpplication.mRESTAdapter.getCheckIn2(new APIRequests.ChekIn(customerId(), "" + user,
                day + " " + from, "12.97", "77.59", "5", "0", addresses[0], "checkin"), cb));
        JsonArray points = new JsonArray();
        for (int i = 0; i < addresses.length; i++) {
            JsonObject p = new JsonObject();
            // Point ids count from 1.
            p.addProperty("_id", "" + (i + 1));
            p.addProperty("date", day.toString());
            // From "09:00:00" with i 0, LocalTime gives 09:00, plus one minute is 09:01, and
            // appending ":00" makes "09:01:00". LocalTime omits zero seconds when printed, so from
            // must be a whole minute for the appended ":00" to be right.
            p.addProperty("time", LocalTime.parse(from).plusMinutes(i + 1).toString() + ":00");
            // Latitude rises by 0.01 for each point, so the third point (i 2) is at 12.99.
            p.addProperty("latitude", "" + (12.97 + i / 100.0));
            p.addProperty("longitude", "77.59");
            p.addProperty("accuracy", "5");
            p.addProperty("bearing", "0");
            p.addProperty("provider", "gps");
            p.addProperty("formatteAddress", addresses[i]);
            p.addProperty("locationtype", "moving");
            points.add(p);
        }
        // All points go up in one call, as a JSON array string.
        APIResponse.LocationSave saved = call(cb -> MSpotpplication.mRESTAdapter.getUserLocationChange(
                new APIRequests.LocationSave(customerId(), "" + user, points.toString()), cb));
        assertTrue(saved.message, saved.isSuccess());
        APIResponse.CheckOut out = call(cb -> MSpotpplication.mRESTAdapter.getCheckOut(
                new APIRequests.ChekOut(customerId(), in.data, day + " " + to), cb));
        assertTrue(out.message, out.isSuccess());
        return in.data;
    }

    /** Logs the activated company's admin in through the login screen; the home screen it opens. */
    static HomeActivity adminHome() {
        // The admin's username is "admin@" followed by the company's activation code from its
        // customer row.
        String company = rows("customer", "id", customerId()).get(0).get("activationCode").getAsString();
        // setup() takes the login screen through create, start and resume, so its views are ready
        // for input.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("admin@" + company);
        ((EditText) login.findViewById(R.id.etPassword)).setText("9000000000");
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishes once it has started the home screen.
        waitFor(login::isFinishing);
        return started(login, HomeActivity.class);
    }

    /** Picks the day in the date picker that the button opens. */
    static void pick(View button, LocalDate day) {
        button.performClick();
        // Runs the click's queued work, so the date picker dialog is shown before it is read.
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so March (3) is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the app handle the chosen date before the caller checks the screen.
        ShadowLooper.idleMainLooper();
    }

    /** The position of the list's first row that shows the text, or -1. */
    static int position(ListView list, String text) {
        // A list with no adapter has no rows, so the method returns -1.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Builds each row fresh with no convertView and matches by substring, so the first row
            // containing the text wins.
            if (texts(adapter.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the list has a row that shows the name and the text. */
    static boolean shows(ListView list, String name, String text) {
        int i = position(list, name);
        // The name and the text must appear in the same row, built afresh from the adapter.
        return i >= 0 && texts(list.getAdapter().getView(i, null, list)).contains(text);
    }

    /** The list's first row that shows the text, as its adapter draws it. */
    static View row(ListView list, String text) {
        int i = position(list, text);
        // Fails the test, naming the text, when no row shows it.
        assertTrue(text + " not listed", i >= 0);
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps the list's first row that shows the text. */
    static void click(ListView list, String text) {
        int i = position(list, text);
        assertTrue(text + " not listed", i >= 0);
        // Passes the position as the item id too, and the listener receives the freshly built row.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }
}
