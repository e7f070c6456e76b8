/*
 * Drives the retailer's bill screens and the KYC image rows through the Dashboard against the test
 * backend, checking both what is shown and what the backend recorded. Each test signs in through
 * AppTest, taps a home tile or menu item, types into the screen's fields and then waits on the
 * main looper with small Callable conditions built here. The electricity screen only pays after
 * its bill dialog has been confirmed for the same consumer number, so fetch runs before each
 * electricity payment. Several tests tap submit and press Back at once, then wait for the utility
 * balance, showing a late reply still reaches the Dashboard. The KYC tests feed a picked image
 * through a ContentProvider registered under the media authority.
 */
package app.misano.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.misano.recharge.Activity.Dashboard;
import app.misano.recharge.fragment.Retailer.ImageSourceDialog;
import app.misano.recharge.fragment.Retailer.Dashboard_frag_retailer;
import app.misano.recharge.fragment.Retailer.electricity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Electricity (fetch, pay), gas and water bills, and KYC document images, from the retailer home. */
public class BillsTest extends AppTest {

    /** Signs in as the retailer and taps a home tile. */
    private Dashboard openTile(int tile) throws Exception {
        // The tile is looked up on the Dashboard itself, so it must be on the home fragment that
        // sign-in shows; the single idle pass after the tap lets whatever the tap posted to the
        // main looper run.
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        dashboard.findViewById(tile).performClick();
        waitFor(idle());
        return dashboard;
    }

    /**
     * A condition that is already true: waitFor with it idles the main looper once and returns at
     * once, with no sleep and no chance of timing out.
     */
    private static Callable<Boolean> idle() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        };
    }

    /**
     * True once the fragment in R.id.container is an instance of the given class, e.g.
     * Dashboard_frag_retailer once a paid bill has taken the user back home.
     */
    private static Callable<Boolean> shows(final Dashboard dashboard, final Class<?> screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(dashboard.getSupportFragmentManager().findFragmentById(R.id.container));
            }
        };
    }

    /** Taps submit and leaves the screen with Back before the reply comes. */
    private static void submitAndLeave(Dashboard dashboard) {
        // Back runs right after the click on the same thread, so the request is already sent but
        // its reply can only be handled later on the looper, after the screen is gone.
        dashboard.findViewById(R.id.submit).performClick();
        dashboard.onBackPressed();
    }

    /**
     * Compares the Dashboard's ubalance text exactly, so the expected string must carry the two
     * decimals the app shows, e.g. 1650.00 and not 1650.
     */
    private static Callable<Boolean> utility(final Dashboard dashboard, final String balance) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dashboard.ubalance.getText().toString().equals(balance);
            }
        };
    }

    private JSONObject lastRecharge() throws Exception {
        // Takes the last entry of the backend's recharges array as the newest payment; with no
        // recharges stored the index is -1 and getJSONObject throws, failing the test.
        return backend.array("recharges").getJSONObject(backend.array("recharges").length() - 1);
    }

    /** Fetches a consumer's bill on the electricity screen and takes its due amount with OK. */
    private static void fetch(Dashboard dashboard, String consumer) throws Exception {
        // The consumer number is typed before rl2 is tapped because the fetched bill is tied to
        // the number in the field at that moment.
        type(dashboard, R.id.consumerNumber, consumer);
        dashboard.findViewById(R.id.rl2).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks are needed: the latest dialog must be the electricity bill dialog
                // and must still be showing before its button is tapped.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof electricity.AlertDialog && dialog.isShowing();
            }
        });
        // ok is a static view on electricity.AlertDialog, so it belongs to the dialog that was
        // shown last; tapping it copies the due amount into R.id.amount.
        electricity.AlertDialog.ok.performClick();
    }

    @Test
    public void electricityBillFetchedAndPaid() throws Exception {
        final Dashboard dashboard = openTile(R.id.electricity);
        type(dashboard, R.id.consumerNumber, "100200300");
        dashboard.findViewById(R.id.rl2).performClick();
        // The dialog's name view filling in marks the bill reply as handled; only after that are
        // the amount and the copied field read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return electricity.AlertDialog.name.getText().toString().contains("Ramesh Kumar");
            }
        });
        assertTrue(electricity.AlertDialog.amount.getText().toString().contains("1250.00"));
        electricity.AlertDialog.ok.performClick();
        // OK must put the due amount into the amount field unchanged, two decimals included:
        // 1250.00.
        assertEquals("1250.00", ((EditText) dashboard.findViewById(R.id.amount)).getText().toString());

        dashboard.findViewById(R.id.submit).performClick();
        // The utility wallet starts at 3000.00 and the bill takes 1250.00, so 1750.00 must show,
        // be stored under utilityBalance in Mypreference, while the recharge balance stays
        // 5000.00.
        waitForText(dashboard, "1750.00");
        waitFor(shows(dashboard, Dashboard_frag_retailer.class));
        assertEquals("5000.00", dashboard.balance.getText().toString());
        assertEquals("1750.00", dashboard.getSharedPreferences("Mypreference", 0).getString("utilityBalance", null));
        // The payment must be stored as the backend's newest recharge with its service name, the
        // paid amount and a Success status.
        JSONObject paid = lastRecharge();
        assertEquals("ELECTRICITY", paid.getString("serviceName"));
        assertEquals(1250.0, paid.getDouble("amount"), 0.001);
        assertEquals("Success", paid.getString("status"));

        // a reply that comes after the user left still updates the balances
        dashboard.findViewById(R.id.electricity).performClick();
        waitFor(idle());
        // A second fetch of the same number, then a typed 100 replacing the copied 1250.00: after
        // Back the balance must still drop from 1750.00 to 1650.00.
        fetch(dashboard, "100200300");
        type(dashboard, R.id.amount, "100");
        submitAndLeave(dashboard);
        waitFor(utility(dashboard, "1650.00"));
    }

    @Test
    public void electricityPaymentNeedsAFetchedBillOfAKnownNumber() throws Exception {
        // Counted before any tap, so the check at the end proves none of the refused attempts
        // below reached the backend as a recharge.
        int recharges = backend.array("recharges").length();
        Dashboard dashboard = openTile(R.id.electricity);
        type(dashboard, R.id.consumerNumber, "100200300");
        type(dashboard, R.id.amount, "100");
        dashboard.findViewById(R.id.submit).performClick();
        // Submitting without any fetched bill is refused on screen.
        waitForText(dashboard, "Please view bill details.");

        type(dashboard, R.id.consumerNumber, "999999999");
        dashboard.findViewById(R.id.rl2).performClick();
        // A number the backend holds no bill for shows the not-found message instead of the bill
        // dialog.
        waitForText(dashboard, "No bill found for this consumer number.");

        // a bill fetched for one number pays neither another number nor one whose fetch failed
        for (String other : new String[]{"100200301", "999999999"}) {
            // Five seconds of looper time let the message from the round before go away, so the
            // same text awaited below has to be shown anew by this round's submit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            fetch(dashboard, "100200300");
            // The number is changed after a good fetch for 100200300; for 999999999 a failed fetch
            // follows as well, and in both cases submit must still ask for bill details.
            type(dashboard, R.id.consumerNumber, other);
            if (other.equals("999999999")) {
                dashboard.findViewById(R.id.rl2).performClick();
                waitForText(dashboard, "No bill found for this consumer number.");
            }
            dashboard.findViewById(R.id.submit).performClick();
            waitForText(dashboard, "Please view bill details.");
        }
        assertEquals(recharges, backend.array("recharges").length());
    }

    @Test
    public void gasBillPaid() throws Exception {
        // Gas needs no fetch: the typed amount is paid at once, 3000.00 − 640 = 2360.00, and in
        // the second round 2360.00 − 100 = 2260.00.
        Dashboard dashboard = openTile(R.id.gas);
        type(dashboard, R.id.consumer_no, "GS5001");
        type(dashboard, R.id.amount, "640");
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "2360.00");
        waitFor(shows(dashboard, Dashboard_frag_retailer.class));
        assertEquals("GAS", lastRecharge().getString("serviceName"));

        // a reply that comes after the user left still updates the balances
        dashboard.findViewById(R.id.gas).performClick();
        waitFor(idle());
        type(dashboard, R.id.consumer_no, "GS5001");
        type(dashboard, R.id.amount, "100");
        submitAndLeave(dashboard);
        waitFor(utility(dashboard, "2260.00"));
    }

    @Test
    public void waterBillPaid() throws Exception {
        // Water is paid the same way from its own consumer field: 3000.00 − 320 = 2680.00, then
        // 2680.00 − 100 = 2580.00 after Back.
        Dashboard dashboard = openTile(R.id.water);
        type(dashboard, R.id.consumer_number, "WT7001");
        type(dashboard, R.id.amount, "320");
        dashboard.findViewById(R.id.submit).performClick();
        waitForText(dashboard, "2680.00");
        waitFor(shows(dashboard, Dashboard_frag_retailer.class));
        assertEquals("WATER", lastRecharge().getString("serviceName"));

        // a reply that comes after the user left still updates the balances
        dashboard.findViewById(R.id.water).performClick();
        waitFor(idle());
        type(dashboard, R.id.consumer_number, "WT7001");
        type(dashboard, R.id.amount, "100");
        submitAndLeave(dashboard);
        waitFor(utility(dashboard, "2580.00"));
    }

    /** The gallery's content provider: one picked image, by its file path (MediaStore's DATA column). */
    public static class Gallery extends ContentProvider {
        /**
         * Set by galleryPicture before a pick and read by every query; static because Robolectric
         * creates the provider instance itself. Null yields a row whose path is null.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * The tests never write to the gallery: insert gives null and delete and update report no
         * rows changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A 40x30 picture in the gallery, whose provider gives its file path. */
    private static void galleryPicture(Dashboard dashboard, String name) throws Exception {
        // The PNG goes to the app's cache directory so it can be decoded from its absolute path;
        // the 40x30 size lets the tests recognise the decoded bitmap.
        File picture = new File(dashboard.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Gallery.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    @Test
    public void kycImagePickedFromGalleryIsShownOnItsRow() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "KYC");

        galleryPicture(dashboard, "pan.png");

        // Both drawables are kept to compare by identity afterwards: only the tapped row's image
        // may get a new one.
        ImageView image = (ImageView) dashboard.findViewById(R.id.orgPanImage);
        Drawable before = image.getDrawable();
        ImageView other = (ImageView) dashboard.findViewById(R.id.moaImage);
        Drawable otherBefore = other.getDrawable();
        image.performClick();
        // gallery is a static view of ImageSourceDialog, the source choice that the tap on the
        // image opened.
        ImageSourceDialog.gallery.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dashboard).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult hands the picked URI to the Dashboard with the request code of the pick it
        // started, as the gallery app returning would.
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitFor(idle());

        assertTrue(image.getDrawable() != before);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        assertTrue(other.getDrawable() == otherBefore);

        // a provider that gives no file path leaves the image as it was
        Gallery.path = null;
        other.performClick();
        ImageSourceDialog.gallery.performClick();
        pick = shadowOf(dashboard).getNextStartedActivityForResult();
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        waitFor(idle());
        assertTrue(other.getDrawable() == otherBefore);
    }

    @Test
    public void kycImagePickedWhileTheDashboardWasRecreatedIsShownOnItsRow() throws Exception {
        Dashboard dashboard = signIn(RETAILER, RETAILER_PASSWORD);
        menu(dashboard, "KYC");
        galleryPicture(dashboard, "moa.png");
        dashboard.findViewById(R.id.moaImage).performClick();
        ImageSourceDialog.gallery.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dashboard).getNextStartedActivityForResult();

        // the system recreates the Dashboard while the gallery is in front
        Bundle state = new Bundle();
        // onSaveInstanceState is protected on Activity, so reflection calls it to fill the bundle
        // the new Dashboard is then set up with.
        ReflectionHelpers.callInstanceMethod(Activity.class, dashboard, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
        Dashboard again = Robolectric.buildActivity(Dashboard.class, dashboard.getIntent()).setup(state).get();
        // The result goes only to the recreated instance, carrying the old pick's request code;
        // onActivityResult is protected too, hence reflection again.
        ReflectionHelpers.callInstanceMethod(Activity.class, again, "onActivityResult", ClassParameter.from(int.class, pick.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class,
                        new Intent().setData(Uri.parse("content://media/external/images/media/7"))));
        waitFor(idle());
        Drawable shown = ((ImageView) again.findViewById(R.id.moaImage)).getDrawable();
        // A width of 40 shows the picture file was decoded onto the recreated Dashboard's
        // moaImage, not lost with the old instance.
        assertEquals(40, ((BitmapDrawable) shown).getBitmap().getWidth());
    }
}
