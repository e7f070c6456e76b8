package app.misano.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.Login.Login;
import standin.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: a fresh backend stand-in per test, sign-in, waiting and reading screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String RETAILER = "9000000001", RETAILER_PASSWORD = "retail123";
    public static final String NEW_RETAILER = "9000000004", NEW_RETAILER_PASSWORD = "retail456";
    public static final String DISTRIBUTOR = "9000000002", DISTRIBUTOR_PASSWORD = "dist123";
    public static final String API_USER = "9000000003", API_USER_PASSWORD = "api123";

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // another test run on this machine may hold the port for one test at a time: wait for it
        long deadline = System.currentTimeMillis() + 600000;
        while (backend == null) {
            try {
                backend = Backend.start();
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** From now on the stand-in answers the action with a server error; the count says how often it was asked. */
    protected AtomicInteger failing(final String action) {
        final AtomicInteger asked = new AtomicInteger();
        backend.on(action, new Backend.Action() {
            @Override
            public Object handle(Backend.Request request) {
                asked.incrementAndGet();
                throw new IllegalStateException(action + " is down");
            }
        });
        return asked;
    }

    /** Its first page of 10 shown, the list is scrolled to its end while the action fails with a server error. With the
     *  action served again, the next scroll brings the rest of the rows. */
    protected void pagesAgainAfterANetworkError(Activity activity, int id, final String action, final int rows) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(id);
        waitForRows(list, 10);
        Backend.Action served = backend.on(action, request -> {
            throw new IllegalStateException(action + " is down");
        });
        list.scrollBy(0, 100000);
        waitForNetwork();
        backend.on(action, served);
        scrollToEnd(list);
        waitForRows(list, rows);
    }

    /** Waits until every request the app sent has been answered and its reply handled. */
    public static void waitForNetwork() throws Exception {
        waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement frame : thread.getStackTrace()) {
                    if (frame.getClassName().startsWith("com.androidnetworking")) {
                        return false;
                    }
                }
            }
            return true;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list's adapter holds the count of rows. */
    public static void waitForRows(final RecyclerView list, final int count) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** Scrolls the list to its top and back to its end, as a user asking for more rows does. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the network replies arrive on it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** A complaint list's row scrolled into view (its holder reused from rows shown before): its solve date. */
    public static String solveDate(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.solveDate)).getText().toString();
    }

    /** Every text shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText)) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    public static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Waits until the activity shows the text (in a snackbar, a row, ...). */
    public static void waitForText(final Activity activity, final String text) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return screen(activity).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown; shown: " + screen(activity));
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Login as a new user opens it. */
    public static Login openLogin() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    /** Signs in from Login and opens the Dashboard that Login starts. */
    public static Dashboard signIn(String mobile, String password) throws Exception {
        final Login login = openLogin();
        type(login, R.id.otp_number, mobile);
        type(login, R.id.ed_pass, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return open(shadowOf(login).getNextStartedActivity(), Dashboard.class);
    }

    /** Picks an item of the Dashboard's menu, as the user's type shows it. */
    public static void menu(Dashboard dashboard, String title) {
        Menu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                dashboard.onOptionsItemSelected(menu.getItem(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** Starts the activity that an intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertNotNull("nothing was started", intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}
