/*
 * Robolectric tests of the admin's visit and expense reports. Each test records visits or expenses
 * for executives through the app's REST adapter, using the static visit and expense helpers at the
 * end. It then opens the admin home with adminHome(), switches to the activity or expense tab and
 * moves the from date with pick(...). Rows and totals are checked through the shared AdminTest
 * helpers, and detail screens are started from the rows. Print output is read from
 * PrintSpy.printed, the adapter captured by the shadow that @Config installs, and printedPages
 * lays out its pages.
 */
package in.welsadex.mpostracking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import in.welsadex.mpostracking.activities.AdminExpenseDetailViewActivity;
import in.welsadex.mpostracking.activities.HomeActivity;
import in.welsadex.mpostracking.activities.UserVisitDetailsActivity;
import in.welsadex.mpostracking.network.APIRequests;
import in.welsadex.mpostracking.network.APIResponse;
import in.welsadex.mpostracking.printerutil.PrintDocumentExpenseAdapter;
import in.welsadex.mpostracking.printerutil.PrintDocumentExpenseByCategoryAdapter;
import in.welsadex.mpostracking.printerutil.UserVisitDetailsPrintDocumentAdapter;

import static in.welsadex.mpostracking.AdminTest.PrintSpy;
import static in.welsadex.mpostracking.AdminTest.adminHome;
import static in.welsadex.mpostracking.AdminTest.click;
import static in.welsadex.mpostracking.AdminTest.customerId;
import static in.welsadex.mpostracking.AdminTest.drawn;
import static in.welsadex.mpostracking.AdminTest.executive;
import static in.welsadex.mpostracking.AdminTest.pick;
import static in.welsadex.mpostracking.AdminTest.position;
import static in.welsadex.mpostracking.AdminTest.printedPages;
import static in.welsadex.mpostracking.AdminTest.row;
import static in.welsadex.mpostracking.AdminTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The admin's visit and expense reports: counts and totals per user or category over a date
 * range, each user's visits, the expense details with their attachments, and the prints.
 */
@Config(shadows = AdminTest.PrintSpy.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdminReportsTest extends AppTestBase {
    /**
     * Captured once per test instance, and JUnit makes a new instance for each test method. Every
     * recorded day and every picked from date is an offset from this value, so a test keeps the
     * same dates throughout its run.
     */
    private final LocalDate today = LocalDate.now();

    @Test
    public void visitCountsPerUserInARangeOpenAUsersVisitsToPrint() {
        activatedCompany(30);
        int asha = executive("Asha");
        executive("Bala");
        visit(asha, today.minusDays(3), "Sri Stores", "MG Road");
        visit(asha, today.minusDays(1), "Ravi Traders", "Park Street");
        visit(asha, today.minusDays(9), "Old Mart", "Lake View");
        HomeActivity home = adminHome();
        home.findViewById(R.id.btnActivity).performClick();
        ShadowLooper.idleMainLooper();
        ListView visits = home.findViewById(R.id.lvActivityRegister);
        waitFor(() -> position(visits, "Asha") >= 0);
        // With the default range, none of Asha's three visits counts, although they lie 3, 1 and 9
        // days back, so her row shows 0.
        assertEquals("Asha\nVisits: \n0\n", texts(row(visits, "Asha")));

        // Moving the from date to 5 days back brings in the visits 3 and 1 days back, giving 2,
        // while the one 9 days back stays outside.
        pick(home.findViewById(R.id.btnfromDate), today.minusDays(5));
        waitFor(() -> shows(visits, "Asha", "2"));
        assertEquals("Asha\nVisits: \n2\n", texts(row(visits, "Asha")));
        assertEquals("Bala\nVisits: \n0\n", texts(row(visits, "Bala")));
        // A user with a count of 0 only gets a toast, and the test then expects the next click, on
        // Asha, to start the details screen.
        click(visits, "Bala");
        assertEquals("Bala has Zero visits", ShadowToast.getTextOfLatestToast());
        click(visits, "Asha");
        UserVisitDetailsActivity details = started(home, UserVisitDetailsActivity.class);
        ListView list = details.findViewById(R.id.lvActivityRegister);
        waitFor(() -> list.getAdapter() != null);
        // The details list holds only the two visits inside the picked range, not the one 9 days
        // back.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(row(list, "Sri Stores")).contains("MG Road"));
        assertTrue(texts(row(list, "Ravi Traders")).contains("Park Street"));

        // Cleared first so that the instanceof check below proves this click started the print,
        // not an earlier one.
        PrintSpy.printed = null;
        details.findViewById(R.id.btnPrinter).performClick();
        assertTrue(PrintSpy.printed instanceof UserVisitDetailsPrintDocumentAdapter);
    }

    @Test
    public void visitReportPrintsEveryVisitInsideItsPages() throws IOException {
        activatedCompany(30);
        // Set before any visit is recorded, so the visits below are stored under these field
        // settings.
        VisitExpenseTest.visitFields(0, 0, 1, 0, 0);
        int asha = executive("Asha");
        // Customer 0 carries a long location and its own purpose, so its cell has to wrap on the
        // printed page.
        visit(asha, today, "Customer 0", "No 12, 3rd Cross, Sampige Road, Malleshwaram, Bengaluru, Karnataka 560003",
                "Collection of pending payment");
        for (int i = 1; i <= 14; i++) {
            visit(asha, today, "Customer " + i, "Shop " + i + " Market Road");
        }
        HomeActivity home = adminHome();
        home.findViewById(R.id.btnActivity).performClick();
        ShadowLooper.idleMainLooper();
        ListView visits = home.findViewById(R.id.lvActivityRegister);
        // The condition waited on is that the row count shows 15, which is Customer 0 plus the 14
        // visits from the loop.
        waitFor(() -> position(visits, "15") >= 0);
        click(visits, "Asha");
        UserVisitDetailsActivity details = started(home, UserVisitDetailsActivity.class);
        waitFor(() -> ((ListView) details.findViewById(R.id.lvActivityRegister)).getAdapter() != null);
        details.findViewById(R.id.btnPrinter).performClick();

        List<List<String>> pages = printedPages(PrintSpy.printed);
        // The 15 visits spill onto a second page, and each customer and shop line is drawn exactly
        // once across both pages.
        assertEquals(2, pages.size());
        for (int i = 1; i <= 14; i++) {
            assertEquals(1, drawn(pages, "Customer " + i, 584));
            assertEquals(1, drawn(pages, "Shop " + i + " Market Road", 584));
        }
        // the location wraps inside its cell, and the purpose's lines stay above the next visit
        assertTrue(pages.get(0).containsAll(List.of("No 12, 3rd Cross, Sampige Road, Malleshwaram, Bengaluru,@134",
                "Karnataka 560003@149", "g payment@149", "Customer 1@169")));
        // the preview then asks for page 2 alone, with no new layout
        assertEquals(pages.subList(1, 2), printedPages(PrintSpy.printed, PageRange.ALL_PAGES, new PageRange(1, 1)));
    }

    @Test
    public void expenseTotalsPerUserAndPerCategoryInARange() {
        activatedCompany(30);
        int asha = executive("Asha");
        int bala = executive("Bala");
        // The Tea expense 9 days back falls outside the later range. That leaves 120.5 + 79.5 =
        // 200.0 for Asha, 50.0 for Bala and 250.0 in all.
        expense(asha, today.minusDays(2), "Travel", "120.5", "Taxi", null);
        expense(asha, today.minusDays(1), "Food", "79.5", "Lunch", null);
        expense(bala, today.minusDays(1), "Travel", "50", "Bus", null);
        expense(asha, today.minusDays(9), "Food", "10", "Tea", null);
        HomeActivity home = adminHome();
        home.findViewById(R.id.btnExpense).performClick();
        ShadowLooper.idleMainLooper();
        ListView expenses = home.findViewById(R.id.lvExpenseRegister);
        TextView total = home.findViewById(R.id.tvExpenseAmount);
        waitFor(() -> position(expenses, "Asha") >= 0);
        // The default range takes in none of these expenses, so the total starts at 0.0.
        assertEquals("0.0", total.getText().toString());

        pick(home.findViewById(R.id.btnfromDate), today.minusDays(5));
        waitFor(() -> total.getText().toString().equals("250.0"));
        assertEquals("Asha\n\u20B9 200.0\n", texts(row(expenses, "Asha")));
        assertEquals("Bala\n\u20B9 50.0\n", texts(row(expenses, "Bala")));
        // The toggle regroups the same range by category. Travel is 120.5 + 50 = 170.5, Food is
        // only 79.5 because Tea is excluded, and the grand total stays 250.0.
        home.findViewById(R.id.btntoggle).performClick();
        waitFor(() -> position(expenses, "Travel") >= 0);
        assertEquals("Travel\n\u20B9 170.5\n", texts(row(expenses, "Travel")));
        assertEquals("Food\n\u20B9 79.5\n", texts(row(expenses, "Food")));
        assertEquals("250.0", total.getText().toString());
    }

    @Test
    public void expenseDetailsListDownloadAndOpenTheAttachmentAndPrint() throws IOException {
        activatedCompany(30);
        int asha = executive("Asha");
        int bala = executive("Bala");
        // The PDF bill goes to Taxi and a solid blue 200×150 PNG goes to Lunch. Bala's Bus expense
        // has no attachment, and Chen has no expenses at all.
        File bill = File.createTempFile("bill", ".pdf");
        Files.write(bill.toPath(), "%PDF-1.4 taxi bill".getBytes(StandardCharsets.UTF_8));
        expense(asha, today, "Travel", "120.5", "Taxi", bill);
        File receipt = File.createTempFile("receipt", ".png");
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(receipt));
        expense(asha, today, "Food", "79.5", "Lunch", receipt);
        expense(bala, today, "Travel", "50", "Bus", null);
        executive("Chen");
        HomeActivity home = adminHome();
        home.findViewById(R.id.btnExpense).performClick();
        ShadowLooper.idleMainLooper();
        ListView expenses = home.findViewById(R.id.lvExpenseRegister);
        waitFor(() -> shows(expenses, "Asha", "200.0"));

        click(expenses, "Asha");
        AdminExpenseDetailViewActivity details = started(home, AdminExpenseDetailViewActivity.class);
        ListView list = details.findViewById(R.id.lvActivityRegister);
        waitFor(() -> list.getAdapter() != null);
        // The details screen is headed with the user's name and shows that user's total for the
        // range, 200.0.
        assertTrue(texts(details.findViewById(R.id.tvDisplay)).startsWith("Asha"));
        assertEquals("200.0", ((TextView) details.findViewById(R.id.tvExpenseAmount)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(row(list, "Lunch")).startsWith("Food\n\u20B9 79.5\nLunch\n"));
        // The first click on the Taxi row's button downloads the attachment and then opens it with
        // ACTION_VIEW as a PDF. The opened file must hold exactly the bytes that were uploaded.
        row(list, "Taxi").findViewById(R.id.btnDownLoadAttachment).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("%PDF-1.4 taxi bill", new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), StandardCharsets.UTF_8));
        View view = row(list, "Taxi").findViewById(R.id.btnDownLoadAttachment);
        // After the download the same button reads "View", and clicking it opens the same URI at
        // once, with no wait.
        assertEquals("View", ((TextView) view).getText().toString());
        view.performClick();
        assertEquals(open.getData(), shadowOf(details).getNextStartedActivity().getData());
        row(list, "Lunch").findViewById(R.id.btnDownLoadAttachment).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        open = shadowOf(details).getNextStartedActivity();
        assertEquals("image/png", open.getType());
        // The PNG opened for Lunch is stamped. The top-left pixel lies in a near-white band, while
        // a pixel lower in the picture stays strongly blue.
        Bitmap stamped = BitmapFactory.decodeFile(open.getData().getPath());
        int band = stamped.getPixel(5, 5), picture = stamped.getPixel(100, 120); // a white band above the photo takes the stamp
        assertTrue(Color.red(band) > 240 && Color.blue(band) > 240 && Color.blue(picture) > 200 && Color.red(picture) < 60);
        details.findViewById(R.id.btnPrinter).performClick();
        assertTrue(PrintSpy.printed instanceof PrintDocumentExpenseAdapter);
        // Cleared so that the assertNull below shows that printing from Chen's empty details
        // starts no print.
        PrintSpy.printed = null;
        click(expenses, "Chen");
        AdminExpenseDetailViewActivity none = started(home, AdminExpenseDetailViewActivity.class);
        // The screen is done loading once the emptyLoading view is gone, and only then is printing
        // tried.
        waitFor(() -> none.findViewById(R.id.emptyLoading).getVisibility() == View.GONE);
        none.findViewById(R.id.btnPrinter).performClick();
        assertNull(PrintSpy.printed);

        home.findViewById(R.id.btntoggle).performClick();
        waitFor(() -> position(expenses, "Travel") >= 0);
        click(expenses, "Travel");
        AdminExpenseDetailViewActivity travel = started(home, AdminExpenseDetailViewActivity.class);
        ListView byCategory = travel.findViewById(R.id.lvActivityRegister);
        waitFor(() -> byCategory.getAdapter() != null);
        // Grouped by category, the rows name the user instead of the category. Bala's amount
        // appears as "50" here, whereas the per-user list shows it as "50.0".
        assertTrue(texts(row(byCategory, "Taxi")).startsWith("Asha\n\u20B9 120.5\nTaxi\n"));
        assertTrue(texts(row(byCategory, "Bus")).startsWith("Bala\n\u20B9 50\nBus\n"));
        travel.findViewById(R.id.btnPrinter).performClick();
        assertTrue(PrintSpy.printed instanceof PrintDocumentExpenseByCategoryAdapter);
    }

    @Test
    public void expenseReportsPrintEveryExpenseOverTheirPages() throws IOException {
        activatedCompany(30);
        int asha = executive("Asha");
        // Thirty-two Travel expenses, all Asha's, make the per-user and per-category reports hold
        // the same items.
        for (int i = 1; i <= 32; i++) {
            expense(asha, today, "Travel", "" + i, "Trip " + i, null);
        }
        HomeActivity home = adminHome();
        home.findViewById(R.id.btnExpense).performClick();
        ShadowLooper.idleMainLooper();
        ListView expenses = home.findViewById(R.id.lvExpenseRegister);
        waitFor(() -> position(expenses, "Asha") >= 0);
        click(expenses, "Asha");
        AdminExpenseDetailViewActivity details = started(home, AdminExpenseDetailViewActivity.class);
        waitFor(() -> ((ListView) details.findViewById(R.id.lvActivityRegister)).getAdapter() != null);
        details.findViewById(R.id.btnPrinter).performClick();
        // Kept aside because the per-category print below overwrites PrintSpy.printed.
        PrintDocumentAdapter byUser = PrintSpy.printed;
        home.findViewById(R.id.btntoggle).performClick();
        waitFor(() -> position(expenses, "Travel") >= 0);
        click(expenses, "Travel");
        AdminExpenseDetailViewActivity travel = started(home, AdminExpenseDetailViewActivity.class);
        waitFor(() -> ((ListView) travel.findViewById(R.id.lvActivityRegister)).getAdapter() != null);
        travel.findViewById(R.id.btnPrinter).performClick();

        for (PrintDocumentAdapter print : List.of(byUser, PrintSpy.printed)) {
            List<List<String>> report = printedPages(print);
            assertEquals(2, report.size());
            // Both reports fill two pages, and only the first page carries the "P.T.O" marker.
            // Each of the 32 trips is drawn exactly once.
            assertTrue(report.get(0).contains("P.T.O@810") && !report.get(1).contains("P.T.O@810"));
            for (int i = 1; i <= 32; i++) {
                assertEquals(1, drawn(report, "Trip " + i, 800));
            }
            // the preview then asks for page 2 alone, with no new layout
            assertEquals(report.subList(1, 2), printedPages(print, PageRange.ALL_PAGES, new PageRange(1, 1)));
        }
    }

    @Test
    public void emptyRangesAndNoNetworkAreShownAsSuch() {
        activatedCompany(30);
        int asha = executive("Asha");
        expense(asha, today.minusDays(1), "Travel", "120.5", "Taxi", null);
        visit(asha, today, "Sri Stores", "MG Road");
        HomeActivity home = adminHome();
        home.findViewById(R.id.btnExpense).performClick();
        ShadowLooper.idleMainLooper();
        TextView total = home.findViewById(R.id.tvExpenseAmount);
        // From yesterday to today the only expense, 120.5 from yesterday, counts.
        pick(home.findViewById(R.id.btnfromDate), today.minusDays(1));
        waitFor(() -> total.getText().toString().equals("120.5"));
        home.findViewById(R.id.btntoggle).performClick();
        waitFor(() -> position(home.findViewById(R.id.lvExpenseRegister), "Travel") >= 0);
        // Narrowing the range to today alone leaves nothing to show. The adapter is removed and
        // the total drops to 0.0. Because the tab is grouped by category, the category empty view
        // shows and the user empty view stays hidden.
        pick(home.findViewById(R.id.btnfromDate), today);
        waitFor(() -> ((ListView) home.findViewById(R.id.lvExpenseRegister)).getAdapter() == null);
        assertEquals("0.0", total.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_nocategoy).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.empty_nouser).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back before Try again.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        home.findViewById(R.id.btnActivity).performClick();
        ShadowLooper.idleMainLooper();
        // Opening the activity tab with no active network shows the network empty view in place of
        // the list.
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_network).getVisibility());
        network.setActiveNetworkInfo(online);
        // With the network restored, Try again reloads the list and hides the network view.
        home.findViewById(R.id.btnTryAgain).performClick();
        waitFor(() -> position(home.findViewById(R.id.lvActivityRegister), "Asha") >= 0);
        assertEquals(View.GONE, home.findViewById(R.id.empty_network).getVisibility());
    }

    /** A visit the executive's phone records on the day. */
    static void visit(int user, LocalDate day, String customer, String location) {
        // A visit recorded without a purpose gets "Order".
        visit(user, day, customer, location, "Order");
    }

    static void visit(int user, LocalDate day, String customer, String location, String purpose) {
        // The request carries the ISO day from LocalDate.toString, a fixed 10:30:00 time and the
        // same time joined to the day. It also carries this company's id from customerId(), the
        // user id as text and the given location. The response must report success, and its
        // message is shown if it does not.
        APIResponse.DailyActivityEntry saved = call(cb -> MSpotpplication.mRESTAdapter.dailyActivityEntry2(new APIRequests.DailyActivityEntry(
                customer, "Owner of " + customer, "9800000000", "shop@mail.example", purpose, day.toString(), "10:30:00", "500", "200",
                day + " 10:30:00", customerId(), "" + user, "Visited " + customer, "12.97", "77.59", "0", location), cb));
        assertTrue(saved.message, saved.isSuccess());
    }

    /** An expense the executive's phone records on the day, with the attachment if one is given. */
    static void expense(int user, LocalDate day, String category, String amount, String remarks, File attachment) {
        // With an attachment, the request also carries the file and a MIME type picked from the
        // name: ".png" gives image/png and any other name gives application/pdf.
        APIRequests.ExpenseEntry entry = attachment == null
                ? new APIRequests.ExpenseEntry(category, amount, day.toString(), "18:00:00", day + " 18:00:00", customerId(), "" + user,
                remarks, "12.97", "77.59", "0", "MG Road")
                : new APIRequests.ExpenseEntry(category, amount, day.toString(), "18:00:00", day + " 18:00:00", customerId(), "" + user,
                remarks, "12.97", "77.59", "0", "MG Road", attachment, attachment.getName().endsWith(".png") ? "image/png" : "application/pdf");
        // Expenses with an attachment go through expenseEntry2, and those without go through
        // expenseEntry.
        APIResponse.ExpenseEntry saved = call(cb -> {
            if (attachment == null) {
                MSpotpplication.mRESTAdapter.expenseEntry(entry, cb);
            } else {
                MSpotpplication.mRESTAdapter.expenseEntry2(entry, cb);
            }
        });
        assertTrue(saved.message, saved.isSuccess());
    }
}
