/*
 * Lets the user trace a plot boundary on a hybrid Google Map and returns its vertices to the
 * caller as a list of Point under EXTRA_PLOT_AREA. Each new vertex is the map's current camera
 * centre. The vertices and the last known location live in MapDataFragment, and the activity
 * redraws vertex markers, edge-length markers, the filled polygon and the area label from that
 * list after each change. Fused location updates run between onResume and onPause once the API
 * client is connected and location permission is held. When the parcel toggle is on and the view
 * is zoomed in far enough, GeoParcelFragment fetches and renders a GeoJSON parcel layer for the
 * visible bounds.
 */
package id.go.pelreria.sentuh.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.data.geojson.GeoJsonLayer;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.ConfirmDiscardPlotPolygonDialogFragment;
import id.go.pelreria.sentuh.fragment.GeoParcelFragment;
import id.go.pelreria.sentuh.fragment.MapDataFragment;
import id.go.pelreria.sentuh.model.Point;
import id.go.pelreria.sentuh.util.MapUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pub.devrel.easypermissions.EasyPermissions;

@EActivity
@OptionsMenu(R.menu.menu_map)
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
        GeoParcelFragment.Listener, MapDataFragment.Listener, ConfirmDiscardPlotPolygonDialogFragment.Listener {
    private static final Logger logger = LoggerFactory.getLogger(MapActivity.class);

    public static final String EXTRA_PLOT_AREA = "plot_area";

    public static Intent newIntent(Context context, ArrayList<Point> previousPlot) {
        Intent intent = new Intent();
        intent.putExtra("previousPlot", previousPlot);
        intent.setClass(context, MapActivity_.class);
        return intent;
    }

    private static final LatLng INITIAL_LOCATION = new LatLng(-6.1767079, 106.8296877);

    private static final long INTERVAL = 10 * 1000;
    private static final long FASTEST_INTERVAL = 5 * 1000;

    private static final float DEFAULT_ZOOM = 16.0f;

    /**
     * Request code for the Places search; onPlaceResult handles only results that carry this code.
     */
    private static final int REQUEST_PLACES = 1818;

    /**
     * Metres. Parcels load only when the visible region's southwest-to-northeast diagonal is at
     * most this long.
     */
    private static final long LOAD_GEO_JSON_MAX_DISTANCE = 500;

    private GoogleMap map;
    private GoogleApiClient googleApiClient;
    private FusedLocationProviderClient locationClient;
    private Marker searchMarker;

    /**
     * The single polygon drawn on the map, if any; redrawPolygon removes it before it draws a new
     * one.
     */
    private Polygon polygon;
    public static final float STROKE_WIDTH = 2f;

    @Extra
    protected ArrayList<Point> previousPlot;

    @SystemService
    protected LocationManager locationManager;

    @ViewById
    protected View waitView;

    @ViewById
    protected TextView areaTextView;

    @ViewById
    protected ToggleButton toggleParcelButton;

    private MapDataFragment mapDataFragment;

    private GeoJsonLayer geoJsonLayer;
    private GeoParcelFragment geoParcelFragment;

    /**
     * Vertex markers, one per plot point, in plot order.
     */
    private List<Marker> polygonMarker;
    /**
     * Edge-length markers, one per drawn edge, including the closing edge.
     */
    private List<Marker> polygonDistanceMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        polygonMarker = new ArrayList<>();
        polygonDistanceMarker = new ArrayList<>();

        // The map arrives later through onMapReady, so the code checks map for null wherever
        // location fixes or permission can arrive first.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // enableAutoManage ties connect and disconnect to this activity's lifecycle; onConnected
        // is where location permission is first requested.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .enableAutoManage(this, this)
                .build();

        // A null savedInstanceState means a fresh start, so previousPlot is loaded only then and
        // is not added again to a plot that survived recreation.
        addFragment(savedInstanceState == null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so location updates run only while the activity is in the
        // foreground.
        stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the API client is usually not yet connected, so this does nothing
        // and onLocationPermissionObtained starts the updates instead.
        startLocationUpdate();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; closing goes through finish() or through the
        // dialog's callbacks.
        mayConfirmClose();
    }

    @OptionsItem(android.R.id.home)
    protected void mayConfirmClose() {
        // With no points the activity closes straight away. Otherwise the dialog answers through
        // onSavePlot, onDiscardPlot or onKeepPlot.
        if (mapDataFragment.getPlotArea().size() == 0) {

            // no data entered? simply close
            finish();
        } else {

            // ask confirmation
            ConfirmDiscardPlotPolygonDialogFragment.newInstance()
                    .show(getSupportFragmentManager(), "confirm_save_plot");
        }
    }

    @AfterViews
    protected void afterViews() {
        // Switching the toggle only shows or hides the layer already loaded. A new load waits for
        // the next camera-idle event.
        toggleParcelButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateParcelVisibility(geoJsonLayer);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        UiSettings settings = map.getUiSettings();
        settings.setZoomControlsEnabled(true);
        settings.setAllGesturesEnabled(true);
        // The built-in button is turned off because myLocationButtonClicked provides the same
        // jump.
        settings.setMyLocationButtonEnabled(false);

        // Enabling the my-location layer without the fine-location permission throws a
        // SecurityException, so the layer is enabled only after this check.
        // onLocationPermissionObtained enables it once permission is granted later.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            map.setMyLocationEnabled(true);
        }

        // With no fix and no previous plot, the camera starts at a fixed default point until
        // mayShowMyLocation can centre on a real location.
        if (!mapDataFragment.hasCurrentLocation()) {
            map.moveCamera(CameraUpdateFactory.newLatLng(INITIAL_LOCATION));
        }

        mayShowMyLocation();

        // Draws any points restored into MapDataFragment or loaded from previousPlot.
        redrawPlotArea(mapDataFragment.getPlotArea());

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                loadGeoJson();
            }
        });
    }

    private void loadGeoJson() {
        if (!toggleParcelButton.isChecked()) return;

        // Example: at a zoom where the visible diagonal is 400 m the parcels for these bounds
        // load; at 800 m no request is made and the old layer stays as it is.
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

        double distance = SphericalUtil.computeDistanceBetween(bounds.southwest, bounds
                .northeast);
        if (distance <= LOAD_GEO_JSON_MAX_DISTANCE) {
            geoParcelFragment.load(this, bounds.southwest, bounds.northeast);
        }

    }

    @Override
    public void onLoadGeoJsonDone(String result) {
        // The raw GeoJSON text goes back to GeoParcelFragment to be turned into a layer, and that
        // layer arrives in onRenderGeoJsonDone.
        geoParcelFragment.render(map, result);
    }

    @Override
    public void onRenderGeoJsonDone(GeoJsonLayer layer) {
        // remove existing layer
        if (geoJsonLayer != null) {
            // Only one parcel layer is kept. The old layer is taken off the map before the new one
            // is stored, or it would stay visible with no reference to remove it.
            geoJsonLayer.removeLayerFromMap();
        }

        this.geoJsonLayer = layer;
        // A layer that finishes rendering after the toggle was switched off is stored but not
        // shown.
        updateParcelVisibility(geoJsonLayer);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The result arrives through the onLocationPermissionObtained listener callback.
        mapDataFragment.obtainLocationPermission();
    }

    @Override
    public void onLocationPermissionObtained() {
        if (map != null) {
            map.setMyLocationEnabled(true);
        }

        // With neither the GPS nor the network provider enabled, no fix can arrive, so the
        // activity tells the user and closes.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Toast.makeText(this, R.string.msg_gps_disabled, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            startLocationUpdate();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Each fix is stored in MapDataFragment, which acts as the shared source of the current
     * location for the camera and the my-location button.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            mapDataFragment.setCurrentLocation(locationResult.getLastLocation());
            // A fix can come before the map is ready; onMapReady then shows the kept fix.
            if (map != null) {
                mayShowMyLocation();
            }
        }
    };

    /**
     * Handles three states. With no fix the wait view is shown. If the camera has already jumped
     * once, only the wait view is hidden. Otherwise the camera jumps to the fix at zoom 16 and the
     * flag is set, so fixes every 5 to 10 seconds do not keep pulling the camera away from where
     * the user has panned.
     */
    private void mayShowMyLocation() {
        if (!mapDataFragment.hasCurrentLocation()) {
            waitView.setVisibility(View.VISIBLE);

            return;
        }

        if (mapDataFragment.isMyLocationShown()) {
            waitView.setVisibility(View.GONE);

            return;
        }

        // zoom and move to location
        Location lastLocation = mapDataFragment.getCurrentLocation();
        LatLng lastLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                lastLatLng, DEFAULT_ZOOM));

        // flag that my location has been shown
        mapDataFragment.setMyLocationShown(true);

        // while we have lat lng, hide wait view
        waitView.setVisibility(View.GONE);
    }

    private void addFragment(boolean isNew) {
        FragmentManager fm = getSupportFragmentManager();
        // Looks each fragment up by tag first so the instances that hold the plot and parcel state
        // are reused after recreation, not replaced.
        mapDataFragment = (MapDataFragment) fm.findFragmentByTag("map_data");
        if (mapDataFragment == null) {
            mapDataFragment = MapDataFragment.newInstance();
            fm.beginTransaction().add(mapDataFragment, "map_data").commit();
        }

        geoParcelFragment = (GeoParcelFragment) fm.findFragmentByTag("geoparcel");
        if (geoParcelFragment == null) {
            geoParcelFragment = GeoParcelFragment.newInstance();
            fm.beginTransaction().add(geoParcelFragment, "geoparcel").commit();
        }

        if (isNew && previousPlot != null) {
            usePreviousPlotData();
        }
    }

    /**
     * Seeding the current location with the first vertex makes mayShowMyLocation centre on the
     * existing plot instead of waiting for a GPS fix. An empty list adds nothing and leaves the
     * location unset.
     */
    private void usePreviousPlotData() {
        for (Point point : previousPlot) {
            mapDataFragment.addPlotPoint(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        if (previousPlot.size() > 0) {
            Point firstPoint = previousPlot.get(0);
            Location location = new Location("");
            location.setLatitude(firstPoint.getLatitude());
            location.setLongitude(firstPoint.getLongitude());

            mapDataFragment.setCurrentLocation(location);
        }
    }

    @OptionsItem(R.id.menu_clear)
    protected void clearPlotArea() {
        mapDataFragment.clearPlotArea();
        // Clears the stored points and every map overlay; updateAreaInfo then hides the label
        // because fewer than three points remain.
        clearPolygon();
        clearDistanceMarker();
        clearPolygonMarker();
        updateAreaInfo();
    }

    @OptionsItem(R.id.menu_delete_last_point)
    protected void deleteLastPoint() {
        mapDataFragment.deleteLastPoint();

        List<LatLng> plotArea = mapDataFragment.getPlotArea();
        // redrawPlotArea would also clear the vertex markers; this call and the distance redraw
        // repeat that step before the full redraw.
        clearPolygonMarker();
        redrawDistanceMarker(plotArea);
        redrawPlotArea(plotArea);
    }

    @OptionsItem(R.id.menu_add_point)
    protected void addPlotPoint() {
        // The new vertex is wherever the map centre is, so the user pans to a spot and then adds
        // it. This needs the map to be ready.
        LatLng latLng = map.getCameraPosition().target;

        List<LatLng> plotArea = mapDataFragment.getPlotArea();
        mapDataFragment.addPlotPoint(latLng);

        // redraw
        redrawDistanceMarker(plotArea);
        redrawPlotArea(plotArea);
    }

    @OptionsItem(R.id.menu_save_plot)
    protected void savePlot() {
        List<LatLng> plotArea = mapDataFragment.getPlotArea();
        ArrayList<Point> points = new ArrayList<>();
        for (LatLng latLng : plotArea) {
            points.add(new Point(latLng.latitude, latLng.longitude));
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_PLOT_AREA, points);
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    @Override
    public void onSavePlot(ConfirmDiscardPlotPolygonDialogFragment fragment) {
        savePlot();
    }

    @Override
    public void onDiscardPlot(ConfirmDiscardPlotPolygonDialogFragment fragment) {
        finish();
    }

    @Override
    public void onKeepPlot(ConfirmDiscardPlotPolygonDialogFragment fragment) {

    }

    @OptionsItem(R.id.menu_search)
    protected void startSearch() {
        // LAT_LNG is needed by showPlace to move the camera, and ADDRESS becomes the marker title.
        List<Place.Field> fields = Arrays.asList(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG);

        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                .setCountry("ID")
                .build(this);
        startActivityForResult(intent, REQUEST_PLACES);
    }

    @OnActivityResult(REQUEST_PLACES)
    protected void onPlaceResult(int resultCode, Intent intent) {
        // On success the chosen place is shown. Other results carry only a status, which is
        // logged.
        if (resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(intent);
            showPlace(place);
        } else if (intent != null) {
            // error, or cancelled with a status; backing out of the search returns no intent
            Status status = Autocomplete.getStatusFromIntent(intent);
            logger.debug(status.getStatusMessage());
        }
    }

    private void showPlace(Place place) {
        if (place == null) {
            logger.debug("selected place is null");
            return;
        }

        LatLng latLng = place.getLatLng();
        if (latLng == null) {
            logger.debug("lat lng not available");
            return;
        }

        // The camera moves without changing zoom, unlike the jump to the user's location.
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));

        // remove previous marker
        if (searchMarker != null) searchMarker.remove();

        // At most one search marker exists; the old one was removed just above.
        searchMarker = map.addMarker(new MarkerOptions().position(latLng).title(place.getAddress()));
    }

    @Click
    protected void myLocationButtonClicked() {
        Location location = mapDataFragment.getCurrentLocation();
        // Works only once a fix or a seeded previous-plot location exists and the map is ready;
        // otherwise a message is shown.
        if (location != null && map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), DEFAULT_ZOOM));
        } else {
            Toast.makeText(this, R.string.msg_my_location_na, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null layer means nothing has been rendered yet, so there is nothing to show or hide.
     */
    private void updateParcelVisibility(GeoJsonLayer layer) {
        if (layer == null) return;

        if (toggleParcelButton.isChecked()) {
            layer.addLayerToMap();
        } else {
            layer.removeLayerFromMap();
        }
    }

    private void updateAreaInfo() {
        List<LatLng> plotArea = mapDataFragment.getPlotArea();
        String text;
        // An area needs at least three vertices. SphericalUtil.computeArea gives square metres on
        // the sphere, and the value is formatted into msg_estimated_area.
        if (plotArea.size() > 2) {
            double area = SphericalUtil.computeArea(plotArea);

            text = getString(R.string.msg_estimated_area, area);
            areaTextView.setVisibility(View.VISIBLE);
        } else {
            text = "";
            areaTextView.setVisibility(View.GONE);
        }

        areaTextView.setText(text);
    }

    private static final int STROKE = 0xFFCD3E2D;
    private static final int FILL = 0xBB5D276D;

    /**
     * Each overlay type is cleared and rebuilt from the full list, so the map always matches the
     * stored points after any edit.
     */
    private void redrawPlotArea(List<LatLng> plotArea) {
        redrawPolygonMarker(plotArea);
        redrawDistanceMarker(plotArea);
        redrawPolygon(plotArea);
        updateAreaInfo();
    }

    private void redrawPolygon(List<LatLng> plotArea) {
        clearPolygon();

        // With one or two points only markers are drawn, because a polygon needs at least three
        // vertices.
        if (plotArea.size() < 3) return;

        PolygonOptions options = new PolygonOptions();
        for (LatLng latLng : plotArea) {
            options.add(latLng);
        }
        options.strokeColor(STROKE)
                .strokeWidth(STROKE_WIDTH)
                .fillColor(FILL);

        polygon = map.addPolygon(options);
    }

    private void redrawPolygonMarker(List<LatLng> plotArea) {
        clearPolygonMarker();

        for (LatLng point : plotArea) {
            addPolygonMarker(point);
        }
    }

    private void addPolygonMarker(LatLng latLng) {
        Marker marker = map.addMarker(
                new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_polygon_marker))
                        .anchor(0.5f, 0.5f)
                        .position(latLng));

        // The tag keeps the vertex position on the marker itself.
        marker.setTag(latLng);

        polygonMarker.add(marker);
    }

    /**
     * Draws one marker per edge between consecutive points, then one for the closing edge from the
     * last point back to the first. Example: 4 points give 3 + 1 = 4 markers, and 2 points give 1
     * marker, since a closing edge there would repeat the same segment.
     */
    private void redrawDistanceMarker(List<LatLng> plotArea) {
        clearDistanceMarker();

        LatLng previous = null;
        for (LatLng latLng : plotArea) {
            if (previous != null) {
                addDistanceMarker(previous, latLng);
            }

            previous = latLng;
        }

        int size = plotArea.size();
        if (size > 2) {
            LatLng first = plotArea.get(0);
            LatLng last = plotArea.get(size - 1);
            addDistanceMarker(last, first);
        }
    }

    private void clearDistanceMarker() {
        MapUtil.clearMarker(polygonDistanceMarker);
    }

    private void addDistanceMarker(LatLng from, LatLng to) {
        Marker marker = MapUtil.addDistanceMarker(this, map, from, to);
        polygonDistanceMarker.add(marker);
    }

    private void clearPolygon() {
        if (polygon != null) {
            polygon.remove();
        }
    }

    private void clearPolygonMarker() {
        MapUtil.clearMarker(polygonMarker);
    }

    protected void startLocationUpdate() {
        // Needs both a connected client and fine-location permission. onResume and
        // onLocationPermissionObtained both call this, so whichever condition is met last starts
        // the updates.
        if (googleApiClient.isConnected() &&
                EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            listenLocationUpdate();
        }
    }

    @SuppressLint("MissingPermission")
    private void listenLocationUpdate() {
        LocationRequest request = createLocationRequest();
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // A null looper delivers the callbacks on the calling thread's looper, here the main
        // thread, so locationCallback can touch the map and views directly.
        Task<Void> task = locationClient.requestLocationUpdates(request, locationCallback, null);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                logger.debug("Request location update OK");
            }
        });
    }

    protected void stopLocationUpdates() {
        logger.debug("stopLocationUpdates()");
        // locationClient stays null until updates have been requested at least once, so pausing
        // before that does nothing.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    protected LocationRequest createLocationRequest() {
        LocationRequest request = new LocationRequest();
        // Requests high-accuracy fixes about every 10 seconds, accepting them as often as every 5
        // seconds when other requests produce them sooner.
        request.setInterval(INTERVAL);
        request.setFastestInterval(FASTEST_INTERVAL);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        return request;
    }
}
