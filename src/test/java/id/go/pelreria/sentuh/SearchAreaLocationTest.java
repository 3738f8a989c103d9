/*
 * Robolectric tests of the parcel search opened from the main menu, which sends office, region,
 * ownership and certificate number to the test server. A parcel with a boundary opens the map
 * screen with the boundary as GeoJSON, and the map must show its polygon, camera and one marker. A
 * parcel without a boundary offers help, and accepting it opens the plot form filled with the
 * searched values. A server reset between login and submit must end in a failure dialog that keeps
 * the search open.
 */
package id.go.pelreria.sentuh;

import static id.go.pelreria.sentuh.PlotAreaTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import id.go.pelreria.sentuh.activity.MapAreaLocationActivity;
import id.go.pelreria.sentuh.activity.PlotAreaActivity;
import id.go.pelreria.sentuh.activity.SearchAreaLocationActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Finding one's parcel by certificate ("Info Bidang Tanah") and seeing its boundary.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAreaLocationTest extends ServerTestBase {

    @Test
    public void parcelWithBoundaryOpensMapScreen() throws Exception {
        SearchAreaLocationActivity search = search("KARET", "Hak Milik", "00123");
        // The search runs in the background, so the started activity is awaited before it is read.
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);

        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(MapAreaLocationActivity.class.getName(), next.getComponent().getClassName());
        // The geoJson extra is a FeatureCollection, and its first feature must carry the parcel's
        // PERSILID.
        JSONObject feature = new JSONObject(next.getStringExtra("geoJson")).getJSONArray("features").getJSONObject(0);
        assertEquals("PRS-0001", feature.getJSONObject("properties").getString("PERSILID"));
    }

    @Test
    public void mapScreenDrawsBoundaryWithCameraAndLabelOnIt() throws Exception {
        SearchAreaLocationActivity search = search("KARET", "Hak Milik", "00123");
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        // map comes from PlotAreaTest and reads the GoogleMap the screen shows.
        FragmentActivity screen = next(search);
        idle();
        GoogleMap map = map(screen);

        // The centre is the middle of the square boundary: (-6.2151 + -6.2149) / 2 = -6.2150 and
        // (106.8194 + 106.8196) / 2 = 106.8195.
        LatLng centre = new LatLng(-6.2150, 106.8195);
        // The ring is closed, so five points are listed with the last equal to the first.
        assertEquals(Arrays.asList(new LatLng(-6.2151, 106.8194), new LatLng(-6.2151, 106.8196), new LatLng(-6.2149, 106.8196),
                new LatLng(-6.2149, 106.8194), new LatLng(-6.2151, 106.8194)), map.getPolygons().get(0).getPoints());
        assertEquals(centre.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(centre.longitude, map.getCameraPosition().target.longitude, 1e-9);
        // The zoom only has to be within 0.1 of 19.7.
        assertEquals(19.7, map.getCameraPosition().zoom, 0.1);
        // The single marker is the label, placed at the boundary's centre.
        assertEquals(1, map.getMarkers().size());
        assertEquals(centre.latitude, map.getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void parcelWithoutBoundaryOffersHelpAndOpensFilledPlotForm() throws Exception {
        SearchAreaLocationActivity search = search("KUNINGAN TIMUR", "Hak Guna Bangunan", "00456");

        // press waits for the help dialog and then finishes the background work, so the started
        // intent can be read at once.
        press(search, "confirm_help_plot_area", AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(PlotAreaActivity.class.getName(), next.getComponent().getClassName());
        // start builds the plot form from that intent, and each field must hold the value typed or
        // picked in the search.
        PlotAreaActivity form = start(next);
        assertEquals("Kantor Pertanahan Kota Jakarta Selatan", text(form, R.id.office_view));
        assertEquals("KUNINGAN TIMUR", text(form, R.id.region_view));
        assertEquals("Hak Guna Bangunan", text(form, R.id.ownership_view));
        assertEquals("00456", text(form, R.id.certificate_no_view));
    }

    @Test
    public void serverErrorShowsFailureDialog() throws Exception {
        // fill leaves the form unsent so that the reset can come between logging in and
        // submitting.
        SearchAreaLocationActivity search = fill("KARET", "Hak Milik", "00123");
        // The server restarts and forgets the session, so the token refresh is refused.
        server().reset();
        search.findViewById(R.id.submit_button).performClick();

        // The exact Indonesian text carries the 401 status of the refused refresh.
        assertEquals("Sesi tidak sah (401). Silakan masuk lagi.", message(search, "searching_failed"));
        assertNull(shadowOf(search).getNextStartedActivity());
        // On failure no screen is started and the search stays open.
        assertFalse(search.isFinishing());
    }

    private static SearchAreaLocationActivity search(String region, String ownership, String number) throws Exception {
        SearchAreaLocationActivity search = fill(region, ownership, number);
        // This does not wait; callers wait for the started activity or a dialog themselves.
        search.findViewById(R.id.submit_button).performClick();
        return search;
    }

    /** Opens the search from the main menu and fills it. */
    private static SearchAreaLocationActivity fill(String region, String ownership, String number) throws Exception {
        // The token must be saved before the main menu opens the search.
        logIn("budi", "budi123");
        SearchAreaLocationActivity search = fromMainMenu(R.id.area_location_button);
        pick(search, R.id.office_button, "Kantor Pertanahan Kota Jakarta Selatan");
        pick(search, R.id.region_button, region);
        pick(search, R.id.ownership_button, ownership);
        ((EditText) search.findViewById(R.id.certificate_no_view)).setText(number);
        return search;
    }
}
