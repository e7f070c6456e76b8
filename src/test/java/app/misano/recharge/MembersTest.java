/*
 * Robolectric tests of the distributor's member work: home notices, adding members, sending and
 * reverting balance in the recharge and utility wallets, the member list (paging, search, status
 * toggle) and received payment requests. Each test signs in, drives views, idles the main looper
 * and polls with waitFor. It then checks both the screen, including Dashboard's public balance,
 * ubalance and heading fields, and the backend's records (users, transfers, ledger,
 * paymentRequests). Failures, odd statuses, replies arriving after the user has left, and empty
 * pages are produced by replacing actions through failing() or backend.on.
 */
package app.misano.recharge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.adapters.others.Receivedpayment_request_other;
import app.misano.recharge.fragment.others.Dashboard_frag_other;
import app.misano.recharge.fragment.others.frag_receivedpayment_request_other;
import app.misano.recharge.fragment.others.send_balance;
import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The distributor's jobs: home, members, sending and reverting balance, received payment requests. */
public class MembersTest extends AppTest {

    /**
     * The member whose rows, suggestions and balances most tests check; the assertions show it as
     * "Asha Mobile Store", with 5000 recharge and 3000 utility balance.
     */
    private static final String ASHA = "9000000001";

    /**
     * Idles first so pending fragment transactions are committed, then returns the fragment
     * currently in R.id.container.
     */
    private static Fragment screenOf(Dashboard dashboard) {
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void click(Dashboard dashboard, int id) {
        dashboard.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tests put fields on the returned record before signing in and read balances from it after
     * actions, treating it as the backend's own record rather than a snapshot.
     */
    private JSONObject user(String mobile) {
        return backend.userByMobile(mobile);
    }

    /** Waits until the member list (or the request list) shows rows, and returns the recycler. */
    private static RecyclerView rows(final Dashboard dashboard, final int id, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) dashboard.findViewById(id);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count
                        && list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        return (RecyclerView) dashboard.findViewById(id);
    }

    private static View row(RecyclerView list, int position, int id) {
        // Scrolls and idles so the holder at position is laid out; without that,
        // findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The newest record of a list of the stand-in's data. */
    private JSONObject last(String name) throws Exception {
        // Reads the final element of the named array; on an empty array the index would be -1 and
        // getJSONObject would throw.
        return backend.array(name).getJSONObject(backend.array(name).length() - 1);
    }

    private static void offline(Dashboard dashboard) {
        // A null active network makes the app see no connection; tests that need the network back
        // save and restore the NetworkInfo themselves.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void waitHidden(final View view) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() != View.VISIBLE;
            }
        });
    }

    /** Waits until the screen shows the server error of the action. */
    private static void waitForError(final Dashboard dashboard, final String action) throws Exception {
        // Failing actions produce a message of the form "<action> is down", which may show
        // anywhere on screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen(dashboard).toString().contains(action + " is down");
            }
        });
    }

    /** Types the member's number for a revert and waits for its suggestion, whose reply closes the loader too. */
    private static void typeMember(Dashboard dashboard) throws Exception {
        // Typing the full number narrows the suggestions to exactly one; waiting for that reply
        // also lets its loader close before the test goes on.
        final AutoCompleteTextView number = (AutoCompleteTextView) dashboard.findViewById(R.id.mobilenumber);
        number.setText(ASHA);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return number.getAdapter() != null && number.getAdapter().getCount() == 1;
            }
        });
    }

    /** Submits, leaves the screen before the reply comes and waits until the reply is handled. */
    private static void submitAndLeave(Dashboard dashboard, int submit) throws Exception {
        // The click is not followed by an idle, and back is pressed at once, so the reply is
        // handled after the screen is gone. The latest dialog is captured after that and watched
        // until it closes.
        dashboard.findViewById(submit).performClick();
        dashboard.onBackPressed();
        final Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loader.isShowing();
            }
        });
    }

    @Test
    public void homeShowsTheNoticesAndTheSendBalanceTileOpensItsScreen() throws Exception {
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);

        // Each of the two notices' text must end with two line breaks followed by the notice body;
        // anything before the body is not checked.
        ViewFlipper notices = (ViewFlipper) dashboard.findViewById(R.id.flipper);
        assertEquals(2, notices.getChildCount());
        assertTrue(text(notices.getChildAt(0)).endsWith("\n\nOffice closed for New Year. Recharges run as usual."));
        assertTrue(text(notices.getChildAt(1)).endsWith("\n\nBank deposits made on Republic Day are credited the next working day."));

        click(dashboard, R.id.send_balance);
        assertTrue(screenOf(dashboard) instanceof send_balance);
        assertEquals("Send Balance", dashboard.heading.getText().toString());
    }

    @Test
    public void homeOpensBeforeAnyNoticeIsSaved() throws Exception {
        // Opening the Dashboard directly, without signing in, leaves no notices stored; home must
        // still open, with an empty flipper.
        Dashboard dashboard = open(new Intent(RuntimeEnvironment.getApplication(), Dashboard.class), Dashboard.class);
        assertTrue(screenOf(dashboard) instanceof Dashboard_frag_other);
        assertEquals(0, ((ViewFlipper) dashboard.findViewById(R.id.flipper)).getChildCount());
    }

    @Test
    public void aMemberAddedAppearsInTheMemberList() throws Exception {
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.add_user);
        type(dashboard, R.id.Input_name, "Sai Telecom");
        type(dashboard, R.id.Input_mobile, "9876543210");
        type(dashboard, R.id.Input_address, "Camp, Pune");
        type(dashboard, R.id.Input_pin, "411001");
        click(dashboard, R.id.add_msubmit);
        // After registering, the app returns to home, and the new member's parentId is 201, the
        // distributor's own id.
        waitForText(dashboard, "Member registered. The password was sent to 9876543210.");
        assertTrue(screenOf(dashboard) instanceof Dashboard_frag_other);
        assertEquals("201", user("9876543210").getString("parentId"));

        click(dashboard, R.id.orth_user_list);
        // Three rows are the two existing members plus the new one, which is expected at position
        // 2.
        RecyclerView list = rows(dashboard, R.id.recycler_list, 3);
        assertEquals("Sai Telecom", text(row(list, 2, R.id.txv_1)));
        assertEquals("9876543210", text(row(list, 2, R.id.txv_2)));
    }

    @Test
    public void sendBalanceMovesTheAmountToTheMember() throws Exception {
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.send_balance);
        type(dashboard, R.id.Mob_No, ASHA);
        type(dashboard, R.id.Amount, "500");
        click(dashboard, R.id.submit);
        // 50000 − 500 = 49500 for the distributor, and 5000 + 500 = 5500 for the member, matching
        // the last ledger entry's balanceAfter.
        waitForText(dashboard, "₹ 500.00 sent to Asha Mobile Store.");

        assertEquals("49500.00", dashboard.balance.getText().toString());
        assertEquals(5500.0, user(ASHA).getDouble("currentBalance"), 0.001);
        JSONObject transfer = last("transfers");
        assertEquals("201", transfer.getString("fromUserId"));
        assertEquals("101", transfer.getString("toUserId"));
        assertEquals("recharge", transfer.getString("wallet"));
        assertEquals("101", last("ledger").getString("userId"));
        assertEquals(5500.0, last("ledger").getDouble("balanceAfter"), 0.001);
    }

    @Test
    public void revertBalanceTakesTheAmountAndCommissionBackFromAMemberRow() throws Exception {
        // Setting commissionType "1" before signing in makes the revert screen offer a commission
        // field.
        backend.userByMobile(DISTRIBUTOR).put("commissionType", "1");
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.orth_user_list);
        row(rows(dashboard, R.id.recycler_list, 2), 0, R.id.btn_revert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ASHA, text(dashboard.findViewById(R.id.mobilenumber)));
        type(dashboard, R.id.operation, "100");
        type(dashboard, R.id.commission, "5");
        click(dashboard, R.id.submit);
        // Amount 100 plus commission 5 gives 105: the distributor goes from 50000 to 50105, and
        // the member from 5000 to 4895.
        waitForText(dashboard, "₹ 105.00 reverted from Asha Mobile Store.");

        assertEquals("50105.00", dashboard.balance.getText().toString());
        assertEquals(4895.0, user(ASHA).getDouble("currentBalance"), 0.001);
        assertEquals("Revert", last("transfers").getString("type"));
    }

    @Test
    public void revertBalanceOffersNoCommissionToAnotherCommissionType() throws Exception {
        // Without commissionType set, both the commission field and its label stay GONE, even
        // after switching wallets and back.
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.orth_revert_balance);
        assertEquals(View.GONE, dashboard.findViewById(R.id.commission).getVisibility());
        click(dashboard, R.id.btnUtility);
        click(dashboard, R.id.btnDefault);
        assertEquals(View.GONE, dashboard.findViewById(R.id.commission).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.commissionText).getVisibility());
    }

    @Test
    public void utilityTransferAndRevertMoveOnlyTheUtilityWallets() throws Exception {
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.send_balance);
        click(dashboard, R.id.UtilityButton);
        type(dashboard, R.id.Mob_No, ASHA);
        type(dashboard, R.id.Amount, "300");
        click(dashboard, R.id.submit);
        waitForText(dashboard, "₹ 300.00 sent to Asha Mobile Store.");
        // The utility wallet moves alone: 20000 − 300 = 19700 for the distributor, and 3000 + 300
        // = 3300 for the member, whose recharge balance stays at 5000.
        assertEquals("19700.00", dashboard.ubalance.getText().toString());
        assertEquals(3300.0, user(ASHA).getDouble("utilityBalance"), 0.001);
        assertEquals(5000.0, user(ASHA).getDouble("currentBalance"), 0.001);

        click(dashboard, R.id.orth_revert_balance);
        click(dashboard, R.id.btnUtility);
        final AutoCompleteTextView number = (AutoCompleteTextView) dashboard.findViewById(R.id.mobilenumber);
        // The prefix "90000" must match two members, with Asha first in the suggestion list.
        number.setText("90000");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return number.getAdapter() != null && number.getAdapter().getCount() == 2;
            }
        });
        // getView with a null convertView inflates a fresh suggestion row, so its two text views
        // can be read.
        View suggestion = number.getAdapter().getView(0, null, (ViewGroup) number.getParent());
        assertEquals("Asha Mobile Store", text(suggestion.findViewById(R.id.first)));
        assertEquals(ASHA, text(suggestion.findViewById(R.id.second)));
        number.setText(ASHA);
        type(dashboard, R.id.operation, "300");
        click(dashboard, R.id.submit);
        waitForText(dashboard, "₹ 300.00 reverted from Asha Mobile Store.");
        // Reverting 300 restores 20000 and 3000, and the recharge balance of 50000 is untouched.
        assertEquals("20000.00", dashboard.ubalance.getText().toString());
        assertEquals("50000.00", dashboard.balance.getText().toString());
        assertEquals(3000.0, user(ASHA).getDouble("utilityBalance"), 0.001);
        assertEquals("utility", last("transfers").getString("wallet"));
    }

    @Test
    public void aTransferOrRevertThatFailsOnTheServerSaysSo() throws Exception {
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.send_balance);
        type(dashboard, R.id.Mob_No, ASHA);
        type(dashboard, R.id.Amount, "500");
        // The same typed number and amount are reused; each pass fails one action and picks its
        // wallet button before submitting.
        for (String action : new String[]{"transferbalance", "utilty_transferbalance"}) {
            failing(action);
            click(dashboard, action.equals("transferbalance") ? R.id.RechargeButton : R.id.UtilityButton);
            click(dashboard, R.id.submit);
            waitForError(dashboard, action);
        }

        dashboard.onBackPressed();
        click(dashboard, R.id.orth_revert_balance);
        type(dashboard, R.id.mobilenumber, ASHA);
        type(dashboard, R.id.operation, "100");
        // revert_balance serves the default wallet and api_revert_util the utility wallet; each
        // must show its own error.
        for (String action : new String[]{"revert_balance", "api_revert_util"}) {
            failing(action);
            click(dashboard, action.equals("revert_balance") ? R.id.btnDefault : R.id.btnUtility);
            click(dashboard, R.id.submit);
            waitForError(dashboard, action);
        }

        dashboard.onBackPressed();
        click(dashboard, R.id.add_user);
        type(dashboard, R.id.Input_name, "Sai Telecom");
        type(dashboard, R.id.Input_mobile, "9876543210");
        type(dashboard, R.id.Input_address, "Camp, Pune");
        type(dashboard, R.id.Input_pin, "411001");
        failing("addNewMember");
        click(dashboard, R.id.add_msubmit);
        waitForError(dashboard, "addNewMember");
    }

    @Test
    public void aUtilityRevertReplyOfAnotherStatusClosesTheLoader() throws Exception {
        // The reply's status is neither a success nor a failure; the loader must close anyway.
        backend.on("api_revert_util", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) {
                return Backend.reply("Pending", "The revert is queued.");
            }
        });
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.orth_revert_balance);
        click(dashboard, R.id.btnUtility);
        typeMember(dashboard);
        type(dashboard, R.id.operation, "300");
        click(dashboard, R.id.submit);
        final Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loader.isShowing();
            }
        });
    }

    @Test
    public void aReplyAfterTheUserLeftTheScreenStillUpdatesTheBalances() throws Exception {
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.send_balance);
        type(dashboard, R.id.Mob_No, ASHA);
        type(dashboard, R.id.Amount, "500");
        submitAndLeave(dashboard, R.id.submit);
        // Each submitAndLeave is followed by checks on the balances the reply updated: 50000 − 500
        // = 49500, 20000 − 300 = 19700, 49500 + 100 = 49600, and 19700 + 300 = 20000.
        assertEquals("49500.00", dashboard.balance.getText().toString());
        assertEquals(5500.0, user(ASHA).getDouble("currentBalance"), 0.001);

        click(dashboard, R.id.send_balance);
        click(dashboard, R.id.UtilityButton);
        type(dashboard, R.id.Mob_No, ASHA);
        type(dashboard, R.id.Amount, "300");
        submitAndLeave(dashboard, R.id.submit);
        assertEquals("19700.00", dashboard.ubalance.getText().toString());

        click(dashboard, R.id.orth_revert_balance);
        typeMember(dashboard);
        type(dashboard, R.id.operation, "100");
        submitAndLeave(dashboard, R.id.submit);
        assertEquals("49600.00", dashboard.balance.getText().toString());

        click(dashboard, R.id.orth_revert_balance);
        click(dashboard, R.id.btnUtility);
        typeMember(dashboard);
        type(dashboard, R.id.operation, "300");
        submitAndLeave(dashboard, R.id.submit);
        assertEquals("20000.00", dashboard.ubalance.getText().toString());

        // These reverts of 100000 in each wallet are more than the member holds; only the handling
        // of their replies after leaving is exercised, and no balance is asserted.
        click(dashboard, R.id.orth_revert_balance);
        typeMember(dashboard);
        type(dashboard, R.id.operation, "100000");
        submitAndLeave(dashboard, R.id.submit);
        click(dashboard, R.id.orth_revert_balance);
        click(dashboard, R.id.btnUtility);
        typeMember(dashboard);
        type(dashboard, R.id.operation, "100000");
        submitAndLeave(dashboard, R.id.submit);

        click(dashboard, R.id.add_user);
        type(dashboard, R.id.Input_name, "Sai Telecom");
        type(dashboard, R.id.Input_mobile, "9876543210");
        type(dashboard, R.id.Input_address, "Camp, Pune");
        type(dashboard, R.id.Input_pin, "411001");
        submitAndLeave(dashboard, R.id.add_msubmit);
        assertEquals("201", user("9876543210").getString("parentId"));
    }

    @Test
    public void aTransferBeyondTheBalanceOrToANonMemberFails() throws Exception {
        // The record count taken before signing in shows, at the end, that neither refused
        // transfer was stored.
        int seeded = backend.array("transfers").length();
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.send_balance);
        type(dashboard, R.id.Mob_No, ASHA);
        // 50000.01 is one paisa over the distributor's 50000 balance.
        type(dashboard, R.id.Amount, "50000.01");
        click(dashboard, R.id.submit);
        waitForText(dashboard, "Insufficient balance.");

        type(dashboard, R.id.Mob_No, API_USER);
        type(dashboard, R.id.Amount, "10");
        click(dashboard, R.id.submit);
        waitForText(dashboard, API_USER + " is not one of your members.");
        assertEquals(50000.0, user(DISTRIBUTOR).getDouble("currentBalance"), 0.001);
        assertEquals(seeded, backend.array("transfers").length());
    }

    @Test
    public void anEmptyMemberNumberShowsItsScreensMessage() throws Exception {
        // Each screen has its own empty-number message, and neither submit may store a transfer.
        int seeded = backend.array("transfers").length();
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.send_balance);
        type(dashboard, R.id.Amount, "100");
        click(dashboard, R.id.submit);
        waitForText(dashboard, "Please enter the member's mobile number.");

        dashboard.onBackPressed();
        click(dashboard, R.id.orth_revert_balance);
        type(dashboard, R.id.operation, "100");
        click(dashboard, R.id.submit);
        waitForText(dashboard, "Please enter mobile number.");
        assertEquals(seeded, backend.array("transfers").length());
    }

    @Test
    public void aMemberSearchFindsTheMemberWithBothBalances() throws Exception {
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.orth_user_list);
        rows(dashboard, R.id.recycler_list, 2);
        // The lower-case "asha" must find "Asha Mobile Store", with the row showing 5000 recharge
        // and 3000 utility balance.
        type(dashboard, R.id.search_input, "asha");
        click(dashboard, R.id.search);
        RecyclerView list = rows(dashboard, R.id.recycler_list, 1);
        assertEquals("Asha Mobile Store", text(row(list, 0, R.id.txv_1)));
        assertEquals("₹ 5000.00", text(row(list, 0, R.id.txv_4)));
        assertEquals("₹ 3000.00", text(row(list, 0, R.id.txv_d)));

        type(dashboard, R.id.search_input, "Sai Telecom");
        click(dashboard, R.id.search);
        waitForText(dashboard, "No member found.");
        // A search with no match must also remove the previous result's rows.
        assertEquals(0, list.getChildCount());
        assertFalse(screen(dashboard).contains("Asha Mobile Store"));
    }

    @Test
    public void scrollingSearchResultsLoadsNoMemberPages() throws Exception {
        // Twelve members (ids 410..421), added to the two existing ones, make the plain list
        // longer than its first page of 10.
        for (int i = 10; i < 22; i++) {
            backend.array("users").put(new JSONObject().put("userId", "4" + i).put("mobileNumber", "98000000" + i)
                    .put("companyName", "Test Shop " + i).put("parentId", "201").put("status", "Active")
                    .put("currentBalance", 0).put("utilityBalance", 0).put("addDate", 1735689600));
        }
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.orth_user_list);
        rows(dashboard, R.id.recycler_list, 10);
        type(dashboard, R.id.search_input, "Test Shop");
        click(dashboard, R.id.search);
        RecyclerView list = rows(dashboard, R.id.recycler_list, 12);

        // The search returns all 12 matches at once, so scrolling to the end must neither show the
        // loadmore footer nor add items.
        list.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.findViewHolderForAdapterPosition(11) != null);
        assertFalse(dashboard.findViewById(R.id.loadmore).getVisibility() == View.VISIBLE);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aMemberPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        // The same 12 added members give the plain list a second page, which the failing
        // MemberlistAPI then refuses.
        for (int i = 10; i < 22; i++) {
            backend.array("users").put(new JSONObject().put("userId", "4" + i).put("mobileNumber", "98000000" + i)
                    .put("companyName", "Test Shop " + i).put("parentId", "201").put("status", "Active")
                    .put("currentBalance", 0).put("utilityBalance", 0).put("addDate", 1735689600));
        }
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.orth_user_list);
        RecyclerView list = rows(dashboard, R.id.recycler_list, 10);
        final AtomicInteger asked = failing("MemberlistAPI");
        scrollToEnd(list);
        waitHidden(dashboard.findViewById(R.id.loadmore));
        scrollToEnd(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asked.get() == 2;
            }
        });
    }

    @Test
    public void theStatusToggleChangesTheMembersStatus() throws Exception {
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.orth_user_list);
        // Toggling an Active member must show "Cancel" and store that status in the backend.
        final TextView status = (TextView) row(rows(dashboard, R.id.recycler_list, 2), 0, R.id.btn_status);
        assertEquals("Active", text(status));
        status.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(status).equals("Cancel") && status.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Cancel", user(ASHA).getString("status"));

        // with no connection the button comes back at once
        offline(dashboard);
        status.performClick();
        waitForText(dashboard, "No Internet Connection.");
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Cancel", user(ASHA).getString("status"));
    }

    @Test
    public void scrollingFromDeletedMembersToActiveOnesShowsTheirStatusButtons() throws Exception {
        // Both existing members are set to Delete and six active ones are added, giving 8 rows.
        // The deleted row at position 0 hides its button, while positions 2..7 must show theirs,
        // so a reused holder has to restore the button.
        user(ASHA).put("status", "Delete");
        user(NEW_RETAILER).put("status", "Delete");
        for (int i = 10; i < 16; i++) {
            backend.array("users").put(new JSONObject().put("userId", "4" + i).put("mobileNumber", "98000000" + i)
                    .put("companyName", "Test Shop " + i).put("parentId", "201").put("status", "Active")
                    .put("currentBalance", 0).put("utilityBalance", 0).put("addDate", 1735689600));
        }
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(dashboard, R.id.orth_user_list);
        RecyclerView list = rows(dashboard, R.id.recycler_list, 8);
        assertFalse(row(list, 0, R.id.btn_status).isShown());
        for (int position = 2; position < 8; position++) {
            assertTrue(row(list, position, R.id.btn_status).isShown());
        }
    }

    @Test
    public void aMembersPaymentRequestIsApprovedThroughSendBalance() throws Exception {
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        menu(dashboard, "Received Request");
        // Request 1 from Asha is Pending. Its details button opens send_balance, filled in with
        // the member's number and "500.00".
        RecyclerView list = rows(dashboard, R.id.paymentRequestListView, 1);
        assertEquals("Asha Mobile Store", text(row(list, 0, R.id.senderName)));
        assertEquals("Pending", text(row(list, 0, R.id.status)));
        row(list, 0, R.id.detailsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screenOf(dashboard) instanceof send_balance);
        assertEquals(ASHA, text(dashboard.findViewById(R.id.Mob_No)));
        assertEquals("500.00", text(dashboard.findViewById(R.id.Amount)));
        click(dashboard, R.id.submit);
        waitForText(dashboard, "₹ 500.00 sent to Asha Mobile Store.");
        // Sending the amount marks the request Success and moves the balance: 5000 + 500 and 50000
        // − 500.
        assertEquals("Success", backend.find("paymentRequests", "requestId", "1").getString("status"));
        assertEquals(5500.0, user(ASHA).getDouble("currentBalance"), 0.001);
        assertEquals("49500.00", dashboard.balance.getText().toString());
    }

    @Test
    public void scrollingFromDoneRequestsToPendingOnesShowsTheirButtons() throws Exception {
        // Copies of request 1 under ids 2..10: ids up to 5 stay Pending, and 6..10 are Success.
        for (int id = 2; id <= 10; id++) {
            backend.array("paymentRequests").put(new JSONObject(backend.find("paymentRequests", "requestId", "1").toString())
                    .put("requestId", String.valueOf(id)).put("status", id <= 5 ? "Pending" : "Success"));
        }
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        menu(dashboard, "Received Request");
        RecyclerView list = rows(dashboard, R.id.paymentRequestListView, 10);
        // Row 0 hides its details button, while rows 5..9 must show both buttons, so holders
        // reused from done requests have to show them again.
        assertFalse(row(list, 0, R.id.detailsButton).isShown());
        for (int position = 5; position < 10; position++) {
            assertTrue(row(list, position, R.id.detailsButton).isShown());
            assertTrue(row(list, position, R.id.cancel).isShown());
        }
    }

    @Test
    public void aMembersPaymentRequestIsRejectedWithARemark() throws Exception {
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        menu(dashboard, "Received Request");
        row(rows(dashboard, R.id.paymentRequestListView, 1), 0, R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog's root view is taken through the static snackbarParent field; pressing ok
        // with no remark must prompt for one inside the dialog.
        final View dialog = Receivedpayment_request_other.AlertDialog.snackbarParent.getRootView();
        Receivedpayment_request_other.AlertDialog.ok.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(dialog).contains("Please enter your remarks");
            }
        });
        Receivedpayment_request_other.AlertDialog.message.setText("No deposit found");
        // Offline, the message must appear in the dialog and no loader may be left showing; then
        // the saved network is restored before retrying.
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        offline(dashboard);
        Receivedpayment_request_other.AlertDialog.ok.performClick();
        waitFor(() -> texts(dialog).contains("No Internet Connection."));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Receivedpayment_request_other.AlertDialog.ok.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The retry is awaited through the backend record leaving Pending, because the
                // screen alone cannot show when the request was handled.
                return !backend.find("paymentRequests", "requestId", "1").optString("status").equals("Pending");
            }
        });
        waitForText(dashboard, "Cancel");
        assertFalse(screen(dashboard).contains("Reject"));
        JSONObject request = backend.find("paymentRequests", "requestId", "1");
        // A rejection stores Failure with the typed remark, and the member's 5000 balance is
        // untouched; the list shows "Cancel" and never "Reject".
        assertEquals("Failure", request.getString("status"));
        assertEquals("No deposit found", request.getString("adminRemark"));
        assertEquals(5000.0, user(ASHA).getDouble("currentBalance"), 0.001);
    }

    @Test
    public void aRequestListReplyForTheTabLeftIsNotShown() throws Exception {
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        // The fragment is loaded directly and the tab is clicked without idling, so the recharge
        // tab's first reply can arrive after the switch. It must not put Asha's row into the
        // utility tab.
        dashboard.load_fragment(new frag_receivedpayment_request_other());
        dashboard.getSupportFragmentManager().executePendingTransactions();
        dashboard.findViewById(R.id.utilityButton).performClick();
        waitForText(dashboard, "No payment request found.");
        assertFalse(screen(dashboard).contains("Asha Mobile Store"));

        click(dashboard, R.id.rechargeButton);
        rows(dashboard, R.id.paymentRequestListView, 1);
        // With the action failing, switching tabs must hide the loading layout and leave the list
        // with no attached rows.
        failing("receivedpayment_request_otherHandler");
        click(dashboard, R.id.utilityButton);
        waitHidden(dashboard.findViewById(R.id.loadingLayout));
        assertEquals(0, ((RecyclerView) dashboard.findViewById(R.id.paymentRequestListView)).getChildCount());
        click(dashboard, R.id.rechargeButton);
    }

    @Test
    public void aFailedRequestPageIsAskedForAgainAndATabWithNoRequestsClosesItsLoader() throws Exception {
        // Ten copies of request 1 (ids 2..11) make eleven requests, so the list has a second page
        // to fail.
        for (int i = 2; i <= 11; i++) {
            backend.array("paymentRequests").put(new JSONObject(backend.find("paymentRequests", "requestId", "1").toString())
                    .put("requestId", String.valueOf(i)));
        }
        Dashboard dashboard = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        menu(dashboard, "Received Request");
        RecyclerView list = rows(dashboard, R.id.paymentRequestListView, 10);
        final AtomicInteger asked = failing("receivedpayment_request_otherHandler");
        scrollToEnd(list);
        waitHidden(dashboard.findViewById(R.id.loadingLayout));
        scrollToEnd(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asked.get() == 2;
            }
        });

        // The replacement replies with an empty "data" array, so each tab's loader must close on a
        // successful reply with no requests.
        backend.on("receivedpayment_request_otherHandler", new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) throws Exception {
                JSONObject reply = Backend.balances(Backend.success("Payment requests."), request.user());
                Backend.multi(reply).put("data", new JSONArray());
                return reply;
            }
        });
        for (int tab : new int[]{R.id.utilityButton, R.id.rechargeButton}) {
            click(dashboard, tab);
            final Dialog loader = ShadowDialog.getLatestDialog();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !loader.isShowing();
                }
            });
        }
    }
}
