/*
 * Robolectric tests that sign in as the retailer, open the Dashboard's home tiles and drive the
 * recharge, plan, offer and DTH lookup screens as a user would. Each flow first waits for the
 * operator spinner to fill, then types into fields and taps views, and runs the main looper so
 * queued work happens before any checks. The checks read both the UI and the test backend's
 * "recharges" and "ledger" arrays and its user record. The balance assertions assume each test
 * starts from a 5000.00 wallet, because every expected balance is that amount minus the recharges
 * made in the test.
 */
package app.misano.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.misano.recharge.Activity.Browse_Plans;
import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Activity.Offers;
import app.misano.recharge.fragment.Retailer.Dashboard_frag_retailer;
import app.misano.recharge.fragment.Retailer.comingsoon;
import app.misano.recharge.fragment.Retailer.dth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Prepaid, postpaid and DTH recharges, browse plans, offers, datacard and coming-soon screens. */
public class RechargeTest extends AppTest {

    /** Opens a retailer home tile and waits for its screen's operators to be listed and one selected. */
    private static Dashboard openTile(int tile) throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        dashboard.findViewById(tile).performClick();
        // Idling only runs the main-thread work the tap queued, such as the fragment switch, so
        // callers still call waitForOperator before they touch the form.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    /**
     * Polls until the spinner has an adapter and a rendered selected row, which shows the operator
     * list has arrived and a default is chosen. The spinner id is passed in because the DTH screen
     * uses R.id.operator while the prepaid and postpaid screens use R.id.oprator.
     */
    private static void waitForOperator(final Dashboard dashboard, final int spinner) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Spinner operators = (Spinner) dashboard.findViewById(spinner);
                return operators.getAdapter() != null && operators.getSelectedView() != null;
            }
        });
    }

    /** The first shown view under an activity whose text is the given one. */
    private static View find(View view, String text) {
        // Any view that is not VISIBLE, whether INVISIBLE or GONE, cuts off its whole subtree, so
        // hidden copies of a label are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waiting for the text first means the tree search runs only after the screen has shown it,
     * and the idle afterwards lets the click's result, such as the activity finishing, take
     * effect.
     */
    private static void click(final Activity activity, final String text) throws Exception {
        waitForText(activity, text);
        find(activity.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps submit and leaves the screen with Back before the reply comes. */
    private static void submitAndLeave(Dashboard dashboard) {
        dashboard.findViewById(R.id.submit).performClick();
        // Back is pressed straight after the tap with no idle in between, so the request is still
        // in flight when the screen closes.
        dashboard.onBackPressed();
    }

    /**
     * The balance is checked on the Dashboard's balance view, which outlives the recharge
     * fragment, so it can still change after the user has left that screen.
     */
    private static void waitForBalance(final Dashboard dashboard, final String balance) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dashboard.balance.getText().toString().equals(balance);
            }
        });
    }

    private JSONObject lastRecharge() {
        // The newest record is the last element. With an empty array the index is -1, and
        // optJSONObject then gives null instead of throwing.
        return backend.array("recharges").optJSONObject(backend.array("recharges").length() - 1);
    }

    private static String pref(Context context, String key) {
        // Mode 0 is MODE_PRIVATE. A key that was never stored reads as null.
        return context.getSharedPreferences("Mypreference", 0).getString(key, null);
    }

    @Test
    public void prepaidRechargeDeductsTheAmountAndReturnsHome() throws Exception {
        Dashboard dashboard = openTile(R.id.prepaid);
        waitForOperator(dashboard, R.id.oprator);
        Spinner operators = (Spinner) dashboard.findViewById(R.id.oprator);
        // The operator list is expected to hold three entries, and the default selection must be
        // the Airtel row.
        assertEquals(3, operators.getAdapter().getCount());
        assertEquals("Airtel", ((TextView) operators.getSelectedView().findViewById(R.id.spinner_operator_name)).getText().toString());

        type(dashboard, R.id.mobile_no, "9876543210");
        type(dashboard, R.id.amount_no, "199");
        dashboard.findViewById(R.id.submit).performClick();

        waitForText(dashboard, "Recharge of \u20B9 199.00 to 9876543210 is successful.");
        // 5000.00 - 199.00 = 4801.00 must show in the header and also be saved under
        // currentBalance, which pref reads.
        assertEquals("4801.00", dashboard.balance.getText().toString());
        assertEquals("4801.00", pref(dashboard, "currentBalance"));
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Dashboard_frag_retailer);
        JSONObject recharge = lastRecharge();
        assertEquals("Success", recharge.getString("status"));
        assertEquals("Airtel", recharge.getString("operatorName"));
        // The commission check allows a tolerance of 0.0001, so small floating-point differences
        // in the stored JSON number do not fail it.
        assertEquals(4.98, recharge.getDouble("commission"), 0.0001);
        assertEquals(4801.0, recharge.getDouble("balanceAfter"), 0.0001);
        JSONObject ledger = backend.array("ledger").getJSONObject(backend.array("ledger").length() - 1);
        assertEquals("Debit", ledger.getString("type"));
        // The ledger debit must point back to this recharge through its refId.
        assertEquals(recharge.getString("rechargeId"), ledger.getString("refId"));

        // a reply that comes after the user left still updates the balances
        dashboard.findViewById(R.id.prepaid).performClick();
        waitForOperator(dashboard, R.id.oprator);
        type(dashboard, R.id.mobile_no, "9876543210");
        type(dashboard, R.id.amount_no, "201");
        submitAndLeave(dashboard);
        // 4801.00 - 201.00 = 4600.00. This is only reached if the late reply is still applied
        // after Back.
        waitForBalance(dashboard, "4600.00");
    }

    @Test
    public void prepaidRefusesAnEmptyNumberAndAnAmountAboveTheWallet() throws Exception {
        int ledger = backend.array("ledger").length();
        Dashboard dashboard = openTile(R.id.prepaid);
        waitForOperator(dashboard, R.id.oprator);
        // 6000 is above the 5000.00 wallet. The number is left empty at first to check that its
        // message comes before the balance check.
        type(dashboard, R.id.amount_no, "6000");
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "Please enter your mobile number.");

        type(dashboard, R.id.mobile_no, "9876543210");
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "Insufficient balance in your recharge wallet.");
        assertEquals("5000.00", dashboard.balance.getText().toString());
        assertEquals(5000.0, backend.userById("101").getDouble("currentBalance"), 0.0001);
        // The attempt with too little balance is still stored as a Failure recharge, while no
        // ledger entry is added and the user's balance stays at 5000.
        assertEquals("Failure", lastRecharge().getString("status"));
        assertEquals(ledger, backend.array("ledger").length());
    }

    @Test
    public void aPlanPickedInBrowsePlansFillsTheAmount() throws Exception {
        Dashboard dashboard = openTile(R.id.prepaid);
        waitForOperator(dashboard, R.id.oprator);
        dashboard.findViewById(R.id.browse_plans).performClick();
        // The Dashboard starts Browse_Plans with an intent. The test passes that recorded intent
        // to open so the plans screen is really created.
        Browse_Plans plans = open(shadowOf(dashboard).getNextStartedActivity(), Browse_Plans.class);

        // The three taps follow the plan screen's order: circle first, then category, then the
        // plan's price row.
        click(plans, "Delhi NCR");
        click(plans, "Data");
        click(plans, "\u20B9 58");

        assertTrue(plans.isFinishing());
        // The amount comes back without the rupee sign or decimals.
        assertEquals("58", ((EditText) dashboard.findViewById(R.id.amount_no)).getText().toString());
    }

    @Test
    public void anOfferPickedInOffersFillsTheAmount() throws Exception {
        Dashboard dashboard = openTile(R.id.prepaid);
        waitForOperator(dashboard, R.id.oprator);
        type(dashboard, R.id.mobile_no, "9876543210");
        dashboard.findViewById(R.id.offer).performClick();
        Offers offers = open(shadowOf(dashboard).getNextStartedActivity(), Offers.class);

        click(offers, "\u20B9 49");

        // Choosing an offer must close the Offers screen and pass its price back to the amount
        // field.
        assertTrue(offers.isFinishing());
        assertEquals("49", ((EditText) dashboard.findViewById(R.id.amount_no)).getText().toString());
    }

    @Test
    public void postpaidRecharge() throws Exception {
        Dashboard dashboard = openTile(R.id.postpaid);
        waitForOperator(dashboard, R.id.oprator);
        type(dashboard, R.id.mobile_no, "9123456780");
        type(dashboard, R.id.amount_no, "500");
        dashboard.findViewById(R.id.submit).performClick();

        waitForText(dashboard, "Recharge of \u20B9 500.00 to 9123456780 is successful.");
        // 5000.00 - 500.00 = 4500.00. The same backend records the request under serviceName
        // POST-PAID.
        assertEquals("4500.00", dashboard.balance.getText().toString());
        assertEquals("POST-PAID", lastRecharge().getString("serviceName"));

        // a reply that comes after the user left still updates the balances
        dashboard.findViewById(R.id.postpaid).performClick();
        waitForOperator(dashboard, R.id.oprator);
        type(dashboard, R.id.mobile_no, "9123456780");
        type(dashboard, R.id.amount_no, "100");
        submitAndLeave(dashboard);
        // 4500.00 - 100.00 = 4400.00, applied after the user pressed Back.
        waitForBalance(dashboard, "4400.00");
    }

    /** Looks up DTH customer 1234567890 on the open DTH screen and waits for its info dialog. */
    private static void showCustomer(Dashboard dashboard) throws Exception {
        // The DTH form uses its own ids (operator, mobileNumber, amount) instead of the prepaid
        // ones. Its offer button runs the customer lookup, not an offers screen.
        waitForOperator(dashboard, R.id.operator);
        type(dashboard, R.id.mobileNumber, "1234567890");
        dashboard.findViewById(R.id.offer).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The latest dialog must be the DTH info dialog and must be showing. An older
                // dialog that has closed does not count.
                return dialog instanceof dth.AlertDialog && dialog.isShowing();
            }
        });
    }

    @Test
    public void dthCustomerLookupAndRecharge() throws Exception {
        Dashboard dashboard = openTile(R.id.dth);
        showCustomer(dashboard);
        // The dialog's name, balance and close views are read through static fields on
        // dth.AlertDialog.
        assertTrue(dth.AlertDialog.name.getText().toString().contains("Ramesh Kumar"));
        dth.AlertDialog.close.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        dashboard.findViewById(R.id.browse).performClick();
        Browse_Plans plans = open(shadowOf(dashboard).getNextStartedActivity(), Browse_Plans.class);
        waitForText(plans, "Talktime: \u20B9 0");
        // A plan without a talktime value must show 0 and never the literal text "null".
        assertFalse(screen(plans).contains("Talktime: \u20B9 null"));
        click(plans, "\u20B9 350");
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "Recharge of \u20B9 350.00 to 1234567890 is successful.");
        // 5000.00 - 350.00 = 4650.00 after the plan's price filled the DTH amount.
        assertEquals("4650.00", dashboard.balance.getText().toString());
        assertEquals("DTH", lastRecharge().getString("serviceName"));

        // the recharge reaches the customer's balance
        dashboard.findViewById(R.id.dth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        showCustomer(dashboard);
        assertTrue(dth.AlertDialog.balance.getText().toString().contains("470.50"));

        // a reply that comes after the user left still updates the balances
        dth.AlertDialog.close.performClick();
        // The operator and customer number are still filled from showCustomer, so only the amount
        // is changed. 4650.00 - 150.00 = 4500.00.
        type(dashboard, R.id.amount, "150");
        submitAndLeave(dashboard);
        waitForBalance(dashboard, "4500.00");
    }

    @Test
    public void plansTheServerFailsCloseTheLoaderAndSaySo() throws Exception {
        // The plans request is set to fail before the screen opens, so the test sees the failure
        // and not cached plans.
        failing("plans");
        Dashboard dashboard = openTile(R.id.dth);
        waitForOperator(dashboard, R.id.operator);
        dashboard.findViewById(R.id.browse).performClick();
        open(shadowOf(dashboard).getNextStartedActivity(), Browse_Plans.class);
        // The loading dialog must close even though the request failed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The toast shows the networking library's error text, which starts with the HTTP 500
        // status.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("com.androidnetworking.error.ANError: HTTP 500"));
    }

    @Test
    public void lookupsWithNothingStoredSayFail() throws Exception {
        Dashboard dashboard = openTile(R.id.dth);
        waitForOperator(dashboard, R.id.operator);
        type(dashboard, R.id.mobileNumber, "5555555555");
        dashboard.findViewById(R.id.offer).performClick();
        // A customer number the backend does not know gives this message on the DTH screen itself.
        waitForText(dashboard, "Customer Id not found.");

        // Clearing the back stack returns to the home fragment, and idling commits that change
        // before the prepaid tile is tapped.
        dashboard.clearBackstack();
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.prepaid).performClick();
        waitForOperator(dashboard, R.id.oprator);
        type(dashboard, R.id.mobile_no, "9000011111");
        dashboard.findViewById(R.id.offer).performClick();
        final Offers offers = open(shadowOf(dashboard).getNextStartedActivity(), Offers.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // For a number with no stored offers, the Offers screen finishes on its own, so
                // the test waits for that and not for any text.
                return offers.isFinishing();
            }
        });
        assertEquals("No offers found for this number.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void datacardAndComingSoonScreensOpenFromTheirTiles() throws Exception {
        Dashboard dashboard = openTile(R.id.datacard);
        assertEquals("Datacard Recharge", dashboard.heading.getText().toString());

        // Each tile is tapped from a fresh home screen and must put a comingsoon fragment in the
        // container.
        for (int tile : new int[]{R.id.APS, R.id.Flights, R.id.hotels, R.id.bus, R.id.landline}) {
            dashboard.clearBackstack();
            shadowOf(Looper.getMainLooper()).idle();
            dashboard.findViewById(tile).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof comingsoon);
        }
        // After the loop only the last tile's screen is shown, so this checks that the comingsoon
        // fragment really shows its label.
        waitForText(dashboard, "Coming Soon");
    }
}
