/*
 * Robolectric tests cover the retailer's money transfer inside the Dashboard: remitter lookup and
 * registration, outlet verification by OTP before money transfer or electricity can open, and the
 * beneficiary list's add, verify, resend, validate, transfer and delete actions. Each step calls
 * the backend asynchronously, so the helpers wait instead of asserting at once. waitForView waits
 * for a shown field, row for a laid-out list row by name, and dialog for the newest dialog that
 * has an ok button. enter() checks the dialog's heading before typing, so each test also pins
 * which dialog an action opened. Balances are read from the Dashboard's text views after each
 * action.
 */
package app.misano.recharge;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.fragment.Retailer.Dashboard_frag_retailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Money transfer: remitter lookup and registration, outlet verification, beneficiaries, validation, transfer, delete. */
public class TransferTest extends AppTest {

    /**
     * REMITTER is already registered, with BENEFICIARY verified on its list, as
     * registeredNumberOpensItsBeneficiaries checks.
     */
    static final String REMITTER = "9800000001", BENEFICIARY = "Sunita Patil";

    /** Signs in and taps the money transfer tile on the retailer home. */
    Dashboard moneyTransfer(String mobile, String password) throws Exception {
        // The wait for submit means the lookup screen is shown before the caller types a number.
        Dashboard dashboard = signIn(mobile, password);
        dashboard.findViewById(R.id.money_transfer).performClick();
        waitForView(dashboard, R.id.submit);
        return dashboard;
    }

    /**
     * A view can be in the hierarchy and still hidden, so it must be both found and shown.
     */
    static void waitForView(final Dashboard dashboard, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = dashboard.findViewById(id);
                return view != null && view.isShown();
            }
        });
    }

    /** Types the remitter's number on the lookup screen and submits it. */
    static void lookUp(Dashboard dashboard, String mobile) throws Exception {
        type(dashboard, R.id.mobileno, mobile);
        dashboard.findViewById(R.id.submit).performClick();
    }

    /**
     * Looks up REMITTER and returns once the list screen's title text appears.
     */
    static Dashboard beneficiaries(Dashboard dashboard) throws Exception {
        lookUp(dashboard, REMITTER);
        waitForText(dashboard, "Beneficiary List");
        return dashboard;
    }

    /** The list row that shows a beneficiary's name, once it is laid out. */
    static View row(final Dashboard dashboard, final String name) throws Exception {
        // The array carries the matching row out of the anonymous Callable.
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recy);
                // list is null until the list screen is shown, and only the rows currently laid
                // out as children are searched.
                for (int i = 0; list != null && i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
                        found[0] = row;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    static boolean shown(Dashboard dashboard, String name) {
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recy);
        // texts(list) is a list, so the name must match a whole text exactly.
        return list != null && texts(list).contains(name);
    }

    /** The dialog open last (the OTP/amount or the confirm dialog), waited for. */
    static Dialog dialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Requiring an ok button skips any dialog without one, such as a progress dialog
                // shown in the meantime.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ok) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the open OTP/amount dialog and taps OK. */
    static void enter(String heading, String text) throws Exception {
        Dialog dialog = dialog();
        // The heading is asserted so that text is never typed into the wrong dialog.
        assertEquals(heading, ((TextView) dialog.findViewById(R.id.heading)).getText().toString());
        ((EditText) dialog.findViewById(R.id.otp_num)).setText(text);
        dialog.findViewById(R.id.ok).performClick();
    }

    static String text(Dashboard dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void unregisteredNumberRegistersWithTheOtpAndOpensTheList() throws Exception {
        Dashboard dashboard = moneyTransfer(RETAILER, RETAILER_PASSWORD);
        // An unknown number opens the registration form, which is recognised by its surname field.
        lookUp(dashboard, "9811111111");
        waitForView(dashboard, R.id.surname);
        type(dashboard, R.id.number, "9811111111");
        type(dashboard, R.id.name, "Kiran");
        type(dashboard, R.id.surname, "Rao");
        type(dashboard, R.id.pincode, "411002");
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "OTP sent to 9811111111.");
        waitForView(dashboard, R.id.otpField);

        // The code issued for this remitter number is submitted. The screen returns to lookup,
        // where the same number now opens the list.
        type(dashboard, R.id.otpField, backend.otp("remitter", "9811111111"));
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "Remitter registered successfully.");
        waitForView(dashboard, R.id.mobileno);
        lookUp(dashboard, "9811111111");
        waitForText(dashboard, "Beneficiary List");
    }

    @Test
    public void registeredNumberOpensItsBeneficiaries() throws Exception {
        Dashboard dashboard = beneficiaries(moneyTransfer(RETAILER, RETAILER_PASSWORD));
        View row = row(dashboard, BENEFICIARY);
        // The row shows the mobile number, account and IFSC; a verified beneficiary shows transfer
        // and not verify.
        assertTrue(texts(row).containsAll(java.util.Arrays.asList("9800000011", "20012345678", "SBIN0001234")));
        assertTrue(row.findViewById(R.id.transfer).isShown());
        assertFalse(row.findViewById(R.id.verify).isShown());
    }

    @Test
    public void aLookupAnsweredAfterTheUserLeftOpensNoScreen() throws Exception {
        final Dashboard dashboard = moneyTransfer(RETAILER, RETAILER_PASSWORD);
        lookUp(dashboard, REMITTER);
        // Back is pressed before the lookup reply arrives.
        dashboard.onBackPressed();
        // remId appearing in the preferences shows the reply was handled, yet the retailer home
        // must still be the fragment shown.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dashboard.getSharedPreferences("Mypreference", 0).getString("remId", null) != null;
            }
        });
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Dashboard_frag_retailer);
    }

    @Test
    public void outletVerificationStoresTheOutletIdAndReturnsToMoneyTransfer() throws Exception {
        // NEW_RETAILER has no verified outlet, so the tile asks for an OTP instead of opening the
        // lookup screen. The code "x" is refused.
        Dashboard dashboard = signIn(NEW_RETAILER, NEW_RETAILER_PASSWORD);
        dashboard.findViewById(R.id.money_transfer).performClick();
        waitForText(dashboard, "OTP sent to your registered mobile number.");
        type(dashboard, R.id.otpField, "x");
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "Invalid OTP.");

        type(dashboard, R.id.otpField, backend.otp("outlet", NEW_RETAILER));
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "Outlet verified successfully.");
        waitForView(dashboard, R.id.mobileno);
        assertEquals("Money Transfer", text(dashboard, R.id.heading));
        // The stored outletId is not "0" and equals the one the backend holds for that user.
        String outletId = dashboard.getSharedPreferences("Mypreference", Context.MODE_PRIVATE).getString("outletId", null);
        assertNotEquals("0", outletId);
        assertEquals(outletId, backend.userByMobile(NEW_RETAILER).optString("outletId"));
    }

    @Test
    public void outletVerifiedFromElectricityReturnsToElectricity() throws Exception {
        Dashboard dashboard = signIn(NEW_RETAILER, NEW_RETAILER_PASSWORD);
        dashboard.findViewById(R.id.electricity).performClick();
        waitForText(dashboard, "OTP sent to your registered mobile number.");
        // The electricity form is absent until the outlet is verified, and it opens right after.
        assertNull(dashboard.findViewById(R.id.consumerNumber));
        type(dashboard, R.id.otpField, backend.otp("outlet", NEW_RETAILER));
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "Outlet verified successfully.");
        waitForView(dashboard, R.id.consumerNumber);
    }

    @Test
    public void addedBeneficiaryIsVerifiedWithItsOtpAndResendSendsANewOne() throws Exception {
        Dashboard dashboard = beneficiaries(moneyTransfer(RETAILER, RETAILER_PASSWORD));
        dashboard.findViewById(R.id.add_beneficiary).performClick();
        // An empty add form is refused, starting with the name.
        waitForView(dashboard, R.id.ifsc);
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "Please enter beneficiary name.");

        type(dashboard, R.id.name, "Anil Joshi");
        type(dashboard, R.id.mobile, "9800000022");
        type(dashboard, R.id.account, "50100987654321");
        type(dashboard, R.id.ifsc, "HDFC0004321");
        dashboard.findViewById(R.id.submit).performClick();
        // The new row needs verifying, so it shows verify and not transfer.
        View row = row(dashboard, "Anil Joshi");
        assertTrue(row.findViewById(R.id.verify).isShown());
        assertFalse(row.findViewById(R.id.transfer).isShown());
        // The code issued under key 2 is kept from before the resend; once a new code is sent,
        // this one must be refused.
        String first = backend.otp("beneficiary", "2");

        row.findViewById(R.id.resend).performClick();
        waitForText(dashboard, "OTP sent again to the remitter's mobile.");
        enter("Enter OTP", first);
        waitForText(dashboard, "Invalid OTP.");

        // The current code for key 2 verifies the row, which then shows transfer instead of
        // verify.
        row.findViewById(R.id.verify).performClick();
        enter("Enter OTP", backend.otp("beneficiary", "2"));
        waitForText(dashboard, "Beneficiary verified successfully.");
        assertTrue(row.findViewById(R.id.transfer).isShown());
        assertFalse(row.findViewById(R.id.verify).isShown());

        // the list shown again after Back keeps it verified
        dashboard.findViewById(R.id.add_beneficiary).performClick();
        // After Add and Back the list is shown again, so the row is looked up afresh and must
        // still show transfer.
        waitForView(dashboard, R.id.ifsc);
        dashboard.onBackPressed();
        row = row(dashboard, "Anil Joshi");
        assertTrue(row.findViewById(R.id.transfer).isShown());
        assertFalse(row.findViewById(R.id.verify).isShown());
    }

    @Test
    public void validatingAnAccountShowsTheBanksNameAndChargesTheUtilityWallet() throws Exception {
        Dashboard dashboard = beneficiaries(moneyTransfer(RETAILER, RETAILER_PASSWORD));
        // Validate asks for confirmation first.
        row(dashboard, BENEFICIARY).findViewById(R.id.validate).performClick();
        Dialog dialog = dialog();
        assertEquals("Are you sure you want to validate this account?", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        // Validation charges the utility wallet 3: 3000.00 drops to 2997.00, while the main
        // balance stays 5000.00.
        waitForText(dashboard, "Account validated: SUNITA PATIL.");
        assertEquals("2997.00", text(dashboard, R.id.ubalance));
        assertEquals("5000.00", text(dashboard, R.id.balance));
    }

    @Test
    public void transferMovesTheAmountAndUpdatesTheBalances() throws Exception {
        Dashboard dashboard = beneficiaries(moneyTransfer(RETAILER, RETAILER_PASSWORD));
        row(dashboard, BENEFICIARY).findViewById(R.id.transfer).performClick();
        // 5000 is more than the 3000.00 utility balance, so the transfer is refused and the
        // balance is unchanged.
        enter("Enter some amount", "5000");
        waitForText(dashboard, "Insufficient balance.");
        assertEquals("3000.00", text(dashboard, R.id.ubalance));

        row(dashboard, BENEFICIARY).findViewById(R.id.transfer).performClick();
        // the amount field opens empty, not with the amount typed before
        assertEquals("", ((EditText) dialog().findViewById(R.id.otp_num)).getText().toString());
        // 500 goes through: 3000.00 − 500 = 2500.00 in ubalance, and balance stays 5000.00.
        enter("Enter some amount", "500");
        waitForText(dashboard, "Rs. 500.00 transferred to Sunita Patil. Ref 1.");
        assertEquals("2500.00", text(dashboard, R.id.ubalance));
        assertEquals("5000.00", text(dashboard, R.id.balance));
    }

    @Test
    public void aTransferTheServerFailsSaysSo() throws Exception {
        // Transfer requests fail from the start, before signing in.
        failing("TRANSFER_URL");
        final Dashboard dashboard = beneficiaries(moneyTransfer(RETAILER, RETAILER_PASSWORD));
        row(dashboard, BENEFICIARY).findViewById(R.id.transfer).performClick();
        enter("Enter some amount", "500");
        // Only the start of the error text is fixed, so it is matched with startsWith.
        waitFor(() -> screen(dashboard).stream().anyMatch(shown -> shown.startsWith("com.androidnetworking.error.ANError: HTTP 500")));
    }

    @Test
    public void beneficiaryDeletedWithItsOtpLeavesTheList() throws Exception {
        Dashboard dashboard = beneficiaries(moneyTransfer(RETAILER, RETAILER_PASSWORD));
        // The code "x" is refused and the beneficiary stays listed.
        row(dashboard, BENEFICIARY).findViewById(R.id.delete).performClick();
        enter("Enter OTP", "x");
        waitForText(dashboard, "Invalid OTP.");
        assertTrue(shown(dashboard, BENEFICIARY));

        row(dashboard, BENEFICIARY).findViewById(R.id.delete).performClick();
        // Waits for the new OTP dialog before the code issued under key 1 is entered.
        dialog();
        enter("Enter OTP", backend.otp("delete", "1"));
        waitForText(dashboard, "Beneficiary deleted successfully.");
        // Once the last beneficiary is deleted, the list's adapter is removed, and the name is no
        // longer shown.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) dashboard.findViewById(R.id.recy)).getAdapter() == null;
            }
        });
        assertFalse(shown(dashboard, BENEFICIARY));
    }
}
