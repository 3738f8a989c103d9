/*
 * Robolectric tests of the parcel plotting form: filling it, its field checks, confirming and
 * sending it to the server, a refusal, and the question asked on back. fill picks office, region
 * and right, takes a photo, draws three points on the map screen and types 00999. submit clicks
 * submit, confirms the dialog and returns the sending screen. drawPlot drives the map screen by
 * moving its camera and using its menu, then hands the map's result back to the form. map and
 * openMap are package-visible so that other map tests can use them.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import id.go.pelreria.sentuh.activity.MainMenuActivity_;
import id.go.pelreria.sentuh.activity.PlotAreaActivity;
import id.go.pelreria.sentuh.activity.SendPlotDataActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Plotting a parcel: the form, its checks, the send and leaving the form. The map helpers here
 * serve the other map tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotAreaTest extends ServerTestBase {
    /**
     * A and B share a latitude and B and C share a longitude, so the three points form a
     * right-angled triangle.
     */
    private static final LatLng A = new LatLng(-6.2150, 106.8190);
    private static final LatLng B = new LatLng(-6.2150, 106.8192);
    private static final LatLng C = new LatLng(-6.2148, 106.8192);
    /** A, B, C as [lon, lat] and A again. */
    private static final JsonElement RING =
            JsonParser.parseString("[[[106.819,-6.215],[106.8192,-6.215],[106.8192,-6.2148],[106.819,-6.215]]]");

    @Test
    public void filledFormIsSentAsClosedPolygonAndMainMenuReturns() throws Exception {
        logIn("budi", "budi123");
        PlotAreaActivity form = fromMainMenu(R.id.plot_area_button);
        File photo = fill(form);
        // Each point is shown as lat,lon rounded to three decimals, so all three look the same;
        // for example C's -6.2148 shows as -6.215 and 106.8192 as 106.819.
        assertEquals("-6.215,106.819 -6.215,106.819 -6.215,106.819", text(form, R.id.plot_data_view));

        SendPlotDataActivity send = submit(form);
        // Sending happens in the background, so the test waits until the send screen has started
        // its next activity.
        waitUntil(() -> shadowOf(send).peekNextStartedActivity() != null);

        assertEquals(form.getString(R.string.msg_send_success), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(send).getNextStartedActivity();
        assertEquals(MainMenuActivity_.class.getName(), next.getComponent().getClassName());
        // Used together, these flags bring the existing main menu to the front and clear the
        // screens above it, instead of stacking a new menu.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        // After a successful send the local photo file is deleted.
        assertFalse(photo.exists());
        JsonObject plot = server().data().getAsJsonArray("plots").get(0).getAsJsonObject();
        // The stored polygon is closed: the three drawn points followed by A again.
        assertEquals(RING, plot.getAsJsonObject("geometry").get("coordinates"));
        assertEquals("Polygon", plot.getAsJsonObject("geometry").get("type").getAsString());
        // The properties carry the ids behind the picked office, region and right, the certificate
        // number, the photo folder and the logged-in user.
        assertEquals(JsonParser.parseString("{\"NamaAplikasi\":\"android\",\"KantorId\":\"3174\",\"WilayahId\":\"3174021001\","
                        + "\"JenisHakId\":\"BT1\",\"NomorHak\":\"00999\",\"FolderFoto\":\"FOTO-1\",\"UserName\":\"budi\"}"),
                plot.get("properties"));
    }

    @Test
    public void emptyFormMarksEveryFieldAtOnce() {
        PlotAreaActivity form = open();
        form.findViewById(R.id.submit_button).performClick();
        idle();

        String required = form.getString(R.string.lbl_required_field);
        assertEquals(required, error(form, R.id.office_view));
        assertEquals(required, error(form, R.id.region_view));
        assertEquals(required, error(form, R.id.ownership_view));
        assertEquals(form.getString(R.string.lbl_images_required), error(form, R.id.photo_label));
        assertEquals(required, error(form, R.id.plot_data_view));
        assertEquals(form.getString(R.string.lbl_must_5_digit), error(form, R.id.certificate_no_view));
        // No confirmation dialog opens while any field fails its check.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("confirm_send_plot"));
    }

    @Test
    public void regionNeedsOfficeAndTwoPointsOrFourDigitsAreRefused() throws Exception {
        PlotAreaActivity form = open();
        // Region without an office gives the same inform_incomplete dialog as the search form
        // does.
        form.findViewById(R.id.region_button).performClick();
        idle();
        assertEquals(form.getString(R.string.msg_select_office_first), message(form, "inform_incomplete"));

        // Two points and a four-digit number with spaces around it each get their own error on
        // submit.
        drawPlot(form, A, B);
        ((EditText) form.findViewById(R.id.certificate_no_view)).setText(" 1234 ");
        form.findViewById(R.id.submit_button).performClick();
        idle();

        assertEquals(form.getString(R.string.msg_plot_min_3_point), error(form, R.id.plot_data_view));
        assertEquals(form.getString(R.string.lbl_must_5_digit), error(form, R.id.certificate_no_view));
    }

    @Test
    public void serverRefusalShowsFailureAndKeepsForm() throws Exception {
        logIn("budi", "budi123");
        PlotAreaActivity form = open();
        File photo = fill(form);
        // The server no longer has the chosen region (KARET) under the chosen office.
        JsonElement karet = server().data().getAsJsonArray("regions").remove(0);

        SendPlotDataActivity send = submit(form);

        assertEquals("Wilayah tidak ada di kantor itu", message(send, "send_parcel_failed"));
        // Closing the failure dialog finishes only the send screen; the form below keeps its
        // values and its photo.
        press(send, "send_parcel_failed", AlertDialog.BUTTON_POSITIVE);
        assertTrue(send.isFinishing());
        assertFalse(form.isFinishing());
        assertEquals("KARET", text(form, R.id.region_view));
        assertEquals("00999", text(form, R.id.certificate_no_view));
        assertTrue(photo.exists());
        // Nothing was stored for the refused send.
        assertFalse(server().data().has("plots"));

        // Sent again once the server has the region back, the ring is closed once.
        server().data().getAsJsonArray("regions").add(karet);
        // The same form is sent again without being refilled.
        submit(form);
        waitUntil(() -> server().data().has("plots"));
        assertEquals(RING, server().data().getAsJsonArray("plots").get(0).getAsJsonObject().getAsJsonObject("geometry").get("coordinates"));
    }

    @Test
    public void backOnFilledFormAsksBeforeDiscarding() {
        PlotAreaActivity form = open();
        ((EditText) form.findViewById(R.id.certificate_no_view)).setText("12");

        // A partly typed number is enough for back to ask before leaving.
        form.onBackPressed();
        idle();
        // Choice 0 keeps the form open; choice 1 below discards it and finishes the form.
        choose(form, "confirm_discard_plot_form", 0);
        assertFalse(form.isFinishing());

        form.onBackPressed();
        idle();
        choose(form, "confirm_discard_plot_form", 1);
        assertTrue(form.isFinishing());
    }

    /**
     * Builds the form directly, without going through the main menu and without logging in.
     */
    private static PlotAreaActivity open() {
        return Robolectric.buildActivity(PlotAreaActivity.class,
                PlotAreaActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /** Fills every field of the form; returns the photo taken. */
    private static File fill(PlotAreaActivity form) throws Exception {
        pick(form, R.id.office_button, "Kantor Pertanahan Kota Jakarta Selatan");
        pick(form, R.id.region_button, "KARET");
        pick(form, R.id.ownership_button, "Hak Milik");
        // The camera is allowed before the capture step so the photo can be taken without a
        // permission prompt.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File photo = takePhoto(form, R.id.item_view1, "capture_image", 8);
        drawPlot(form, A, B, C);
        ((EditText) form.findViewById(R.id.certificate_no_view)).setText("00999");
        return photo;
    }

    private static SendPlotDataActivity submit(PlotAreaActivity form) throws Exception {
        form.findViewById(R.id.submit_button).performClick();
        idle();
        // The confirmation appears only after the checks pass, and accepting it starts the send
        // screen, which next returns.
        press(form, "confirm_send_plot", AlertDialog.BUTTON_POSITIVE);
        return next(form);
    }

    /**
     * getMapAsync hands the map to a callback, so a one-element array carries it out of the
     * lambda; idle runs the callback before the map is read, and without it null would be
     * returned.
     */
    static GoogleMap map(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** Opens the map from the form with location allowed and on; the intent it was started with. */
    static Intent openMap(FragmentActivity form) {
        // Location is granted after the click but before the test creates the map screen from the
        // returned intent.
        form.findViewById(R.id.plot_data_button).performClick();
        idle();
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return shadowOf(form).getNextStartedActivity();
    }

    /** Adds a point at each place the map is moved to, saves, and hands the map's result back. */
    private static void drawPlot(FragmentActivity form, LatLng... points) throws Exception {
        Intent intent = openMap(form);
        FragmentActivity mapScreen = start(intent);
        GoogleMap map = map(mapScreen);
        for (LatLng point : points) {
            // Points are added in the order they are given, so A, B, C trace the ring in that
            // order.
            map.moveCamera(CameraUpdateFactory.newLatLng(point));
            shadowOf(mapScreen).clickMenuItem(R.id.menu_add_point);
        }
        shadowOf(mapScreen).clickMenuItem(R.id.menu_save_plot);
        assertTrue(mapScreen.isFinishing());
        // The form gets the map screen's own result code and data against the same intent it
        // started, as if it were returning from startActivityForResult.
        shadowOf(form).receiveResult(intent, shadowOf(mapScreen).getResultCode(), shadowOf(mapScreen).getResultIntent());
        idle();
    }
}
