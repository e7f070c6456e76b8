/*
 * Robolectric tests drive the retailer's report screens end to end from a signed-in Dashboard: the
 * paged recharge history with its utility tab and number search, the complaint form and list, and
 * the operators margin search by date range. Each test signs in, opens a screen from the menu,
 * acts on views by id, and then waits on row counts or visible text, because replies arrive
 * asynchronously. history() is the shared way in and leaves the recharge list holding its first
 * page of ten rows. freshProcess clears the static tab memory before every test, so the outcome
 * does not depend on the order the tests run in.
 */
package app.misano.recharge;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.fragment.Retailer.frag_recharge_history_retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge history, complaints and operators margin, opened from the Dashboard's menu as a retailer. */
@Config(qualifiers = "w360dp-h740dp")
public class ReportsTest extends AppTest {

    /**
     * Runs before every test, so a tab chosen in an earlier test does not decide which report a
     * later test opens first.
     */
    @Before
    public void freshProcess() {
        // the history remembers its last tab in a static; a new app process starts without one
        frag_recharge_history_retailer.request_for = null;
    }

    /**
     * Signs in as the retailer, opens Recharge Report and returns only once the list holds ten
     * rows, the first page, so callers can assert on page 0 at once.
     */
    private Dashboard history() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Recharge Report");
        waitForRows((RecyclerView) dashboard.findViewById(R.id.recycler_list_view), 10);
        return dashboard;
    }

    @Test
    public void historyShowsRechargesOnceNewestFirstAndTheNextPageOnScroll() throws Exception {
        Dashboard dashboard = history();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler_list_view);
        // screen() returns a list, so contains matches a whole text exactly. Txn Id 15 being
        // present on the first page is what shows the newest recharge comes first.
        assertTrue(screen(dashboard).contains("Txn Id: 15"));
        assertTrue(screen(dashboard).contains("₹599.00"));

        // page 0 came once, so the scroll asks for page 1: the four oldest recharges (asked again after a failed try)
        pagesAgainAfterANetworkError(dashboard, R.id.recycler_list_view, "action_recharge_report", 14);
        // After the retried page the list holds 14 rows. Since contains compares whole strings,
        // "Txn Id: 1" does not match "Txn Id: 15", so it proves the oldest recharge is shown. The
        // missing ELECTRICITY text proves no utility rows were mixed into the recharge pages.
        scrollToEnd(list);
        waitForText(dashboard, "Txn Id: 1");
        assertFalse(screen(dashboard).contains("ELECTRICITY"));
    }

    @Test
    public void aRefreshAfterOpeningOfflineLoadsTheFirstPageOnce() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The original NetworkInfo is kept in network, then cleared, so the fragment sees no
        // connection when it opens and the connection can be put back before the refresh.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu(dashboard, "Recharge Report");
        waitForText(dashboard, "No Internet Connection");
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The SwipeRefreshLayout's private mListener is read by reflection and called directly.
        // This runs the fragment's refresh handler without simulating a pull gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(dashboard.findViewById(R.id.swipeRefreshLayout), "mListener");
        refresh.onRefresh();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler_list_view);
        // Ten rows after the refresh and fourteen after one scroll: ten from page 0 plus the four
        // rows of page 1. This only holds if the refresh loaded page 0 once and the scroll then
        // asked for page 1.
        waitForRows(list, 10);
        scrollToEnd(list);
        waitForRows(list, 14);
    }

    @Test
    public void utilityTabShowsUtilityPaymentsAndPagesItsOwnReport() throws Exception {
        Dashboard dashboard = history();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler_list_view);
        // btn_rc_utility switches the same RecyclerView to the utility report, which holds six
        // rows here, fewer than a full page.
        dashboard.findViewById(R.id.btn_rc_utility).performClick();
        waitForRows(list, 6);
        List<String> shown = screen(dashboard);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("WATER", "700800900", "₹250.00", "ELECTRICITY", "₹800.00")));
        // Utility rows carry no Complain text, unlike the recharge rows.
        assertFalse(shown.contains("Complain"));

        // the next page asked for is the utility report's, which has no more rows
        scrollToEnd(list);
        // The empty reply for the next page shows "No record found.", and the count staying at 6
        // shows it neither cleared nor duplicated the rows already listed.
        waitForText(dashboard, "No record found.");
        assertEquals(6, list.getAdapter().getItemCount());

        // a refresh, then at once the recharge tab: the utility reply that comes late stays out of its list
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(dashboard.findViewById(R.id.swipeRefreshLayout), "mListener");
        // The refresh sends a utility request, and the recharge tab is picked before that reply
        // can arrive.
        refresh.onRefresh();
        dashboard.findViewById(R.id.btn_rc_deafult).performClick();
        // waitForNetwork lets every pending reply be delivered, including the late utility one.
        // Ten rows and no WATER mean the stale reply did not reach the recharge list.
        waitForNetwork();
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(screen(dashboard).contains("WATER"));
    }

    @Test
    public void searchShowsOnlyThatNumbersRechargesAndPagingResumesAfterward() throws Exception {
        Dashboard dashboard = history();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler_list_view);

        // A five-digit number is refused before any search, and the list keeps its ten rows.
        type(dashboard, R.id.filter_action_edittext, "98111");
        dashboard.findViewById(R.id.filter_action_goimg).performClick();
        waitForText(dashboard, "Please enter a valid number.");
        assertEquals(10, list.getAdapter().getItemCount());

        type(dashboard, R.id.filter_action_edittext, "9811111111");
        dashboard.findViewById(R.id.filter_action_goimg).performClick();
        // Four rows match 9811111111. The loop checks that the data's other numbers are absent,
        // while ids 15 and 11 show that both the newest and an older recharge of that number are
        // listed.
        waitForRows(list, 4);
        List<String> shown = screen(dashboard);
        for (String number : new String[]{"9822222222", "9833333333", "1234567890"}) {
            assertFalse(shown.contains(number));
        }
        assertTrue(shown.toString(), shown.contains("Txn Id: 15"));
        assertTrue(shown.toString(), shown.contains("Txn Id: 11"));

        // back on the paged report, scrolling loads the next page again
        dashboard.findViewById(R.id.btn_rc_deafult).performClick();
        // Ten rows again, then fourteen after a scroll, show the search did not leave the paging
        // stopped or pointing at the wrong page.
        waitForRows(list, 10);
        scrollToEnd(list);
        waitForRows(list, 14);
    }

    @Test
    public void complaintFiledFromAHistoryRowAppearsInTheComplaintList() throws Exception {
        Dashboard dashboard = history();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler_list_view);
        // Tapping complain on the first visible row opens the complaint form. Idling the main
        // looper lets it show before its submit and message views are used.
        list.getChildAt(0).findViewById(R.id.complain).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty message is refused with a message before anything is sent.
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "Please enter complain.");

        type(dashboard, R.id.message, "Recharge not credited");
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "Your complaint has been registered.");
        // After registering, the history row's text turns to Complained.
        waitForText(dashboard, "Complained");

        // The complaint list then shows the filed text with status Pending.
        menu(dashboard, "Complaints");
        waitForText(dashboard, "Recharge not credited");
        assertTrue(screen(dashboard).contains("Pending"));
    }

    @Test
    public void scrollingFromSolvedComplaintsToPendingOnesShowsNoSolveDate() throws Exception {
        // Complaints 1 to 4 are Pending with solveDate 0; complaints 5 to 9 are Solved with a
        // solveDate. addDate grows with i.
        for (int i = 1; i <= 9; i++) {
            boolean solved = i > 4;
            backend.array("complaints").put(new JSONObject().put("complainId", String.valueOf(i)).put("userId", "101")
                    .put("rechargeId", "1").put("complain", "Complaint " + i).put("status", solved ? "Solved" : "Pending")
                    .put("adminRemark", "").put("addDate", 1709722800L + i).put("solveDate", solved ? 1709809200L : 0)
                    .put("solveBy", solved ? "Support" : ""));
        }
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Complaints");
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.list);
        // Nine rows come newest first by addDate: complaint 9 is at position 0 and complaint 1 at
        // position 8. Positions 5 to 8 therefore hold the four pending ones, and each must show an
        // empty solve date rather than one carried over from a solved row bound earlier.
        waitForRows(list, 9);
        assertFalse(solveDate(list, 0).isEmpty());
        for (int position = 5; position < 9; position++) {
            assertEquals("", solveDate(list, position));
        }
    }

    @Test
    public void complaintListAsksForTheNextPageAgainAfterOneFailed() throws Exception {
        // Twelve pending complaints, so the first page of ten leaves two for a second page.
        for (int i = 1; i <= 12; i++) {
            backend.array("complaints").put(new JSONObject().put("complainId", "" + i).put("userId", "101").put("rechargeId", "" + i)
                    .put("complain", "Complaint " + i).put("status", "Pending").put("adminRemark", "").put("solveBy", "")
                    .put("addDate", 1736000000L + i).put("solveDate", 0));
        }
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Complaints");
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.list);
        waitForRows(list, 10);

        // the next page fails with a server error; a later scroll asks for it again
        final View loading = dashboard.findViewById(R.id.loading_layout);
        // From here every complaint_retailer request fails, so the second page cannot load.
        failing("complaint_retailer");
        scrollToEnd(list);
        // The wait ends when the loading footer hides, that is, once the failed request has
        // finished.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.getVisibility() != View.VISIBLE;
            }
        });
        // Scrolling up a little and then far down fires a fresh end-of-list scroll. The footer
        // being visible again shows a new request for the same page was started, rather than the
        // list treating paging as finished.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    /**
     * Clicks the date field, sets the date on the newest DatePickerDialog, presses OK and idles
     * the main looper so the listener writes the date before a search runs. month is zero-based as
     * in DatePicker, so 0 is the first month and 5 the sixth.
     */
    private static void pickDate(Dashboard dashboard, int id, int year, int month, int day) {
        dashboard.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void operatorsMarginShowsEachOperatorsTotalsForTheDates() throws Exception {
        final Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Operators Margin");

        // With only a from date set, the search is refused.
        pickDate(dashboard, R.id.from_date, 2025, 0, 1);
        dashboard.findViewById(R.id.search).performClick();
        waitForText(dashboard, "Please enter a valid date.");

        pickDate(dashboard, R.id.to_date, 2025, 0, 10);
        dashboard.findViewById(R.id.search).performClick();
        RecyclerView rows = (RecyclerView) dashboard.findViewById(R.id.rv);
        // Five child rows appear in rv. Each operator's total is checked with its margin, for
        // example Jio 398.00 with ₹7.96.
        waitForRows(rows, 5);
        List<String> shown = screen(dashboard);
        // successful recharges of 2-10 Jan only: Jio's 12 Jan recharge and Airtel's failed and pending ones are out
        assertTrue(shown.containsAll(Arrays.asList("Jio", "398.00", "₹7.96", "Airtel", "199.00", "₹4.98", "Tata Play", "350.00", "₹12.25")));
        assertFalse(shown.contains("Dish TV"));

        // a range with no recharges leaves none of the earlier rows on screen
        pickDate(dashboard, R.id.from_date, 2023, 5, 1);
        // For a range with no recharges, "No record found." shows, and Jio being gone means the
        // earlier rows were cleared rather than left under the message.
        pickDate(dashboard, R.id.to_date, 2023, 5, 30);
        dashboard.findViewById(R.id.search).performClick();
        waitForText(dashboard, "No record found.");
        assertFalse(screen(dashboard).contains("Jio"));

        // nor does a search that fails with a server error
        pickDate(dashboard, R.id.from_date, 2025, 0, 1);
        // A successful search first puts rows back on screen, so the failing search that follows
        // has rows to clear.
        pickDate(dashboard, R.id.to_date, 2025, 0, 10);
        dashboard.findViewById(R.id.search).performClick();
        waitForRows(rows, 5);
        failing("commission_details");
        dashboard.findViewById(R.id.search).performClick();
        // The wait passes only once Jio is gone, so the error path must also empty the list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !screen(dashboard).contains("Jio");
            }
        });
    }
}
