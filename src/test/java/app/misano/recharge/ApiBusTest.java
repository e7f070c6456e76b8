/*
 * Robolectric tests that sign in through AppTest's helpers and drive the Dashboard. They cover the
 * API user's notice and empty home, the operator code list with its balances and back navigation,
 * bus seat selection across decks, and journey date picking. Clicks are followed by idling the
 * main looper so that posted work runs before the assertions, and waitFor is given the conditions
 * to wait on before a screen is checked.
 */
package app.misano.recharge;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.fragment.Retailer.payment_bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The API user's home and operator codes, and bus tickets (date, buses, seats, payment screen). */
public class ApiBusTest extends AppTest {

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches any on-screen text containing part, unlike screen(...).contains, which needs an
     * exact text.
     */
    private static boolean shows(Dashboard dashboard, String part) {
        for (String text : screen(dashboard)) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void apiUserHomeShowsANotice() throws Exception {
        final Dashboard dashboard = signIn(API_USER, API_USER_PASSWORD);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(dashboard, "Office closed for New Year.");
            }
        });
    }

    @Test
    public void apiUserHomeOpensBeforeAnyNoticeIsSaved() throws Exception {
        // Only userType is saved and no notice, so the home flipper must open with no children.
        RuntimeEnvironment.getApplication().getSharedPreferences("Mypreference", 0).edit().putString("userType", "ApiUser").commit();
        Dashboard dashboard = open(new Intent(RuntimeEnvironment.getApplication(), Dashboard.class), Dashboard.class);
        assertEquals(0, ((ViewFlipper) dashboard.findViewById(R.id.vf)).getChildCount());
    }

    /** Waits for the operator code list on screen and returns its row count. */
    private static int operatorRows(final Dashboard dashboard) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) dashboard.findViewById(R.id.report_rv);
                // The list counts as loaded once the RecyclerView exists and has an adapter.
                return rv != null && rv.getAdapter() != null;
            }
        });
        return ((RecyclerView) dashboard.findViewById(R.id.report_rv)).getAdapter().getItemCount();
    }

    @Test
    public void operatorCodesListTheOperatorsAndUpdateTheBalancesAndBackShowsThemOnce() throws Exception {
        Dashboard dashboard = signIn(API_USER, API_USER_PASSWORD);
        // The balances change on the backend after sign-in; opening Operator Code must show the
        // new values, with 7250.5 formatted as "7250.50" and 1200 as "1200.00".
        backend.userByMobile(API_USER).put("currentBalance", 7250.5).put("utilityBalance", 1200);

        menu(dashboard, "Operator Code");
        assertEquals(10, operatorRows(dashboard));
        waitForText(dashboard, "AT01");
        assertTrue(screen(dashboard).contains("Airtel"));
        assertTrue(screen(dashboard).contains("PRE-PAID"));
        assertEquals("7250.50", dashboard.balance.getText().toString());
        assertEquals("1200.00", dashboard.ubalance.getText().toString());

        // another screen on top, then Back: the list comes back with each operator once
        menu(dashboard, "Operator Code");
        assertEquals(10, operatorRows(dashboard));
        dashboard.getSupportFragmentManager().popBackStack();
        assertEquals(10, operatorRows(dashboard));
    }

    private static void click(Dashboard dashboard, int id) {
        dashboard.findViewById(id).performClick();
        idle();
    }

    @Test
    public void twoSeatsShowTheirCountAndPriceSwitchingDecksResetsThemAndDoneOpensPayment() throws Exception {
        final Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Bus Tickets");
        // Next searches with the default date, and the first bus row then opens its seat layout.
        click(dashboard, R.id.next);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rv = (RecyclerView) dashboard.findViewById(R.id.rv);
                return rv != null && rv.getChildCount() > 0;
            }
        });
        ((RecyclerView) dashboard.findViewById(R.id.rv)).getChildAt(0).performClick();
        idle();

        ViewGroup left = (ViewGroup) dashboard.findViewById(R.id.left_seat);
        left.getChildAt(0).performClick();
        // Two lower-deck seats give "Seat: 2" and ₹ 1000, that is 500 each, matching the single
        // seat checked later.
        left.getChildAt(1).performClick();
        assertTrue(screen(dashboard).contains("Seat: 2"));
        assertTrue(screen(dashboard).contains("₹ 1000"));

        click(dashboard, R.id.upperDeckButton);
        // Switching deck clears the selection, so no "Seat: " text remains.
        assertFalse(shows(dashboard, "Seat: "));
        ((ViewGroup) dashboard.findViewById(R.id.left_seat)).getChildAt(0).performClick();
        assertTrue(screen(dashboard).contains("Seat: 1"));
        assertTrue(screen(dashboard).contains("₹ 500"));

        click(dashboard, R.id.Done);
        // Done replaces the container's fragment with payment_bus.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof payment_bus);
    }

    private static DatePickerDialog openDatePicker(Dashboard dashboard) {
        click(dashboard, R.id.date);
        // The date field opens a DatePickerDialog, taken as the most recent dialog shown.
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(DatePickerDialog dialog, Calendar day) {
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button confirms the chosen day, and idling applies it to the label.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void afterALaterJourneyDateAnEarlierOneCanStillBePicked() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "Bus Tickets");
        // The label format gives text such as "5 Mar,Tue".
        SimpleDateFormat label = new SimpleDateFormat("d MMM,EEE", Locale.US);

        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 10);
        pick(openDatePicker(dashboard), later);
        assertTrue(screen(dashboard).contains(label.format(later.getTime())));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog dialog = openDatePicker(dashboard);
        // Picking a date ten days ahead must not raise the picker's minimum past tomorrow, or the
        // earlier date could not be chosen.
        assertTrue(dialog.getDatePicker().getMinDate() <= tomorrow.getTimeInMillis());
        pick(dialog, tomorrow);
        assertTrue(screen(dashboard).contains(label.format(tomorrow.getTime())));
    }
}
