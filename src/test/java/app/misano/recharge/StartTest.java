/*
 * Robolectric tests check signing in and out: which home fragment each user type lands on, the
 * balances and operators filled in after sign in, the login field checks, remember me, and sign
 * out. shown() reads whichever fragment sits in the Dashboard's container, which is how the homes
 * are told apart.
 */
package app.misano.recharge;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ViewFlipper;

import org.junit.Test;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Classes.DB;
import app.misano.recharge.Login.Login;
import app.misano.recharge.fragment.APIuser.Dashboard_frag_api;
import app.misano.recharge.fragment.Retailer.Dashboard_frag_retailer;
import app.misano.recharge.fragment.others.Dashboard_frag_other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    private static Fragment shown(Dashboard dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void retailerSignsInToTheRetailerHomeWithTheStandInsBalancesAndOperators() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);

        assertTrue(shown(dashboard) instanceof Dashboard_frag_retailer);
        // balance and ubalance are two separate amounts, each shown with two decimals.
        assertEquals("5000.00", dashboard.balance.getText().toString());
        assertEquals("3000.00", dashboard.ubalance.getText().toString());
        assertTrue(screen(dashboard).contains("Prepaid"));
        // The operators saved at sign in are queried from the local database: three of them have
        // serviceName PRE-PAID. The cursor is closed once it has been counted.
        Cursor operators = new DB(dashboard).findCursor("SELECT operatorName FROM operator WHERE serviceName = ?", new String[]{"PRE-PAID"});
        assertEquals(3, operators.getCount());
        operators.close();
    }

    @Test
    public void wrongPasswordShowsTheStandInsMessage() throws Exception {
        Login login = openLogin();
        type(login, R.id.otp_number, RETAILER);
        type(login, R.id.ed_pass, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        // After the refusal the Login activity is not finishing, so the user stays on it.
        waitForText(login, "Invalid mobile number or password.");
        assertTrue(!login.isFinishing());
    }

    @Test
    public void emptyMobileNumberIsRefused() throws Exception {
        Login login = openLogin();
        // With both fields empty, the mobile number check is the one reported.
        login.findViewById(R.id.btn_login).performClick();
        waitForText(login, "Please enter Mobile number.");
    }

    @Test
    public void rememberMeFillsTheFieldsOnTheNextStart() throws Exception {
        Login login = openLogin();
        type(login, R.id.otp_number, RETAILER);
        type(login, R.id.ed_pass, RETAILER_PASSWORD);
        ((CheckBox) login.findViewById(R.id.ar_sms)).setChecked(true);

        // No login was clicked, so ticking the ar_sms box with the fields filled is enough to have
        // a new Login show the number, password and ticked box.
        Login next = openLogin();
        assertTrue(((CheckBox) next.findViewById(R.id.ar_sms)).isChecked());
        assertEquals(RETAILER, ((EditText) next.findViewById(R.id.otp_number)).getText().toString());
        assertEquals(RETAILER_PASSWORD, ((EditText) next.findViewById(R.id.ed_pass)).getText().toString());
    }

    @Test
    public void eachUserTypeGetsItsOwnHome() throws Exception {
        // A distributor lands on Dashboard_frag_other with a non-empty flipper; an API user lands
        // on Dashboard_frag_api with its own balance.
        Dashboard distributor = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        assertTrue(shown(distributor) instanceof Dashboard_frag_other);
        assertTrue(((ViewFlipper) distributor.findViewById(R.id.flipper)).getChildCount() > 0);

        Dashboard api = signIn(API_USER, API_USER_PASSWORD);
        assertTrue(shown(api) instanceof Dashboard_frag_api);
        assertEquals("10000.00", api.balance.getText().toString());
    }

    @Test
    public void signOutReturnsToLoginAndTheNextStartStaysThere() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Sign out");

        // Sign out starts Login and finishes the Dashboard. A new Login then starts nothing, so it
        // does not jump back into the Dashboard.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        Login login = openLogin();
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }
}
