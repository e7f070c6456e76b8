/*
 * Robolectric tests that drive a signed-in distributor's Dashboard through its report screens:
 * transfer reports by tab and by dates, credit history, complaints and member recharge reports.
 * Each test first seeds records into the inherited backend or replaces an action's handler. It
 * then clicks and types on views and drains the main looper so the posted work runs. Results are
 * awaited by polling with waitFor, because replies land asynchronously. The shared helpers build
 * on one another: failedPageIsAskedAgain uses failing() plus scrollToEnd to prove a failed page is
 * requested again, noRows swaps in an empty successful reply, and waitLoaderClosed checks that the
 * progress dialog goes away.
 */
package app.misano.recharge;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.adapters.others.credit_history_adapter;
import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The distributor's reports: transfers (paged and by dates), credit history, complaints, member recharges. */
public class MemberReportsTest extends AppTest {

    /**
     * Every test here starts from the Dashboard that the inherited signIn returns for the
     * DISTRIBUTOR credentials.
     */
    private Dashboard distributor() throws Exception {
        return signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
    }

    /**
     * Idling the main looper after the click runs the fragment transactions and UI updates the
     * click posted, so the next lookup or assertion does not see stale views.
     */
    private static void tap(Dashboard dashboard, int id) {
        dashboard.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From now on the stand-in answers the action with a Success page that holds no rows. */
    private void noRows(String action) {
        // The handler builds the reply from Backend.success and Backend.balances for the
        // requesting user, then puts an empty "data" array into Backend.multi(reply). The screen
        // therefore receives a successful reply carrying zero rows.
        backend.on(action, new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject reply = Backend.balances(Backend.success("Success"), request.user());
                Backend.multi(reply).put("data", new JSONArray());
                return reply;
            }
        });
    }

    /** Scrolls the list to its top and back to its end, as a user asking for more rows does. */
    private static void scrollToEnd(Dashboard dashboard, int list) {
        // Looks the list up by id and delegates to the inherited scrollToEnd(RecyclerView)
        // overload.
        scrollToEnd((RecyclerView) dashboard.findViewById(list));
    }

    /** Scrolls to the end while the action fails, and again: the failed page must be asked for again. */
    private void failedPageIsAskedAgain(Dashboard dashboard, int list, int footer, String action) throws Exception {
        // The counter returned by failing() is polled below; the expected values of 1 and then 2
        // show that it counts the requests made for the action after this call.
        final AtomicInteger asked = failing(action);
        scrollToEnd(dashboard, list);
        final View loading = dashboard.findViewById(footer);
        // The first wait needs exactly one request and the loading footer no longer visible, so
        // the second scroll starts from a list that has settled after the failure.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asked.get() == 1 && loading.getVisibility() != View.VISIBLE;
            }
        });
        // A second scroll must lead to a second request for the same action; a count of 2 shows
        // the failed page was not recorded as loaded.
        scrollToEnd(dashboard, list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asked.get() == 2;
            }
        });
    }

    /**
     * Polls until an adapter is attached and holds exactly count items; the adapter is null until
     * the first reply has been bound.
     */
    private static void waitRows(final Dashboard dashboard, final int list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rows = (RecyclerView) dashboard.findViewById(list);
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() == count;
            }
        });
    }

    /** Waits until the loader last shown is closed. */
    private static void waitLoaderClosed() throws Exception {
        // The dialog is captured once, before waiting, so this must be called after the loader has
        // been shown; otherwise an earlier dialog would be the one watched.
        final Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loader.isShowing();
            }
        });
    }

    /**
     * Appends count transfers from user 201 to 101 in the given wallet. Ids are wallet+i, amounts
     * are 10+i and dateTime is from+i; for example, count 11 with "recharge" gives ids
     * recharge0..recharge10 and amounts 10..20.
     */
    private void transfers(int count, String wallet, long from) throws Exception {
        for (int i = 0; i < count; i++) {
            backend.array("transfers").put(new JSONObject().put("transferId", wallet + i).put("fromUserId", "201")
                    .put("toUserId", "101").put("amount", 10 + i).put("wallet", wallet).put("type", "Transfer")
                    .put("dateTime", from + i).put("paid", 0));
        }
    }

    /**
     * Used where rows of a previous tab or search disappear only once the new reply is handled, so
     * a one-shot assertion would race with it.
     */
    private static void waitGone(final Dashboard dashboard, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !screen(dashboard).contains(text);
            }
        });
    }

    @Test
    public void transferReportShowsEachTabsTransfers() throws Exception {
        // The expected amounts come from the records the backend already holds: the default tab
        // shows 1000 and 300 but not 500, and the utility tab shows the reverse.
        Dashboard dashboard = distributor();
        tap(dashboard, R.id.orth_transfer_report);
        waitForText(dashboard, "₹ 1000.00");
        assertTrue(screen(dashboard).contains("Asha Mobile Store"));
        assertTrue(screen(dashboard).contains("₹ 300.00"));
        assertFalse(screen(dashboard).contains("₹ 500.00"));

        tap(dashboard, R.id.utility_tab);
        waitForText(dashboard, "₹ 500.00");
        assertTrue(screen(dashboard).contains("New Corner Shop"));
        assertFalse(screen(dashboard).contains("₹ 1000.00"));
    }

    @Test
    public void aTransferReportTabShowsNoRowsOfTheOtherTab() throws Exception {
        Dashboard dashboard = distributor();
        // The click is not followed by an idle and the fragment is only attached, so the tab
        // switch happens before the default tab's first reply is handled. The single utility row
        // asserted next means a late default reply must not add rows to this tab.
        dashboard.findViewById(R.id.orth_transfer_report).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        // the default tab's first page is still on its way
        dashboard.findViewById(R.id.utility_tab).performClick();
        waitForText(dashboard, "₹ 500.00");
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());

        tap(dashboard, R.id.default_tab);
        waitForText(dashboard, "₹ 300.00");
        // The current network info is saved so it can be restored; setting it to null makes the
        // app see no connection.
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(dashboard, R.id.utility_tab);
        waitForText(dashboard, "No Internet Connection");
        // Zero attached children means the list was emptied when the offline tab was chosen, not
        // left holding the default tab's rows.
        assertEquals(0, list.getChildCount());
        assertFalse(screen(dashboard).contains("₹ 300.00"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Both tabs are clicked back to back without idling, and the default tab must still end
        // with its own 2 rows.
        dashboard.findViewById(R.id.utility_tab).performClick();
        dashboard.findViewById(R.id.default_tab).performClick();
        waitForText(dashboard, "₹ 300.00");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aTransferReportWithNoRowsClosesItsLoader() throws Exception {
        // Both the default tab's and the utility tab's actions answer with empty data, so each
        // tab's loader has to close on a reply with no rows.
        noRows("multi_tansferreport");
        noRows("multi_uttansferreport");
        Dashboard dashboard = distributor();
        tap(dashboard, R.id.orth_transfer_report);
        waitLoaderClosed();
        tap(dashboard, R.id.utility_tab);
        waitLoaderClosed();
    }

    @Test
    public void transferReportByDatesFindsTransfersBetweenTheDates() throws Exception {
        Dashboard dashboard = distributor();
        // Searching with no dates must show the validation message before any request is made.
        menu(dashboard, "Transfer Report");
        tap(dashboard, R.id.search_btn);
        waitForText(dashboard, "Please enter a valid date.");

        // On this screen the fields with ids mobile and operator take the from and to dates.
        type(dashboard, R.id.mobile, "01-03-2024");
        type(dashboard, R.id.operator, "10-03-2024");
        tap(dashboard, R.id.search_btn);
        waitForText(dashboard, "₹ 1000.00");
        assertFalse(screen(dashboard).contains("₹ 300.00"));
        assertFalse(screen(dashboard).contains("₹ 500.00"));

        // uTn switches to the utility wallet, and this range is expected to find no transfer at
        // all.
        tap(dashboard, R.id.uTn);
        type(dashboard, R.id.mobile, "11-03-2024");
        type(dashboard, R.id.operator, "31-03-2024");
        tap(dashboard, R.id.search_btn);
        waitForText(dashboard, "No transfer found.");
        assertFalse(screen(dashboard).contains("₹ 500.00"));
    }

    @Test
    public void transferReportPagesTenRowsAtATime() throws Exception {
        // Eleven transfers to user 102 with amounts 10..20 and rising dateTime make the report
        // longer than one page of 10.
        for (int i = 0; i < 11; i++) {
            backend.array("transfers").put(new JSONObject().put("transferId", "p" + i).put("fromUserId", "201")
                    .put("toUserId", "102").put("amount", 10 + i).put("wallet", "recharge").put("type", "Transfer")
                    .put("dateTime", 1711000000L + i).put("paid", 0));
        }
        final Dashboard dashboard = distributor();
        tap(dashboard, R.id.orth_transfer_report);
        // ₹ 20.00 is the amount of the last record added (i = 10); waiting for it confirms the
        // first page has been bound.
        waitForText(dashboard, "₹ 20.00");
        final RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 10;
            }
        });
        // A large scroll reaches the end of the list and should trigger the next page, after which
        // the adapter must hold 13 items in total.
        list.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 13;
            }
        });
    }

    @Test
    public void aTransferReportPageThatFailsIsAskedForAgain() throws Exception {
        // Eleven recharge rows and ten utility rows, together with the rows already held, give
        // both tabs more than one page, so each tab has a next page that can fail.
        transfers(11, "recharge", 1711000000L);
        transfers(10, "utility", 1711000000L);
        Dashboard dashboard = distributor();
        tap(dashboard, R.id.orth_transfer_report);
        waitRows(dashboard, R.id.recycler_view, 10);
        failedPageIsAskedAgain(dashboard, R.id.recycler_view, R.id.progressLayout, "multi_tansferreport");

        tap(dashboard, R.id.utility_tab);
        waitRows(dashboard, R.id.recycler_view, 10);
        failedPageIsAskedAgain(dashboard, R.id.recycler_view, R.id.progressLayout, "multi_uttansferreport");
    }

    @Test
    public void transferReportByDatesAsksAgainAfterAFailedPageAndClosesItsLoaderOnAnEmptyOne() throws Exception {
        // Ten recharge transfers are added; the date search below must show all 10 of them as its
        // first page.
        transfers(10, "recharge", 1709300000L);
        Dashboard dashboard = distributor();
        menu(dashboard, "Transfer Report");
        type(dashboard, R.id.mobile, "01-03-2024");
        type(dashboard, R.id.operator, "10-03-2024");
        tap(dashboard, R.id.search_btn);
        waitRows(dashboard, R.id.reyclerview_message_list, 10);
        // The by-dates report pages through the "get_Notice" action with its own list and footer
        // ids, which differ from the tabbed report's.
        failedPageIsAskedAgain(dashboard, R.id.reyclerview_message_list, R.id.loadItemsLayout_recyclerView, "get_Notice");

        // Once the action answers with empty data, a fresh search must still close the loader it
        // opened.
        noRows("get_Notice");
        tap(dashboard, R.id.search_btn);
        waitLoaderClosed();
    }

    @Test
    public void creditHistoryShowsWhatMembersOweAndAPaymentLowersIt() throws Exception {
        Dashboard dashboard = distributor();
        tap(dashboard, R.id.credit);
        // Each member row shows its due amount: 1000 for one member and 500 for another.
        waitForText(dashboard, "Due Amount- ₹ 1000.00");
        assertTrue(screen(dashboard).contains("Due Amount- ₹ 500.00"));

        // Clicking the row opens the payment dialog; its fields are reached through static fields
        // on credit_history_adapter.AlertDialog.
        clickRowOf(dashboard, "Asha Mobile Store");
        // 1200 is more than the 1000 due, so the payment is refused with the due amount quoted.
        credit_history_adapter.AlertDialog.amount.setText("1200");
        credit_history_adapter.AlertDialog.ok.performClick();
        waitForText(dashboard, "Amount is more than the due amount of ₹ 1000.00.");

        // Paying 400 of 1000 leaves 600 due, adds a "Credit" entry and leaves the other member's
        // 500 untouched.
        credit_history_adapter.AlertDialog.amount.setText("400");
        credit_history_adapter.AlertDialog.ok.performClick();
        waitForText(dashboard, "Due Amount- ₹ 600.00");
        assertTrue(screen(dashboard).contains("Credit"));
        assertTrue(screen(dashboard).contains("Due Amount- ₹ 500.00"));
    }

    @Test
    public void creditHistoryAsksAgainAfterAFailedPageAndAFailedSearchShowsNoRows() throws Exception {
        // The nine added rows, together with the history already held, fill the first page to the
        // 10 items that the wait below expects.
        transfers(9, "recharge", 1711000000L);
        final Dashboard dashboard = distributor();
        tap(dashboard, R.id.credit);
        waitRows(dashboard, R.id.history_rv, 10);
        failedPageIsAskedAgain(dashboard, R.id.history_rv, R.id.loadItemsLayout_recyclerView, "creditDebit");

        // The test expects this search to leave no rows attached once its loader has closed.
        type(dashboard, R.id.mobiletext, RETAILER);
        tap(dashboard, R.id.search);
        waitLoaderClosed();
        assertEquals(0, ((RecyclerView) dashboard.findViewById(R.id.history_rv)).getChildCount());
    }

    /**
     * Scans only the row views currently attached to the list, so the member's row must be on
     * screen. It clicks the row's inner "linear" view and throws an AssertionError when no row
     * matches.
     */
    private static void clickRowOf(Dashboard dashboard, String company) {
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.history_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(company)) {
                row.findViewById(R.id.linear).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row of " + company);
    }

    @Test
    public void aComplaintFiledAppearsInTheListOfItsOwnComplaints() throws Exception {
        // This complaint belongs to user 101, not the distributor, so it must never show in the
        // distributor's own list.
        backend.array("complaints").put(new JSONObject().put("complainId", "1").put("userId", "101")
                .put("rechargeId", "1").put("complain", "A retailer's complaint").put("status", "Pending")
                .put("adminRemark", "").put("addDate", 1709722800L).put("solveDate", 0).put("solveBy", ""));
        Dashboard dashboard = distributor();
        menu(dashboard, "Complaints");
        waitForText(dashboard, "No complaint found.");

        // ivAdd opens the complaint form and qrButton submits it; the new complaint must then be
        // listed as Pending.
        tap(dashboard, R.id.ivAdd);
        type(dashboard, R.id.etCompliantInput, "Transfer to 9000000004 not credited");
        tap(dashboard, R.id.qrButton);
        waitForText(dashboard, "Transfer to 9000000004 not credited");
        assertTrue(screen(dashboard).contains("Pending"));
        assertFalse(screen(dashboard).contains("A retailer's complaint"));
    }

    @Test
    public void scrollingFromSolvedComplaintsToPendingOnesShowsNoSolveDate() throws Exception {
        // Complaints 1–4 are Pending, and 5–9 are Solved with a solve date and solver.
        for (int i = 1; i <= 9; i++) {
            boolean solved = i > 4;
            backend.array("complaints").put(new JSONObject().put("complainId", String.valueOf(i)).put("userId", "201")
                    .put("rechargeId", "0").put("complain", "Complaint " + i).put("status", solved ? "Solved" : "Pending")
                    .put("adminRemark", "").put("addDate", 1709722800L + i).put("solveDate", solved ? 1709809200L : 0)
                    .put("solveBy", solved ? "Support" : ""));
        }
        Dashboard dashboard = distributor();
        menu(dashboard, "Complaints");
        final RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.list_recycler_view);
        waitForRows(list, 9);
        // Row 0 carries a solve date, while rows 5..8 must show an empty one, so a view holder
        // reused from a solved complaint has to be cleared.
        assertFalse(solveDate(list, 0).isEmpty());
        for (int position = 5; position < 9; position++) {
            assertEquals("", solveDate(list, position));
        }
    }

    @Test
    public void aComplaintReplyAfterLeavingOrAFailedOneDoesNotStopTheApp() throws Exception {
        // Eleven of the distributor's own complaints make a second page exist for
        // failedPageIsAskedAgain.
        for (int i = 0; i < 11; i++) {
            backend.array("complaints").put(new JSONObject().put("complainId", "c" + i).put("userId", "201")
                    .put("rechargeId", "").put("complain", "Complaint " + i).put("status", "Pending")
                    .put("adminRemark", "").put("addDate", 1709722800L + i).put("solveDate", 0).put("solveBy", ""));
        }
        Dashboard dashboard = distributor();
        menu(dashboard, "Complaints");
        waitRows(dashboard, R.id.list_recycler_view, 10);
        failedPageIsAskedAgain(dashboard, R.id.list_recycler_view, R.id.progressLayout, "complainHistory");

        tap(dashboard, R.id.ivAdd);
        type(dashboard, R.id.etCompliantInput, "Balance not received");
        // The submit click is not followed by an idle, and back is pressed at once, so the reply
        // arrives after the form has been left.
        dashboard.findViewById(R.id.qrButton).performClick();
        dashboard.onBackPressed();
        waitLoaderClosed();
        // Index 11 is just past the 11 complaints added above, so the record checked is the one
        // typed here.
        assertEquals("Balance not received", backend.array("complaints").getJSONObject(11).getString("complain"));

        tap(dashboard, R.id.ivAdd);
        type(dashboard, R.id.etCompliantInput, "Balance not received");
        // With addComplaint failing, the screen must show the "addComplaint is down" text instead
        // of stopping the app.
        failing("addComplaint");
        tap(dashboard, R.id.qrButton);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen(dashboard).toString().contains("addComplaint is down");
            }
        });
    }

    /**
     * Fills the mobile number, from date and to date, then taps search; callers choose the tab
     * first.
     */
    private static void searchMemberRecharges(Dashboard dashboard, String mobile, String from, String to) {
        type(dashboard, R.id.recharge_report_mobile, mobile);
        type(dashboard, R.id.recharge_report_from_date, from);
        type(dashboard, R.id.recharge_report_to_date, to);
        tap(dashboard, R.id.recharge_report_search);
    }

    @Test
    public void memberRechargeReportShowsAMembersRechargesBetweenDates() throws Exception {
        Dashboard dashboard = distributor();
        tap(dashboard, R.id.member_rep);
        searchMemberRecharges(dashboard, RETAILER, "01-03-2024", "10-03-2024");
        // The default tab shows the member's ₹199.00 Airtel recharge, while ₹239.00 and ₹850.00
        // must not appear for this search.
        waitForText(dashboard, "₹199.00");
        assertTrue(screen(dashboard).contains("Airtel"));
        assertTrue(screen(dashboard).contains("9812345678"));
        assertFalse(screen(dashboard).contains("₹239.00"));
        assertFalse(screen(dashboard).contains("₹850.00"));

        // The utility tab shows the ₹850.00 electricity payment; waitGone is used because the
        // default tab's rows are removed only after the new reply is handled.
        tap(dashboard, R.id.recharge_report_utility_button);
        searchMemberRecharges(dashboard, RETAILER, "01-03-2024", "10-03-2024");
        waitForText(dashboard, "₹850.00");
        assertTrue(screen(dashboard).contains("ELECTRICITY"));
        waitGone(dashboard, "₹199.00");
    }

    @Test
    public void memberRechargeReportRefusesANumberThatIsNotAMember() throws Exception {
        Dashboard dashboard = distributor();
        tap(dashboard, R.id.member_rep);
        // API_USER is not one of the distributor's members, so the search is refused.
        searchMemberRecharges(dashboard, API_USER, "01-03-2024", "31-03-2024");
        waitForText(dashboard, "No member found with this mobile number.");
    }

    @Test
    public void memberRechargeSearchesClearTheRowsCloseTheLoaderAndAskAgainAfterAFailedPage() throws Exception {
        // Each pass copies recharge 1 and recharge 3 under new ids with amounts 10..19. Rebuilding
        // from toString() gives a separate JSONObject, so the originals stay unchanged, and both
        // tabs gain a second page.
        for (int i = 0; i < 10; i++) {
            backend.array("recharges").put(new JSONObject(backend.find("recharges", "rechargeId", "1").toString())
                    .put("rechargeId", "m" + i).put("amount", 10 + i));
            backend.array("recharges").put(new JSONObject(backend.find("recharges", "rechargeId", "3").toString())
                    .put("rechargeId", "u" + i).put("amount", 10 + i));
        }
        Dashboard dashboard = distributor();
        tap(dashboard, R.id.member_rep);
        searchMemberRecharges(dashboard, RETAILER, "01-03-2024", "10-03-2024");
        waitRows(dashboard, R.id.online_recharge_recycler, 10);
        failedPageIsAskedAgain(dashboard, R.id.online_recharge_recycler, R.id.paging_progress, "member_mobile_search");

        // A five-digit number fails validation, and the rows from the earlier search must be
        // cleared.
        type(dashboard, R.id.recharge_report_mobile, "90000");
        tap(dashboard, R.id.recharge_report_search);
        waitForText(dashboard, "Please enter a valid mobile number.");
        assertEquals(0, ((RecyclerView) dashboard.findViewById(R.id.online_recharge_recycler)).getChildCount());

        tap(dashboard, R.id.recharge_report_utility_button);
        searchMemberRecharges(dashboard, RETAILER, "01-03-2024", "10-03-2024");
        waitRows(dashboard, R.id.online_recharge_recycler, 10);
        // The keyboard's search action goes through onEditorAction and must clear the rows just as
        // the search button does.
        type(dashboard, R.id.recharge_report_mobile, "90000");
        ((TextView) dashboard.findViewById(R.id.recharge_report_mobile)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) dashboard.findViewById(R.id.online_recharge_recycler)).getChildCount());
        type(dashboard, R.id.recharge_report_mobile, RETAILER);
        tap(dashboard, R.id.recharge_report_search);
        waitRows(dashboard, R.id.online_recharge_recycler, 10);
        // The utility tab pages through "get_utility_history", so its failed page is checked
        // separately from the default tab's "member_mobile_search".
        failedPageIsAskedAgain(dashboard, R.id.online_recharge_recycler, R.id.paging_progress, "get_utility_history");

        // With both actions answering empty, each tab's search must close its loader.
        noRows("member_mobile_search");
        noRows("get_utility_history");
        for (int tab : new int[]{R.id.recharge_report_default_button, R.id.recharge_report_utility_button}) {
            tap(dashboard, tab);
            type(dashboard, R.id.recharge_report_mobile, RETAILER);
            type(dashboard, R.id.recharge_report_from_date, "01-03-2024");
            type(dashboard, R.id.recharge_report_to_date, "10-03-2024");
            tap(dashboard, R.id.recharge_report_search);
            waitLoaderClosed();
        }
    }
}
