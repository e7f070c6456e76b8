/*
 * Exercises the Dashboard's shared screens, reached from its menu or home buttons, against the
 * test backend, checking both the texts shown and the records the backend stored. Lists are read
 * through rows, which binds a fresh holder for every adapter position, and waitForRow polls it
 * until a given text appears. Several tests press Back before a reply comes and then wait for the
 * network, to check the request still completes and its data is stored. The static request_for on
 * frag_sendpayment_request is reset by hand before tests that depend on a first open. Paging tests
 * seed more rows than one page of 10 and hand over to pagesAgainAfterANetworkError from AppTest.
 */
package app.misano.recharge;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Login.Login;
import app.misano.recharge.fragment.common.frag_sendpayment_request;
import app.misano.recharge.fragment.common.margin_rate_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add money, password, feedback, payment requests, reports, margin rates, messages, bank details, contact us. */
public class CommonTest extends AppTest {

    /**
     * Each tap is followed by one idle pass of the main looper, so fragment changes and work it
     * posts are done before the next step; network replies still need waitFor.
     */
    static void click(Dashboard dashboard, int id) {
        dashboard.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every row of a list as its adapter binds them (the test's screen shows only a few rows). */
    static List<String> rows(Dashboard dashboard, int id) {
        // An absent list, or one whose adapter is not set yet, gives an empty result instead of
        // failing, so waitForRow can keep polling while the screen loads.
        RecyclerView list = (RecyclerView) dashboard.findViewById(id);
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        List<String> found = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A new holder per position is created and bound through the adapter, so every row's
            // texts are read in adapter order whatever the list laid out; texts skips views that
            // are not visible.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            found.addAll(texts(holder.itemView));
        }
        return found;
    }

    static void waitForRow(final Dashboard dashboard, final int id, final String text) throws Exception {
        try {
            waitFor(() -> rows(dashboard, id).contains(text));
        } catch (AssertionError e) {
            // On timeout the failure names the missing text and every row text found at that
            // moment.
            throw new AssertionError("\"" + text + "\" not in the list; shown: " + rows(dashboard, id));
        }
    }

    @Test
    public void addMoneyChecksTheAmountThenOffersTheUpiAppWithTheOrderId() throws Exception {
        // one UPI app on the device (the host's part)
        ComponentName upi = new ComponentName("in.example.upi", "in.example.upi.Pay");
        // The package, its activity and a VIEW filter with the DEFAULT category on the upi scheme
        // make a upi: intent resolve to this activity, the component the pay intent must name at
        // the end.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = upi.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = upi.getPackageName();
        packages.installPackage(info);
        ActivityInfo activity = packages.addActivityIfNotPresent(upi);
        activity.nonLocalizedLabel = "Example UPI";
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        packages.addIntentFilterForActivity(upi, filter);

        final Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        click(dashboard, R.id.add_money);
        type(dashboard, R.id.amount, "499");
        click(dashboard, R.id.submit);
        // 499 is one below the 500 minimum, so the check fails on screen and no order is created
        // in the backend.
        waitForText(dashboard, "Amount must not be less than ₹ 500.");
        assertEquals(0, backend.array("addMoneyOrders").length());

        // After the tap on rl2 the order goes out with 1000 as its amount, as the am parameter in
        // the asserted link shows.
        click(dashboard, R.id.rl2);
        click(dashboard, R.id.submit);
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Started activities are drained one per poll and only a chooser is kept; the pay intent
        // itself travels inside it as EXTRA_INTENT.
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(dashboard).getNextStartedActivityForResult();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.intent.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent pay = started[0].intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The order id the backend created for the first order must come back as tr in the link,
        // tying the payment to that order.
        String orderId = backend.array("addMoneyOrders").getJSONObject(0).getString("orderId");
        assertEquals(upi, pay.getComponent());
        assertEquals("upi://pay?pa=example.payee@ybl&pn=Example+Merchant&tr=" + orderId + "&am=1000&cu=INR", pay.getDataString());
    }

    @Test
    public void addMoneyTakesALargeAmountSaysWhenNoUpiAppCanPayAndCanBeLeft() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        click(dashboard, R.id.add_money);
        // 10000000000 is above Integer.MAX_VALUE (2147483647), yet the screen accepts it: an order
        // is made and, with no UPI app installed in this test, the no-app message shows.
        type(dashboard, R.id.amount, "10000000000");
        click(dashboard, R.id.submit);
        waitForText(dashboard, "No UPI app found.");
        // the user leaves before the order id comes back
        click(dashboard, R.id.rl2);
        dashboard.findViewById(R.id.submit).performClick();
        dashboard.onBackPressed();
        waitForNetwork();
        // Two orders: the large amount's and the one sent just before Back.
        assertEquals(2, backend.array("addMoneyOrders").length());
    }

    @Test
    public void aChangedPasswordSignsIn() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Change Password");
        // A wrong old password is refused with a message; the new and confirm fields stay filled,
        // so only the old one is retyped for the retry.
        type(dashboard, R.id.oldPasswordInput, "wrong123");
        type(dashboard, R.id.newPasswordInput, "fresh456");
        type(dashboard, R.id.confirmPasswordInput, "fresh456");
        click(dashboard, R.id.submit);
        waitForText(dashboard, "Old password is incorrect.");

        type(dashboard, R.id.oldPasswordInput, RETAILER_PASSWORD);
        click(dashboard, R.id.submit);
        waitForText(dashboard, "Password changed successfully.");
        // Signing out and back in with fresh456 proves the backend stored the new password.
        menu(dashboard, "Sign out");
        dashboard = signIn(RETAILER, "fresh456");

        // the user leaves the screen before the reply comes
        menu(dashboard, "Change Password");
        type(dashboard, R.id.oldPasswordInput, "fresh456");
        type(dashboard, R.id.newPasswordInput, "other789");
        type(dashboard, R.id.confirmPasswordInput, "other789");
        dashboard.findViewById(R.id.submit).performClick();
        dashboard.onBackPressed();
        waitForNetwork();
        // The stored record is read from the backend directly, since after Back no screen shows
        // the reply.
        assertEquals("other789", backend.userByMobile(RETAILER).getString("password"));
    }

    @Test
    public void feedbackIsStoredAndThanked() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Feedback");
        type(dashboard, R.id.messageInput, "Please add more DTH operators.");
        click(dashboard, R.id.submit);
        waitForText(dashboard, "Thankyou for your feedback.");
        // The first feedback entry must carry the signed-in retailer's user id, 101, and the typed
        // message unchanged.
        JSONObject feedback = backend.array("feedback").getJSONObject(0);
        assertEquals("101", feedback.getString("userId"));
        assertEquals("Please add more DTH operators.", feedback.getString("message"));
    }

    @Test
    public void aRequestToTheDistributorIsListedOnceAndReachesTheDistributor() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Payment Request");
        // The screen loads the earlier requests on open; that reply is awaited before the form is
        // filled.
        waitForNetwork();
        click(dashboard, R.id.addBankDetailsButton);
        type(dashboard, R.id.amountInput, "2500");
        type(dashboard, R.id.bankInput, "Union Bank");
        type(dashboard, R.id.referenceInput, "UTR778899");
        type(dashboard, R.id.remarkInput, "Cash deposit");
        click(dashboard, R.id.submit);
        waitForRow(dashboard, R.id.pendingRecycler, "UTR778899");
        waitForNetwork();
        List<String> shown = rows(dashboard, R.id.pendingRecycler);
        // Exactly one row holds the reference once every reply is in, so the submitted request is
        // not listed twice.
        assertEquals(1, Collections.frequency(shown, "UTR778899"));
        assertTrue(shown.containsAll(Arrays.asList("Union Bank", "₹ 2500.00", "Cash deposit", "Pending")));
        menu(dashboard, "Sign out");

        // The same reference read from the distributor's Received Request list shows the request
        // reached the distributor.
        Dashboard distributor = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        menu(distributor, "Received Request");
        waitForRow(distributor, R.id.paymentRequestListView, "UTR778899");
    }

    @Test
    public void aRequestToTheCompanyNamesItsBankAndIsListedOnceOnFirstOpen() throws Exception {
        frag_sendpayment_request.request_for = null; // as on the app's start
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.send_request);
        waitForNetwork();
        click(dashboard, R.id.addBankDetailsButton);
        Spinner banks = (Spinner) dashboard.findViewById(R.id.bankSpinner);
        // Two spinner entries, the second being the company bank shown as its name and account
        // number; it is selected before submitting.
        assertEquals(2, banks.getCount());
        assertEquals("HDFC Bank - 50100123456789", banks.getItemAtPosition(1));
        banks.setSelection(1);
        type(dashboard, R.id.amountInput, "10000");
        type(dashboard, R.id.referenceInput, "NEFT5544");
        click(dashboard, R.id.submit);
        waitForRow(dashboard, R.id.pendingRecycler, "NEFT5544");
        assertTrue(rows(dashboard, R.id.pendingRecycler).contains("HDFC Bank"));

        // Reset again so reopening from Home counts as a first open, which must still list
        // NEFT5544 only once after every reply.
        frag_sendpayment_request.request_for = null;
        menu(dashboard, "Home");
        click(dashboard, R.id.send_request);
        waitForRow(dashboard, R.id.pendingRecycler, "NEFT5544");
        waitForNetwork();
        assertEquals(1, Collections.frequency(rows(dashboard, R.id.pendingRecycler), "NEFT5544"));
    }

    @Test
    public void paymentRequestsPageAgainAfterANetworkError() throws Exception {
        // The 10 requests seeded for user 101 push the list past one page of 10; 11 rows are
        // expected in all.
        for (int i = 0; i < 10; i++) {
            backend.array("paymentRequests").put(new JSONObject().put("requestId", "p" + i).put("userId", "101")
                    .put("type", "Recharge").put("amount", 100 + i).put("bankName", "HDFC Bank").put("paymentReference", "REF" + i)
                    .put("remark", "").put("status", "Pending").put("dateTime", 1767300000L + i));
        }
        frag_sendpayment_request.request_for = null;
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Payment Request");
        pagesAgainAfterANetworkError(dashboard, R.id.pendingRecycler, "getwithdrawalrequest", 11);
    }

    @Test
    public void theLedgerShowsDebitsBetweenDatesAndTheUtilityReportItsPayments() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Ledger Report");
        type(dashboard, R.id.fromDate, "05-03-2024");
        type(dashboard, R.id.toDate, "10-03-2024");
        click(dashboard, R.id.search);
        // A search fills rv with that range's entries, amount and running balance included; 300.00
        // must not be among them.
        waitForRow(dashboard, R.id.rv, "PRE-PAID Airtel 9812345678");
        List<String> shown = rows(dashboard, R.id.rv);
        assertTrue(shown.containsAll(Arrays.asList("199.00", "₹ 4805.98", "Transfer from Ravi Distributors", "1000.00")));
        assertFalse(shown.contains("300.00"));
        // a second search starts again from the first page
        type(dashboard, R.id.fromDate, "01-03-2024");
        click(dashboard, R.id.search);
        waitForRow(dashboard, R.id.rv, "PRE-PAID Airtel 9812345678");
        // An empty end date is refused on screen, and the rows of the previous search must no
        // longer be shown.
        type(dashboard, R.id.toDate, "");
        click(dashboard, R.id.search);
        waitForText(dashboard, "Please enter a valid date.");
        assertFalse(screen(dashboard).contains("PRE-PAID Airtel 9812345678"));

        // The utility tab reuses rv for the utility wallet's payments, so the prepaid row must be
        // gone from it.
        click(dashboard, R.id.utilityTabButton);
        waitForRow(dashboard, R.id.rv, "ELECTRICITY State Power Board 1100223344");
        shown = rows(dashboard, R.id.rv);
        assertTrue(shown.containsAll(Arrays.asList("850.00", "1100223344")));
        assertFalse(shown.contains("PRE-PAID Airtel 9812345678"));
    }

    @Test
    public void theLedgerPagesAgainAfterANetworkError() throws Exception {
        for (int i = 0; i < 10; i++) {
            for (String wallet : new String[]{"recharge", "utility"}) {
                // Ten debits in each wallet for user 101; the recharge tab then expects 13 rows
                // and the utility tab 11, both past one page of 10, each paging with its own
                // failing action.
                backend.array("ledger").put(new JSONObject().put("userId", "101").put("wallet", wallet).put("type", "Debit")
                        .put("amount", 10 + i).put("balanceAfter", 4000 - i).put("remark", "Charge " + i).put("dateTime", 1709800000L + i));
            }
        }
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Ledger Report");
        type(dashboard, R.id.fromDate, "01-03-2024");
        type(dashboard, R.id.toDate, "31-03-2024");
        click(dashboard, R.id.search);
        pagesAgainAfterANetworkError(dashboard, R.id.rv, "ledgerReport", 13);
        click(dashboard, R.id.utilityTabButton);
        pagesAgainAfterANetworkError(dashboard, R.id.rv, "utilityReport", 11);
    }

    @Test
    public void theReceivedReportShowsATransferReceivedIntoTheChosenWallet() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Received Report");
        type(dashboard, R.id.default_drop_view, "01-03-2024");
        type(dashboard, R.id.receipt_date, "31-03-2024");
        click(dashboard, R.id.search_key);
        waitForRow(dashboard, R.id.rv_chat, "Ravi Distributors");
        assertTrue(rows(dashboard, R.id.rv_chat).containsAll(Arrays.asList("₹ 300.00", "₹ 1000.00")));
        type(dashboard, R.id.receipt_date, "");
        click(dashboard, R.id.search_key);
        waitForText(dashboard, "Please enter a valid date.");
        assertFalse(screen(dashboard).contains("Ravi Distributors"));

        // bar_user_Info switches to the other wallet, where the same range holds no transfer: the
        // empty message shows and the adapter has no rows.
        click(dashboard, R.id.bar_user_Info);
        type(dashboard, R.id.default_drop_view, "01-03-2024");
        type(dashboard, R.id.receipt_date, "31-03-2024");
        click(dashboard, R.id.search_key);
        waitForText(dashboard, "No record found.");
        assertTrue(rows(dashboard, R.id.rv_chat).isEmpty());
    }

    @Test
    public void theReceivedReportPagesAgainAfterANetworkError() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten transfers from user 201 into user 101's recharge wallet; 12 rows are expected,
            // past one page of 10.
            backend.array("transfers").put(new JSONObject().put("transferId", "p" + i).put("fromUserId", "201")
                    .put("toUserId", "101").put("amount", 10 + i).put("wallet", "recharge").put("dateTime", 1710000000L + i));
        }
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Received Report");
        type(dashboard, R.id.default_drop_view, "01-03-2024");
        type(dashboard, R.id.receipt_date, "31-03-2024");
        click(dashboard, R.id.search_key);
        pagesAgainAfterANetworkError(dashboard, R.id.rv_chat, "bankAgent_receivedUtilityAndRechgRptList", 12);
    }

    @Test
    public void marginRatesListTheOperatorsOnceAlsoBackFromTheBackStack() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Margin Rate");
        waitForRow(dashboard, R.id.recycler_view, "Airtel");
        List<String> shown = rows(dashboard, R.id.recycler_view);
        assertTrue(shown.containsAll(Arrays.asList("2.50%", "Municipal Water", "3.00₹")));

        // Contact Us and then Back brings the margin fragment back from the back stack; its list
        // reloads and must still hold each operator once.
        menu(dashboard, "Contact Us");
        dashboard.onBackPressed();
        waitForRow(dashboard, R.id.recycler_view, "Airtel");
        waitForNetwork();
        assertEquals(1, Collections.frequency(rows(dashboard, R.id.recycler_view), "Airtel"));

        // with no rates left, the user leaves before the reply comes
        backend.data.put("marginRates", new JSONArray());
        dashboard.load_fragment(new margin_rate_());
        // Running the pending transaction starts the new fragment before Back, so its request is
        // already out when it is popped.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        dashboard.onBackPressed();
        waitForNetwork();
        waitForText(dashboard, "No margin rates found.");
    }

    @Test
    public void messagesListTheStoredMessagesAlsoFromANotification() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Messages");
        waitForRow(dashboard, R.id.recycler_view, "Welcome! Recharges and bill payments are open around the clock.");
        assertTrue(rows(dashboard, R.id.recycler_view).contains("New margin rates apply from 1 March on all prepaid operators."));

        // Login started with the noti extra goes straight on to the Dashboard without a sign-in,
        // and that Dashboard lists the messages.
        Login login = open(new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("noti", "notification"), Login.class);
        Dashboard fromNotification = open(shadowOf(login).getNextStartedActivity(), Dashboard.class);
        waitForRow(fromNotification, R.id.recycler_view, "New margin rates apply from 1 March on all prepaid operators.");
    }

    @Test
    public void messagesPageAgainAfterANetworkError() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten more messages; 12 rows are expected, past one page of 10, while action_15 fails
            // for one scroll.
            backend.array("messages").put(new JSONObject().put("notificationId", "p" + i)
                    .put("notification", "Notice " + i).put("dateTime", "1741000000"));
        }
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Messages");
        pagesAgainAfterANetworkError(dashboard, R.id.recycler_view, "action_15", 12);
    }

    @Test
    public void bankDetailsShowTheCompanyBanksFromSignIn() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Bank Details");
        // No network wait: the bank rows come from the sign-in reply, so they are there as soon as
        // the screen opens.
        assertTrue(rows(dashboard, R.id.rv_chat).containsAll(Arrays.asList(
                "State Bank of India", "30012345678", "HDFC Bank", "50100123456789", "HDFC0004321")));
    }

    @Test
    public void contactUsOpensFromTheMenu() throws Exception {
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        menu(dashboard, "Contact Us");
        // heading is the Dashboard's title view, set by the menu item, while the fragment shows
        // the care number.
        assertEquals("Contact Us", dashboard.heading.getText().toString());
        assertTrue(screen(dashboard).contains("Customer care: +91 90000 00000"));
    }
}
