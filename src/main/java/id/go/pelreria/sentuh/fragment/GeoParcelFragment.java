/*
 * Fetches GeoJSON land parcels for a map box and turns them into a colored map layer, with no view
 * of its own. The host activity, cast to Listener, drives it in two steps. load fetches in the
 * background and reports new JSON through onLoadGeoJsonDone. render parses that JSON in the
 * background, colors each feature by its TIPEHAK property and returns the layer through
 * onRenderGeoJsonDone. A fetch is skipped while another fetch or a render runs and within three
 * seconds of the last result; a render is skipped while another render runs.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;

import id.go.pelreria.sentuh.model.Point;
import id.go.pelreria.sentuh.repository.GeoParcelRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class GeoParcelFragment extends Fragment {

    /**
     * Maps each TIPEHAK value to an ARGB fill color; the constructor copies the pairs into
     * featureColorMap, and values not listed get DEFAULT_FILL_COLOR.
     */
    private static final Object[][] COLOR_MAP = {
        {"Hak Milik", 0xccfdc367},
        {"Hak Guna Usaha", 0xcccfcb73},
        {"Hak Guna Bangunan", 0xccc0d2e7},
        {"Hak Pakai", 0xcc70bb6c},
        {"Hak Pengelolaan", 0xcccd71af},
        {"Hak Wakaf", 0xcc6481bf}
    };

    private static final int DEFAULT_FILL_COLOR = 0xcc959595;

    private static final int STROKE_COLOR = 0xffff8000;

    private static final int DEFAULT_FILL_ALPHA = 0xcc000000;

    private static final Logger logger = LoggerFactory.getLogger(GeoParcelFragment.class);

    /**
     * Milliseconds that must pass after a result before another fetch is allowed.
     */
    private static final long MIN_INTERVAL_BETWEEN_UPDATE = 3000L;

    private Map<String, Integer> featureColorMap = new HashMap<>();

    /**
     * Time the last fetch result reached the UI thread, and 0 before any result, so the first
     * fetch is never held back; it is reset in onActivityCreated.
     */
    private long lastLoaded;

    /**
     * Last JSON passed to the listener, so that an identical response is not delivered again.
     */
    private String lastGeoJson;

    private Listener listener;

    /**
     * Set under synchronized(this) and cleared on the worker when the step ends; volatile so other
     * threads see it being cleared.
     */
    private volatile boolean loading;

    private volatile boolean rendering;

    public static GeoParcelFragment newInstance() {
        Bundle args = new Bundle();
        GeoParcelFragment fragment = new GeoParcelFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    public GeoParcelFragment() {
        for (Object[] entry : COLOR_MAP) {
            featureColorMap.put((String)entry[0], (Integer)entry[1]);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException unless the host activity implements Listener.
        listener = (Listener)getActivity();
        // Clearing both after attachment lets the next load run at once and report its JSON even
        // if it matches the earlier one.
        lastLoaded = 0L;
        lastGeoJson = null;
    }

    public void load(Context context, LatLng southWesterCoordinate, LatLng northEastCoordinate) {
        loadGeoJson(context, southWesterCoordinate, northEastCoordinate);
    }

    @Background
    protected void loadGeoJson(
        Context context, LatLng southWesterCoordinate, LatLng northEastCoordinate) {
        // Example: a result at 10000 ms blocks fetches until 13000 ms, so a call at 12000 ms
        // returns having done nothing.
        if (lastLoaded > 0L && System.currentTimeMillis() - lastLoaded < MIN_INTERVAL_BETWEEN_UPDATE) {
            return;
        }
        synchronized (this) {
            // A fetch is refused while another fetch or a render is running; dropped calls are not
            // retried.
            if (loading) {
                return;
            }
            if (rendering) {
                return;
            }
            loading = true;
        }
        GeoParcelRepository geoParcelRepository = new GeoParcelRepository(context);
        // The LatLng corners are copied into Point values in latitude, longitude order for the
        // repository.
        Point southWesterPoint = new Point(
            southWesterCoordinate.latitude, southWesterCoordinate.longitude
        );
        Point northEastPoint = new Point(
            northEastCoordinate.latitude, northEastCoordinate.longitude
        );
        try {
            String geoJson = geoParcelRepository.getGeoJsonByOwnershipRight(
                southWesterPoint, northEastPoint
            );
            // Posted to the UI thread; on RepositoryException nothing is posted, lastLoaded keeps
            // its value, and the error is only logged.
            onLoadGeoJsonDone(geoJson);

        } catch (RepositoryException e) {
            logger.debug("Failed to load geo json", e);
        }

        // Cleared after the result is posted, whether or not the fetch succeeded.
        loading = false;
    }

    @UiThread
    protected void onLoadGeoJsonDone(String geoJson) {
        lastLoaded = System.currentTimeMillis();
        // Only JSON that differs from the last delivered string reaches the listener; lastLoaded
        // is set either way, so an identical answer still restarts the three-second wait.
        if (!geoJson.equals(lastGeoJson)) {
            lastGeoJson = geoJson;
            listener.onLoadGeoJsonDone(geoJson);
        }
    }

    public void render(GoogleMap googleMap, String geoJsonData) {
        parseGeoJson(googleMap, geoJsonData);
    }

    @Background
    protected void parseGeoJson(GoogleMap googleMap, String data) {
        synchronized (this) {
            // A second render is dropped while one runs, and loadGeoJson also refuses to fetch
            // during this time.
            if (rendering) {
                return;
            }
            rendering = true;
        }
        try {
            // The layer is built against the given map; invalid JSON is logged and nothing is
            // returned to the listener.
            GeoJsonLayer geoJsonLayer = new GeoJsonLayer(googleMap, new JSONObject(data));
            applyColor(geoJsonLayer);
            onParseGeoJsonDone(geoJsonLayer);
        } catch (JSONException e) {
            logger.debug("Invalid geo json format", e);
        }
        rendering = false;
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onParseGeoJsonDone(GeoJsonLayer geoJsonLayer) {
        listener.onRenderGeoJsonDone(geoJsonLayer);
    }

    private void applyColor(GeoJsonLayer layer) {
        for (GeoJsonFeature feature : layer.getFeatures()) {
            // A feature without the property is treated as an empty string, which is not in the
            // map and so gets the default color.
            String ownershipRight = feature.getProperty("TIPEHAK");
            if (ownershipRight == null) {
                ownershipRight = "";
            }
            setColor(feature, ownershipRight);
        }
    }

    private void setColor(GeoJsonFeature feature, String ownershipRight) {
        Integer color = featureColorMap.get(ownershipRight);
        if (color == null) {
            color = DEFAULT_FILL_COLOR;
        }
        // Every feature gets the same stroke color and a stroke width of 2; only the fill depends
        // on the ownership right.
        GeoJsonPolygonStyle polygonStyle = new GeoJsonPolygonStyle();
        polygonStyle.setStrokeColor(STROKE_COLOR);
        polygonStyle.setFillColor(color);
        polygonStyle.setStrokeWidth(2f);
        feature.setPolygonStyle(polygonStyle);
    }

    /**
     * Implemented by the host activity; both callbacks are invoked on the UI thread.
     */
    public interface Listener {

        void onLoadGeoJsonDone(String geoJsonData);

        void onRenderGeoJsonDone(GeoJsonLayer geoJsonLayer);
    }
}
