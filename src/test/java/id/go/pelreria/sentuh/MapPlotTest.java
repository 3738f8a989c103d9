/*
 * Robolectric tests open MapActivity_ the way PlotAreaActivity does through openMap and drive it
 * with simulated location fixes, camera moves, menu clicks, permission answers and activity
 * results. They then check the camera, markers, polygons, wait view, area text, toasts and the
 * result handed back. form builds the plot form with an optional starting plot, and open starts
 * the map from it. play feeds a fix through the shadow LocationManager, and addPoint adds a point
 * at the camera target. overlayOn logs in, sets a fix and turns the parcel overlay on, so the
 * parcel tests begin from that state.
 */
package id.go.pelreria.sentuh;

import static id.go.pelreria.sentuh.PlotAreaTest.map;
import static id.go.pelreria.sentuh.PlotAreaTest.openMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;

import id.go.pelreria.sentuh.activity.MapActivity_;
import id.go.pelreria.sentuh.activity.PlotAreaActivity;
import id.go.pelreria.sentuh.model.PlotAreaData;
import id.go.pelreria.sentuh.model.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The map screen of the plot form: drawing the polygon, the location it starts from, the place
 * search and the parcel overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPlotTest extends ServerTestBase {
    /**
     * The fix used as the current location in most tests.
     */
    private static final LatLng FIX = new LatLng(-6.2150, 106.8195);
    /**
     * Lies 0.0001° south and 0.0002° east of FIX, so it is in view near the starting location.
     */
    private static final LatLng KARET_PARCELS = new LatLng(-6.2151, 106.8197);
    /**
     * Lies about 0.7° from FIX in both latitude and longitude, tens of kilometres away, so none of
     * the parcels near KARET_PARCELS can be in view there.
     */
    private static final LatLng BRAGA_PARCELS = new LatLng(-6.9177, 107.6098);

    @Test
    public void pointsAtMapCentreFromCurrentLocation() throws Exception {
        MapActivity_ screen = open(null);
        GoogleMap map = map(screen);
        // Until a fix arrives, the wait view stays visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wait_view).getVisibility());

        // The first fix moves the camera onto it at zoom 16 and hides the wait view.
        play(screen, FIX);
        assertEquals(FIX, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        assertEquals(View.GONE, screen.findViewById(R.id.wait_view).getVisibility());

        addPoint(screen, map, new LatLng(-6.2150, 106.8190));
        addPoint(screen, map, new LatLng(-6.2150, 106.8192));
        // Written as points plus extras: with two points, the map holds one marker beyond the
        // points, and no polygon or area text yet.
        assertEquals(2 + 1, map.getMarkers().size());
        assertEquals(View.GONE, screen.findViewById(R.id.area_text_view).getVisibility());
        addPoint(screen, map, new LatLng(-6.2148, 106.8192));
        // The third point closes a polygon, and the markers become the three points plus three
        // more.
        assertEquals(3 + 3, map.getMarkers().size());
        assertEquals(3, map.getPolygons().get(0).getPoints().size());
        // The points form a right triangle with legs of about 22.24 m north and 22.11 m east on a
        // sphere of radius about 6,371 km. Half their product is about 245.83 m², shown with two
        // decimals.
        assertEquals("Perkiraan luas: 245.83 m²", text(screen, R.id.area_text_view));

        // Deleting the last point goes back to the two-point state, so the polygon and area text
        // go away again. Clearing removes every marker.
        shadowOf(screen).clickMenuItem(R.id.menu_delete_last_point);
        assertEquals(2 + 1, map.getMarkers().size());
        assertTrue(map.getPolygons().isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.area_text_view).getVisibility());
        shadowOf(screen).clickMenuItem(R.id.menu_clear);
        assertTrue(map.getMarkers().isEmpty());

        // The button recentres on the last fix even after the camera was moved for the points.
        screen.findViewById(R.id.my_location_button).performClick();
        assertEquals(FIX, map.getCameraPosition().target);
    }

    @Test
    public void fixBeforeMapIsReadyIsShownOnceItIs() throws Exception {
        ActivityController<MapActivity_> controller = Robolectric.buildActivity(MapActivity_.class,
                openMap(form(null))).create();
        // Play services may hand a fix over before the map: here it comes straight to the callback.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(FIX.latitude);
        fix.setLongitude(FIX.longitude);
        // The fix goes into the private field named locationCallback by reflection, so renaming
        // that field breaks this test. The activity has only been created at this point.
        ReflectionHelpers.<LocationCallback>getField(controller.get(), "locationCallback")
                .onLocationResult(LocationResult.create(Collections.singletonList(fix)));

        // The map only becomes usable after the remaining lifecycle steps, and the fix delivered
        // earlier must still centre it and hide the wait view.
        MapActivity_ screen = controller.start().postCreate(null).resume().visible().get();
        assertEquals(FIX, map(screen).getCameraPosition().target);
        assertEquals(View.GONE, screen.findViewById(R.id.wait_view).getVisibility());
    }

    @Test
    public void previousPlotCentresMapAndBackAsksToSaveDiscardOrKeep() throws Exception {
        MapActivity_ screen = open(Arrays.asList(new Point(-6.2150, 106.8190), new Point(-6.2150, 106.8192),
                new Point(-6.2148, 106.8192)));
        GoogleMap map = map(screen);
        // With a previous plot, the camera centres on its first point, not on a location fix, and
        // the plot is drawn as one polygon.
        assertEquals(new LatLng(-6.2150, 106.8190), map.getCameraPosition().target);
        assertEquals(1, map.getPolygons().size());

        screen.onBackPressed();
        idle();
        // Back asks through a dialog with three choices. Choice 2 leaves the screen open, so back
        // can be pressed again.
        assertEquals(3, dialog(screen, "confirm_save_plot").getListView().getCount());
        choose(screen, "confirm_save_plot", 2);
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        idle();
        // Choice 0 finishes with RESULT_OK and returns all three points under "plot_area".
        choose(screen, "confirm_save_plot", 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<?> points = (List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("plot_area");
        assertEquals(3, points.size());
    }

    @Test
    public void withoutLocationPermissionScreenSaysSoAndCloses() {
        PlotAreaActivity form = form(null);
        Intent intent = openMap(form);
        // Permission is denied before the screen starts, so the screen has to request it.
        shadowOf(form.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapActivity_ screen = start(intent);
        idle();

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The last request is answered as denied, which must end in the permission toast and the
        // screen finishing.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();

        assertEquals(screen.getString(R.string.msg_location_permission_required), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withLocationOffScreenSaysSoAndCloses() throws Exception {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and network providers are off before the screen opens, so the screen has no
        // provider to use and must finish with the disabled-location toast.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MapActivity_ screen = open(null);

        assertEquals(screen.getString(R.string.msg_gps_disabled), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchedPlaceMovesMapThereWithAddressMarker() throws Exception {
        MapActivity_ screen = open(null);
        GoogleMap map = map(screen);
        shadowOf(screen).clickMenuItem(R.id.menu_search);
        // The search menu starts an activity, and its intent is used to hand back a place result
        // as if the search had ended.
        Intent search = shadowOf(screen).getNextStartedActivity();
        LatLng monas = new LatLng(-6.1754, 106.8272);

        shadowOf(screen).receiveResult(search, Activity.RESULT_OK,
                Autocomplete.newResultIntent(new Place("monas", "Monas", "Gambir, Jakarta Pusat", monas)));

        // The place's address becomes the marker title, and its coordinates become both the camera
        // target and the marker position.
        assertEquals(monas, map.getCameraPosition().target);
        Marker marker = map.getMarkers().get(0);
        assertEquals("Gambir, Jakarta Pusat", marker.getTitle());
        assertEquals(monas, marker.getPosition());
    }

    @Test
    public void parcelOverlayColoursParcelsInViewByRightAndOffRemovesThem() throws Exception {
        MapActivity_ screen = overlayOn();
        GoogleMap map = map(screen);
        // Zoom 18 around KARET_PARCELS gives a view small enough for parcels to load, and polygons
        // appear only once loading finishes.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(KARET_PARCELS, 18));
        waitUntil(() -> !map.getPolygons().isEmpty());

        // Hak Milik, Hak Guna Bangunan, Hak Pakai, Hak Wakaf, Hak Pengelolaan (two polygons).
        assertEquals(new HashSet<>(Arrays.asList(0xccfdc367, 0xccc0d2e7, 0xcc70bb6c, 0xcc6481bf, 0xcccd71af)),
                fills(map));
        assertEquals(6, map.getPolygons().size());

        // Switching the overlay off removes every parcel polygon.
        screen.findViewById(R.id.toggle_parcel_button).performClick();
        assertTrue(map.getPolygons().isEmpty());
    }

    @Test
    public void parcelOverlayWaitsUntilViewIsAtMost500Metres() throws Exception {
        MapActivity_ screen = overlayOn();
        GoogleMap map = map(screen);
        // At zoom 17 the view's diagonal is about 630 m: nothing is asked for, so the later load
        // is neither throttled nor skipped.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(KARET_PARCELS, 17));
        // The second move follows with no wait, so any request made at zoom 17 could still add
        // polygons near KARET_PARCELS and break both checks below.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(BRAGA_PARCELS, 18));
        waitUntil(() -> !map.getPolygons().isEmpty());

        // Only Braga's: Hak Milik and Hak Guna Usaha.
        assertEquals(new HashSet<>(Arrays.asList(0xccfdc367, 0xcccfcb73)), fills(map));
        assertEquals(2, map.getPolygons().size());
    }

    private static PlotAreaActivity form(List<Point> plot) {
        PlotAreaData data = new PlotAreaData();
        // A null plot stays null, and anything else goes in as a new ArrayList rather than the
        // caller's list.
        data.setPlotArea(plot == null ? null : new ArrayList<>(plot));
        return Robolectric.buildActivity(PlotAreaActivity.class,
                PlotAreaActivity.newIntent(RuntimeEnvironment.getApplication(), data)).setup().get();
    }

    /** The map screen as the plot form opens it, with location allowed. */
    private static MapActivity_ open(List<Point> plot) throws Exception {
        MapActivity_ screen = start(openMap(form(plot)));
        // idle runs after start so the screen's posted work is done before a test asserts
        // anything.
        idle();
        return screen;
    }

    private static MapActivity_ overlayOn() throws Exception {
        // The fix is set before the overlay is switched on. The camera is left at FIX until a test
        // moves it.
        logIn("budi", "budi123");
        MapActivity_ screen = open(null);
        play(screen, FIX);
        screen.findViewById(R.id.toggle_parcel_button).performClick();
        return screen;
    }

    /** The GPS reports a fix. */
    private static void play(Activity screen, LatLng latLng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latLng.latitude);
        fix.setLongitude(latLng.longitude);
        // The fix carries the current time, and idle afterwards lets the screen react before the
        // caller asserts.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    /**
     * The screen takes the new point from the camera target, which is why the camera is moved
     * first; the area asserted above depends on this.
     */
    private static void addPoint(Activity screen, GoogleMap map, LatLng latLng) {
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        shadowOf(screen).clickMenuItem(R.id.menu_add_point);
    }

    /**
     * Collects each polygon's fill colour into a set, so order and repeated colours do not matter
     * to the asserts.
     */
    private static Set<Integer> fills(GoogleMap map) {
        Set<Integer> fills = new HashSet<>();
        for (Polygon polygon : map.getPolygons()) {
            fills.add(polygon.getFillColor());
        }
        return fills;
    }
}
