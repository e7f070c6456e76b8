/*
 * Robolectric tests cover the flows that start at Login: password reset through forgot password
 * and OTP, sign up, SMS recharge, a sign-in reply missing a field, and backup and restore of the
 * operator table filled at sign in. Each next screen is opened by taking the intent the previous
 * activity started and launching it with open(), so every step follows the app's own navigation.
 * OTP codes are read from the shared backend object, keyed by purpose and number, so a test can
 * submit the right code or a surely wrong one.
 */
package app.misano.recharge;

import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.concurrent.Callable;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Activity.SMS_recharge;
import app.misano.recharge.Classes.DB;
import app.misano.recharge.Login.Forgot_password;
import app.misano.recharge.Login.Login;
import app.misano.recharge.Login.Sign_up;
import app.misano.recharge.Login.otp;
import app.misano.recharge.fragment.Retailer.Dashboard_frag_retailer;
import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password with OTP, sign up and SMS recharge, all reached from Login. */
public class SignInTest extends AppTest {

    /** Waits until the activity starts another one and returns its intent. */
    private static Intent started(final android.app.Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable, which can only capture final locals,
        // hand back the intent it found. The wait stops at the first non-null result and keeps it.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** From Login, asks for a password reset OTP for the number and opens the OTP screen. */
    private otp forgotPassword(String mobile) throws Exception {
        Login login = openLogin();
        login.findViewById(R.id.forgot_pass).performClick();
        // The click starts Forgot_password directly, so its intent is read without waiting.
        Forgot_password forgot = open(shadowOf(login).getNextStartedActivity(), Forgot_password.class);
        type(forgot, R.id.ed_frgt, mobile);
        forgot.findViewById(R.id.button).performClick();
        // Sending the number goes through the network, hence the wait. The started intent must
        // carry the same number as mobile_number.
        Intent next = started(forgot);
        assertEquals(mobile, next.getStringExtra("mobile_number"));
        return open(next, otp.class);
    }

    /**
     * Both password fields get the same value, so only the OTP decides the outcome.
     */
    private static void submitOtp(otp screen, String password, String code) {
        type(screen, R.id.passwordEditText, password);
        type(screen, R.id.confirmPasswordEditText, password);
        type(screen, R.id.otpEditText, code);
        screen.findViewById(R.id.signUp).performClick();
    }

    @Test
    public void forgotPasswordThenOtpSetsANewPasswordThatSignsIn() throws Exception {
        otp screen = forgotPassword(RETAILER);
        // The real code for forget_password comes from the backend. On success the OTP screen
        // starts Login, and the new password then reaches the retailer home.
        submitOtp(screen, "fresh123", backend.otp("forget_password", RETAILER));
        assertEquals(Login.class.getName(), started(screen).getComponent().getClassName());

        Dashboard dashboard = signIn(RETAILER, "fresh123");
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Dashboard_frag_retailer);
    }

    @Test
    public void wrongOtpShowsTheMessageAndTheThirdSendsBackToForgotPassword() throws Exception {
        otp screen = forgotPassword(RETAILER);
        // The wrong code is chosen to differ from the issued one: 000000, or 111111 if 000000 is
        // the code that was issued.
        String wrong = "000000".equals(backend.otp("forget_password", RETAILER)) ? "111111" : "000000";
        // The first two wrong codes each show Invalid OTP and start no screen.
        for (int attempt = 1; attempt <= 2; attempt++) {
            submitOtp(screen, "fresh123", wrong);
            waitForText(screen, "Invalid OTP.");
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // The third wrong code sends the user back to Forgot_password.
        submitOtp(screen, "fresh123", wrong);
        assertEquals(Forgot_password.class.getName(), started(screen).getComponent().getClassName());
    }

    /** From Login, opens Sign up and fills the form (user type Retailer, first commission type). */
    private Sign_up signUpForm(String name, String mobile) throws Exception {
        Login login = openLogin();
        login.findViewById(R.id.signup_link).performClick();
        final Sign_up signUp = open(shadowOf(login).getNextStartedActivity(), Sign_up.class);
        ((Spinner) signUp.findViewById(R.id.userTypeSpinner)).setSelection(1);
        ((Spinner) signUp.findViewById(R.id.spCommissionTYpe)).setSelection(1);
        type(signUp, R.id.companyNameEditText, name);
        type(signUp, R.id.mobileNumberEditText, mobile);
        type(signUp, R.id.passwordEditText, "shop1234");
        type(signUp, R.id.confirmPasswordEditText, "shop1234");
        // The form is returned only once the user type spinner reports Retailer as its selected
        // item, so the submit always runs with that type.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Spinner) signUp.findViewById(R.id.userTypeSpinner)).getSelectedItem().equals("Retailer");
            }
        });
        return signUp;
    }

    @Test
    public void signUpANewRetailerThatThenSignsIn() throws Exception {
        // A successful sign up starts Login, and the new number and password then reach the
        // retailer home.
        Sign_up signUp = signUpForm("Lakshmi Traders", "9000000077");
        signUp.findViewById(R.id.signUp).performClick();
        assertEquals(Login.class.getName(), started(signUp).getComponent().getClassName());

        Dashboard dashboard = signIn("9000000077", "shop1234");
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Dashboard_frag_retailer);
    }

    @Test
    public void signUpRejectsAnEmptyNameAndARegisteredNumber() throws Exception {
        // The empty name is refused first, before the number is checked.
        Sign_up signUp = signUpForm("", "9000000077");
        signUp.findViewById(R.id.signUp).performClick();
        waitForText(signUp, "Please enter your name.");

        type(signUp, R.id.companyNameEditText, "Asha Again");
        // The number already belongs to RETAILER, so sign up is refused and no screen is started.
        type(signUp, R.id.mobileNumberEditText, RETAILER);
        signUp.findViewById(R.id.signUp).performClick();
        waitForText(signUp, "This mobile number is already registered.");
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void smsRechargeSendsTheTextToTheNumber() throws Exception {
        Login login = openLogin();
        login.findViewById(R.id.sms_link).performClick();
        SMS_recharge sms = open(shadowOf(login).getNextStartedActivity(), SMS_recharge.class);

        // An empty message is refused, and ShadowSmsManager records nothing as sent.
        sms.findViewById(R.id.send).performClick();
        waitForText(sms, "Please enter a message.");
        ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
        assertNull(smsManager.getLastSentTextMessageParams());

        type(sms, R.id.message, "RC 9876543210 199");
        sms.findViewById(R.id.send).performClick();
        // With no phone number, the text of the exception SmsManager throws for an empty
        // destination reaches the screen, and still nothing is sent.
        waitForText(sms, "Invalid destinationAddress");
        assertNull(smsManager.getLastSentTextMessageParams());

        type(sms, R.id.phone_number, "9000000050");
        type(sms, R.id.message, "RC 9876543210 199");
        sms.findViewById(R.id.send).performClick();
        waitForText(sms, "Message sent.");
        // ShadowSmsManager keeps the last message's destination and text, which must equal what
        // was typed.
        assertEquals("9000000050", smsManager.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("RC 9876543210 199", smsManager.getLastSentTextMessageParams().getText());
    }

    @Test
    public void aSignInReplyMissingAFieldClosesTheLoaderAndSaysSo() throws Exception {
        // login_api now answers with a success reply that holds only a message. Reading userId
        // from it throws a JSONException, whose text is shown; the progress dialog must be closed
        // and no screen started.
        backend.on("login_api", request -> Backend.success("Login successful."));
        Login login = openLogin();
        type(login, R.id.otp_number, RETAILER);
        type(login, R.id.ed_pass, RETAILER_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitForText(login, "org.json.JSONException: No value for userId");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void operatorsStoredAtSignInComeBackFromABackup() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        // Sign in stores ten operators in the local operator table. backUp and then restore bring
        // the rows back after truncate empties the table.
        assertEquals(10, new DB(dashboard).getCount("operator", null));
        assertTrue(DB.backUp(dashboard));
        new DB(dashboard).truncate("operator");
        assertTrue(DB.restore(dashboard));
        assertEquals(10, new DB(dashboard).getCount("operator", null));
    }
}
