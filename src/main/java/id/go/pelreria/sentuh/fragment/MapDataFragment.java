/*
 * Retained fragment without a view that holds map state for its host activity across recreation:
 * the plot points being drawn, the last known location, whether the my-location display is on, and
 * whether fine location permission was granted. obtainLocationPermission either reports an
 * existing grant at once or requests the permission. The permission result then either reports the
 * grant through Listener or shows a toast and finishes the activity. The host activity must
 * implement Listener, since onActivityCreated casts it.
 */
package id.go.pelreria.sentuh.fragment;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import id.go.pelreria.sentuh.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MapDataFragment extends Fragment {

    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare it and instead
     * checks the permission again itself.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 268;

    private Listener listener;

    /**
     * Points are kept in the order they were added; getPlotArea returns this same list, so changes
     * a caller makes alter the stored area.
     */
    private List<LatLng> plotArea = new ArrayList<>();

    private Location currentLocation;

    private boolean myLocationShown;

    private boolean locationPermissionObtained;

    public static MapDataFragment newInstance() {
        Bundle args = new Bundle();

        MapDataFragment fragment = new MapDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention is what lets the plot points and location survive rotation.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listener = (Listener) getActivity();
    }

    public void clearPlotArea() {
        plotArea.clear();
    }

    public List<LatLng> getPlotArea() {
        return plotArea;
    }

    public void addPlotPoint(LatLng point) {
        plotArea.add(point);
    }

    public void deleteLastPoint() {
        // On an empty list this does nothing instead of removing at index -1.
        if(plotArea.size() > 0) {
            plotArea.remove(plotArea.size() - 1);
        }
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public boolean hasCurrentLocation() {
        return currentLocation != null;
    }

    public boolean isMyLocationShown() {
        return myLocationShown;
    }

    public void setMyLocationShown(boolean myLocationShown) {
        this.myLocationShown = myLocationShown;
    }

    public boolean isLocationPermissionObtained() {
        return locationPermissionObtained;
    }

    public void obtainLocationPermission() {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        if (EasyPermissions.hasPermissions(getActivity(), permission)) {
            locationPermissionObtained = true;
            listener.onLocationPermissionObtained();
        } else {
            requestPermissions(new String[] {permission}, REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // The grant is read again from the system rather than from grantResults, so the outcome
        // follows the actual permission state.
        if (EasyPermissions.hasPermissions(getActivity(), permission)) {
            locationPermissionObtained = true;
            listener.onLocationPermissionObtained();
        } else {
            showLocationPermissionRequired();
        }
    }

    private void showLocationPermissionRequired() {
        Toast.makeText(getActivity(), R.string.msg_location_permission_required, Toast.LENGTH_SHORT).show();
        // Without the permission the screen cannot continue, so the host activity is closed after
        // the toast.
        getActivity().finish();
    }

    public interface Listener {
        void onLocationPermissionObtained();
    }
}
