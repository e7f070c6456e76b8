package app.misano.recharge;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.adapters.others.credit_history_adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The distributor's reports: transfers (paged and by dates), credit history, complaints, member recharges. */
public class MemberReportsTest extends AppTest {

    private Dashboard distributor() throws Exception {
        return signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
    }

    private static void tap(Dashboard dashboard, int id) {
        dashboard.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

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
    public void transferReportByDatesFindsTransfersBetweenTheDates() throws Exception {
        Dashboard dashboard = distributor();
        menu(dashboard, "Transfer Report");
        tap(dashboard, R.id.search_btn);
        waitForText(dashboard, "Please enter a valid date.");

        type(dashboard, R.id.mobile, "01-03-2024");
        type(dashboard, R.id.operator, "10-03-2024");
        tap(dashboard, R.id.search_btn);
        waitForText(dashboard, "₹ 1000.00");
        assertFalse(screen(dashboard).contains("₹ 300.00"));
        assertFalse(screen(dashboard).contains("₹ 500.00"));

        tap(dashboard, R.id.uTn);
        type(dashboard, R.id.mobile, "11-03-2024");
        type(dashboard, R.id.operator, "31-03-2024");
        tap(dashboard, R.id.search_btn);
        waitForText(dashboard, "No transfer found.");
        assertFalse(screen(dashboard).contains("₹ 500.00"));
    }

    @Test
    public void transferReportPagesTenRowsAtATime() throws Exception {
        for (int i = 0; i < 11; i++) {
            backend.array("transfers").put(new JSONObject().put("transferId", "p" + i).put("fromUserId", "201")
                    .put("toUserId", "102").put("amount", 10 + i).put("wallet", "recharge").put("type", "Transfer")
                    .put("dateTime", 1711000000L + i).put("paid", 0));
        }
        final Dashboard dashboard = distributor();
        tap(dashboard, R.id.orth_transfer_report);
        waitForText(dashboard, "₹ 20.00");
        final RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 10;
            }
        });
        list.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 13;
            }
        });
    }

    @Test
    public void creditHistoryShowsWhatMembersOweAndAPaymentLowersIt() throws Exception {
        Dashboard dashboard = distributor();
        tap(dashboard, R.id.credit);
        waitForText(dashboard, "Due Amount- ₹ 1000.00");
        assertTrue(screen(dashboard).contains("Due Amount- ₹ 500.00"));

        clickRowOf(dashboard, "Asha Mobile Store");
        credit_history_adapter.AlertDialog.amount.setText("1200");
        credit_history_adapter.AlertDialog.ok.performClick();
        waitForText(dashboard, "Amount is more than the due amount of ₹ 1000.00.");

        credit_history_adapter.AlertDialog.amount.setText("400");
        credit_history_adapter.AlertDialog.ok.performClick();
        waitForText(dashboard, "Due Amount- ₹ 600.00");
        assertTrue(screen(dashboard).contains("Credit"));
        assertTrue(screen(dashboard).contains("Due Amount- ₹ 500.00"));
    }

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
        backend.array("complaints").put(new JSONObject().put("complainId", "1").put("userId", "101")
                .put("rechargeId", "1").put("complain", "A retailer's complaint").put("status", "Pending")
                .put("adminRemark", "").put("addDate", 1709722800L).put("solveDate", 0).put("solveBy", ""));
        Dashboard dashboard = distributor();
        menu(dashboard, "Complaints");
        waitForText(dashboard, "No complaint found.");

        tap(dashboard, R.id.ivAdd);
        type(dashboard, R.id.etCompliantInput, "Transfer to 9000000004 not credited");
        tap(dashboard, R.id.qrButton);
        waitForText(dashboard, "Transfer to 9000000004 not credited");
        assertTrue(screen(dashboard).contains("Pending"));
        assertFalse(screen(dashboard).contains("A retailer's complaint"));
    }

    @Test
    public void scrollingFromSolvedComplaintsToPendingOnesShowsNoSolveDate() throws Exception {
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
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);
        assertFalse(solveDate(list, 0).isEmpty());
        for (int position = 5; position < 9; position++) {
            assertEquals("", solveDate(list, position));
        }
    }

    private static String solveDate(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.solveDate)).getText().toString();
    }

    @Test
    public void memberRechargeReportShowsAMembersRechargesBetweenDates() throws Exception {
        Dashboard dashboard = distributor();
        tap(dashboard, R.id.member_rep);
        type(dashboard, R.id.recharge_report_mobile, RETAILER);
        type(dashboard, R.id.recharge_report_from_date, "01-03-2024");
        type(dashboard, R.id.recharge_report_to_date, "10-03-2024");
        tap(dashboard, R.id.recharge_report_search);
        waitForText(dashboard, "₹199.00");
        assertTrue(screen(dashboard).contains("Airtel"));
        assertTrue(screen(dashboard).contains("9812345678"));
        assertFalse(screen(dashboard).contains("₹239.00"));
        assertFalse(screen(dashboard).contains("₹850.00"));

        tap(dashboard, R.id.recharge_report_utility_button);
        type(dashboard, R.id.recharge_report_mobile, RETAILER);
        type(dashboard, R.id.recharge_report_from_date, "01-03-2024");
        type(dashboard, R.id.recharge_report_to_date, "10-03-2024");
        tap(dashboard, R.id.recharge_report_search);
        waitForText(dashboard, "₹850.00");
        assertTrue(screen(dashboard).contains("ELECTRICITY"));
        waitGone(dashboard, "₹199.00");
    }

    @Test
    public void memberRechargeReportRefusesANumberThatIsNotAMember() throws Exception {
        Dashboard dashboard = distributor();
        tap(dashboard, R.id.member_rep);
        type(dashboard, R.id.recharge_report_mobile, API_USER);
        type(dashboard, R.id.recharge_report_from_date, "01-03-2024");
        type(dashboard, R.id.recharge_report_to_date, "31-03-2024");
        tap(dashboard, R.id.recharge_report_search);
        waitForText(dashboard, "No member found with this mobile number.");
    }
}
