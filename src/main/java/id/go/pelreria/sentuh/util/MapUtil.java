/*
 * Map helpers for GeoJSON parcels. They extract the outer ring of a polygon feature, place text
 * markers rendered by IconGenerator, and remove markers. A marker can sit at a polygon's bounds
 * center or midway between two points. mayGetPolygon wraps getFirstPolygon so that a bad feature
 * gives an empty list, and its result is the kind of list drawPolygonInfoMarker takes as input.
 */
package id.go.pelreria.sentuh.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.data.Feature;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonMultiPolygon;
import com.google.maps.android.data.geojson.GeoJsonPolygon;
import com.google.maps.android.ui.IconGenerator;

import id.go.pelreria.sentuh.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MapUtil {

    private static final Logger logger = LoggerFactory.getLogger(MapUtil.class);

    /**
     * Returns null without touching the map when either point is missing. Otherwise the label is
     * the great-circle distance rounded to whole meters, so 12.6 m shows as "13 m".
     */
    @Nullable
    public static Marker addDistanceMarker(@NonNull Activity context, @NonNull GoogleMap map, @Nullable LatLng a, @Nullable LatLng b) {
        if (a == null || b == null) {
            return null;
        }
        double distanceBetween = SphericalUtil.computeDistanceBetween(a, b);
        // a center point between two latLng
        LatLng distancePosition = SphericalUtil.interpolate(a, b, 0.5);
        // Formatted distance
        String distance = String.format(Locale.ENGLISH, "%.0f m", distanceBetween);

        // view layout for distance marker
        TextView distanceView = (TextView) context.getLayoutInflater().inflate(R.layout.view_distance_info, null);
        distanceView.setText(distance);
        IconGenerator iconGenerator = new IconGenerator(context);
        // With the background cleared, only the inflated text view's own styling appears in the
        // rendered bitmap.
        iconGenerator.setBackground(null);
        iconGenerator.setContentView(distanceView);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon());
        // Add marker to show the distance
        MarkerOptions markerOptions = new MarkerOptions().position(distancePosition).icon(icon);
        return map.addMarker(markerOptions);
    }

    /**
     * Removes each marker from the map and then empties the list, so the list must be mutable and
     * afterwards matches the map.
     */
    public static void clearMarker(List<Marker> currentMarker) {
        for (Marker marker : currentMarker) {
            marker.remove();
        }
        currentMarker.clear();
    }

    /**
     * Returns an empty list instead of throwing when the feature is not a GeoJsonFeature or has no
     * rings.
     */
    public static List<LatLng> mayGetPolygon(Feature feature) {
        List<LatLng> points;
        try {
            points = MapUtil.getFirstPolygon((GeoJsonFeature) feature);
        } catch (ClassCastException | IndexOutOfBoundsException e) {
            logger.debug("Can't get polygon point", e);
            points = Collections.emptyList();
        }
        return points;
    }

    /**
     * Takes ring 0 of the first polygon, which is the exterior ring in GeoJSON, so holes are
     * ignored. Any geometry type other than Polygon or MultiPolygon yields an empty list.
     */
    public static List<LatLng> getFirstPolygon(GeoJsonFeature feature) {
        List<LatLng> polygon = Collections.emptyList();

        switch (feature.getGeometry().getGeometryType()) {
            case "MultiPolygon":
                polygon = ((GeoJsonMultiPolygon) feature.getGeometry()).getPolygons().get(0).getCoordinates().get(0);
                break;
            case "Polygon":
                polygon = ((GeoJsonPolygon) feature.getGeometry()).getCoordinates().get(0);
                break;
        }
        return polygon;
    }


    public static Marker drawPolygonInfoMarker(Context context, GoogleMap map, LayoutInflater inflater, List<LatLng> polygon, String id) {
        // The marker sits at the center of the polygon's bounding box, not its centroid, so for an
        // L-shaped parcel it can fall outside the shape. LatLngBounds.Builder.build throws
        // IllegalStateException when no point was included, so an empty polygon must not be
        // passed.
        LatLngBounds.Builder polygonBuilder = new LatLngBounds.Builder();

        for (LatLng latLng : polygon) {
            polygonBuilder.include(latLng);
        }
        TextView textView = (TextView) inflater.inflate(R.layout.view_area_info, null);
        textView.setText(id);
        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setContentView(textView);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon());
        LatLng centerPoint = polygonBuilder.build().getCenter();
        MarkerOptions markerOptions = new MarkerOptions().position(centerPoint).icon(icon);
        return map.addMarker(markerOptions);
    }
}
