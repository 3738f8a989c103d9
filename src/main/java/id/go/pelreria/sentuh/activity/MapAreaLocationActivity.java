package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.geojson.GeoJsonLayer;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.util.MapUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the parcels of a GeoJSON FeatureCollection on a map, each labelled with its parcel number
 * (property NIB), the camera fitted to them.
 */
public class MapAreaLocationActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final Logger logger = LoggerFactory.getLogger(MapAreaLocationActivity.class);

    /**
     * Space in pixels kept between the parcels and the map's edges.
     */
    private static final int BOUNDS_PADDING = 100;

    public static Intent newIntent(Context context, String geoJson) {
        Intent intent = new Intent(context, MapAreaLocationActivity.class);
        intent.putExtra("geoJson", geoJson);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_area_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        GeoJsonLayer layer;
        try {
            layer = new GeoJsonLayer(map, new JSONObject(getIntent().getStringExtra("geoJson")));
        } catch (JSONException e) {
            // The callers open this screen only with GeoJSON they have parsed.
            logger.debug("Invalid GeoJSON", e);
            return;
        }
        layer.addLayerToMap();

        // The callers open this screen only when there are features; a feature without a polygon
        // gets no label and does not count for the camera.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (Feature feature : layer.getFeatures()) {
            List<LatLng> polygon = MapUtil.mayGetPolygon(feature);
            if (polygon.isEmpty()) continue;

            for (LatLng latLng : polygon) {
                bounds.include(latLng);
            }
            MapUtil.drawPolygonInfoMarker(this, map, getLayoutInflater(), polygon, feature.getProperty("NIB"));
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), BOUNDS_PADDING));
    }
}
