/*
 * Checks the certificate detail screen against the server's data: the fields and registration
 * notes it shows, the share count in the toolbar, sending a review from the review sheet, and the
 * parcel button. That button either opens the map with the parcel's boundary or offers help and
 * opens a prefilled plot form. openDetail logs in, builds CertificateDetailActivity for a
 * certificate id and waits until its switcher shows child 0, and most tests start from it. The
 * remaining tests hold background work, stop or destroy the activity and then release the work, to
 * check that late results neither crash nor vanish.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import id.go.pelreria.sentuh.activity.CertificateDetailActivity;
import id.go.pelreria.sentuh.activity.MapAreaLocationActivity;
import id.go.pelreria.sentuh.activity.PlotAreaActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 3, 4 and 10: a certificate's detail, its reviews and its parcel. */
@RunWith(RobolectricTestRunner.class)
public class CertificateDetailTest extends ServerTestBase {

    @Test
    public void detailShowsCertificateAndShareCount() throws Exception {
        CertificateDetailActivity activity = openDetail("SRT-0001").get();
        View root = activity.findViewById(R.id.content_frame);

        assertEquals("09030506100123", text(root, R.id.certificate_no));
        assertEquals("Hak Milik", text(root, R.id.ownership_right_view));
        // Dates go through shown, so the expectation follows the time zone the test runs in rather
        // than a fixed string.
        assertEquals(shown("2015-04-20T00:00:00.000+0700", "dd/MM/yyyy"), text(root, R.id.publish_date_view));
        assertEquals(" - ", text(root, R.id.valid_until_view));
        assertEquals("Provinsi Dki Jakarta, Kota Jakarta Selatan, Kecamatan Setiabudi, Kelurahan Karet",
                text(root, R.id.region_location_view));
        assertEquals("09030506.00123", text(root, R.id.area_main_number_view));
        // The parcel area and the measured area are expected to differ, 121 against 120 m², so
        // each field is checked on its own.
        assertEquals("121 m²", text(root, R.id.area_view));
        assertEquals("Budi Santoso", text(root, R.id.first_owner_view));
        assertEquals("Jakarta, 25-03-1980", text(root, R.id.dob_view));
        assertEquals("00045/Karet/2015", text(root, R.id.measurement_no_view));
        assertEquals("Kelurahan Karet", text(root, R.id.measurement_location_view));
        assertEquals("120 m²", text(root, R.id.measurement_area_view));
        assertEquals(shown("2015-03-02T00:00:00.000+0700", "dd/MM/yyyy"), text(root, R.id.measurement_valid_from_view));
        // getChildCount counts laid-out rows, so both notes must be on screen; the second row
        // holds the transfer entry.
        RecyclerView notes = root.findViewById(R.id.registration_note_recycle_view);
        assertEquals(2, notes.getChildCount());
        assertEquals("Peralihan hak", text(notes.getChildAt(1), R.id.column1_view));
        assertEquals("Jual beli, akta 12-01-2019", text(notes.getChildAt(1), R.id.column3_view));
        // Two active shares, to sari and andi.
        waitUntil(() -> "Dibagikan ke (2)".equals(outboxTitle(activity)));
    }

    @Test
    public void sentReviewAppearsInDetail() throws Exception {
        CertificateDetailActivity activity = openDetail("SRT-0001").get();
        RecyclerView reviews = activity.findViewById(R.id.review_recycler_view);
        // The review list has its own load; its one review is at row 0, and clicking that row
        // opens the sheet.
        waitUntil(() -> reviews.getChildCount() == 1);
        reviews.getChildAt(0).performClick();
        Dialog sheet = reviewSheet(activity);

        // An empty submit, and then a rating without text, must both keep the error line visible;
        // only a rating together with text sends.
        sheet.findViewById(R.id.submit_button).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.error_info_view).getVisibility());
        assertEquals("Beri bintang dan tulis ulasan", text(sheet.findViewById(R.id.switcher), R.id.error_info_view));
        ((RatingBar) sheet.findViewById(R.id.rating_view)).setRating(4);
        sheet.findViewById(R.id.submit_button).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.error_info_view).getVisibility());
        ((EditText) sheet.findViewById(R.id.review_edit_view)).setText("Lengkap dan jelas.");
        sheet.findViewById(R.id.submit_button).performClick();

        // The new review is expected at the top of the list, while the server keeps it after the
        // existing one, at index 1 of certReviews. The sheet fragment must be gone.
        waitUntil(() -> reviews.getChildCount() == 2);
        assertEquals("Lengkap dan jelas.", text(reviews.getChildAt(0), R.id.feedback_view));
        assertEquals(4f, ((RatingBar) reviews.getChildAt(0).findViewById(R.id.rating_view)).getRating(), 0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("review_cert"));
        JsonObject kept = server().data().getAsJsonArray("certReviews").get(1).getAsJsonObject();
        assertEquals("Lengkap dan jelas.", kept.get("Ulasan").getAsString());
    }

    @Test
    public void parcelWithBoundaryOpensOnMap() throws Exception {
        CertificateDetailActivity activity = openDetail("SRT-0001").get();
        activity.findViewById(R.id.show_area_button).performClick();
        // The map starts only after a background step, so the test waits for the started intent;
        // peek leaves that intent in place for getNextStartedActivity.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapAreaLocationActivity.class.getName(), next.getComponent().getClassName());
        // The geoJson extra must mention the parcel id PRS-0001.
        assertTrue(next.getStringExtra("geoJson").contains("PRS-0001"));
    }

    @Test
    public void parcelWithoutBoundaryOffersHelpAndOpensFilledPlotForm() throws Exception {
        // For SRT-0002 the button asks whether to help plot the area, and accepting opens
        // PlotAreaActivity. The form comes filled with office, region, ownership type and the
        // certificate number's last five digits: 00456 from 09030507300456.
        CertificateDetailActivity activity = openDetail("SRT-0002").get();
        activity.findViewById(R.id.show_area_button).performClick();
        press(activity, "confirm_help_plot_area", DialogInterface.BUTTON_POSITIVE);

        PlotAreaActivity plot = next(activity);
        View form = plot.findViewById(R.id.content_frame);
        assertEquals("Kantor Pertanahan Kota Jakarta Selatan", text(form, R.id.office_view));
        assertEquals("KUNINGAN TIMUR", text(form, R.id.region_view));
        assertEquals("Hak Guna Bangunan", text(form, R.id.ownership_view));
        assertEquals("00456", text(form, R.id.certificate_no_view));
    }

    @Test
    public void failedReviewReturnsToTheForm() throws Exception {
        CertificateDetailActivity activity = openDetail("SRT-0001").get();
        RecyclerView reviews = activity.findViewById(R.id.review_recycler_view);
        waitUntil(() -> reviews.getChildCount() == 1);
        reviews.getChildAt(0).performClick();
        Dialog sheet = reviewSheet(activity);
        // Removing the first certificate after the sheet is open makes the server answer the
        // review with "Data tidak ditemukan". The sheet's switcher must then be back at child 0.
        server().data().getAsJsonArray("certificates").remove(0);

        ((RatingBar) sheet.findViewById(R.id.rating_view)).setRating(4);
        ((EditText) sheet.findViewById(R.id.review_edit_view)).setText("Lengkap dan jelas.");
        sheet.findViewById(R.id.submit_button).performClick();
        assertEquals("Data tidak ditemukan", message(activity, "send_review_failed"));
        assertEquals(0, ((ViewSwitcher) sheet.findViewById(R.id.switcher)).getDisplayedChild());
    }

    /** Results that come after the user left or put the app away: dropped, or shown on return. */
    @Test
    public void lateResultsNeitherCrashNorGetLost() throws Exception {
        // The first activity is built and destroyed between hold and release, so whatever its load
        // returns comes after the screen is gone. The test only requires that finishBackground
        // ends without a crash.
        logIn("budi", "budi123");
        ActivityController<CertificateDetailActivity> left = Robolectric.buildActivity(CertificateDetailActivity.class,
                CertificateDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "SRT-0001")).setup();
        hold();
        waitUntil(() -> ((ViewSwitcher) left.get().findViewById(R.id.switcher)).getDisplayedChild() == 0);
        left.pause().stop().destroy();
        release();
        finishBackground();

        // Loading SRT-9999 fails, and the failure comes while the activity is stopped with saved
        // state; the load_error dialog must be showing once it restarts and resumes.
        hold();
        ActivityController<CertificateDetailActivity> away = Robolectric.buildActivity(CertificateDetailActivity.class,
                CertificateDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "SRT-9999")).setup();
        away.pause().saveInstanceState(new Bundle()).stop();
        release();
        finishBackground();
        away.restart().resume();
        assertTrue(dialog(away.get(), "load_error").isShowing());
    }

    @Test
    public void helpOfferForParcelFoundWhileAwayShowsOnReturn() throws Exception {
        ActivityController<CertificateDetailActivity> controller = openDetail("SRT-0002");
        // The same pattern for the parcel button: the click is made under hold and its outcome
        // comes while the screen is stopped, so the help offer must show after restart.
        hold();
        controller.get().findViewById(R.id.show_area_button).performClick();
        controller.pause().saveInstanceState(new Bundle()).stop();
        release();
        finishBackground();
        controller.restart().resume();
        assertTrue(dialog(controller.get(), "confirm_help_plot_area").isShowing());
    }

    @Test
    public void shortCertificateNumberFillsPlotFormWithoutOwnership() throws Exception {
        // Shortening the second certificate's Nomor to seven digits gives the plot form its last
        // five, 03050, and an empty ownership type. The full fourteen-digit number gives 00456 and
        // Hak Guna Bangunan instead.
        server().data().getAsJsonArray("certificates").get(1).getAsJsonObject().addProperty("Nomor", "0903050");
        CertificateDetailActivity activity = openDetail("SRT-0002").get();
        activity.findViewById(R.id.show_area_button).performClick();
        press(activity, "confirm_help_plot_area", DialogInterface.BUTTON_POSITIVE);

        View form = ((PlotAreaActivity) next(activity)).findViewById(R.id.content_frame);
        assertEquals("03050", text(form, R.id.certificate_no_view));
        assertEquals("", text(form, R.id.ownership_view));
    }

    /**
     * Logs in, builds the detail for certId and waits for switcher child 0. It returns the
     * controller so callers can drive the lifecycle.
     */
    static ActivityController<CertificateDetailActivity> openDetail(String certId) throws Exception {
        logIn("budi", "budi123");
        ActivityController<CertificateDetailActivity> controller = Robolectric.buildActivity(CertificateDetailActivity.class,
                CertificateDetailActivity.newIntent(RuntimeEnvironment.getApplication(), certId)).setup();
        CertificateDetailActivity activity = controller.get();
        waitUntil(() -> ((ViewSwitcher) activity.findViewById(R.id.switcher)).getDisplayedChild() == 0);
        return controller;
    }

    /**
     * The outbox item may not be in the toolbar menu yet. Null is returned then, so waitUntil
     * keeps polling instead of failing on a missing item.
     */
    static String outboxTitle(CertificateDetailActivity activity) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_outbox);
        return item == null ? null : item.getTitle().toString();
    }

    /**
     * The sheet is a DialogFragment added after the click, so the test waits for its tag before
     * taking the Dialog that holds the sheet's views.
     */
    private static Dialog reviewSheet(CertificateDetailActivity activity) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        waitUntil(() -> fragments.findFragmentByTag("review_cert") != null);
        return ((DialogFragment) fragments.findFragmentByTag("review_cert")).getDialog();
    }

    /** A server date as the screen shows it, in the device's time zone. */
    static String shown(String date, String pattern) throws Exception {
        return new SimpleDateFormat(pattern, new Locale("in", "ID")).format(
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(date));
    }
}
