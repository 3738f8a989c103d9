/*
 * Subclass that carries out GeoParcelFragment's threading annotations: loadGeoJson and
 * parseGeoJson run on a background executor, while onLoadGeoJsonDone and onParseGeoJsonDone are
 * posted to the UI thread. It has no layout, so onCreateView returns whatever the parent gives.
 * The view lookup and the notifier only serve the annotation framework's interfaces.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.geojson.GeoJsonLayer;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeoParcelFragment_ extends GeoParcelFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around onCreate so any registration during it goes to this
        // instance; init_ registers nothing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before a view exists and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * An alternative to newInstance; both return this subclass with an arguments bundle.
     */
    public static GeoParcelFragment_ .FragmentBuilder_ builder() {
        return new GeoParcelFragment_ .FragmentBuilder_();
    }

    /**
     * The Fragment builder.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<GeoParcelFragment_ .FragmentBuilder_, GeoParcelFragment> {


        @Override
        public GeoParcelFragment build() {
            GeoParcelFragment_  fragment_ = new GeoParcelFragment_ ();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    protected void onParseGeoJsonDone(final GeoJsonLayer geoJsonLayer) {
        // The parsed layer is passed on only while an activity is attached, matching the DETACHED
        // ignore rule on the parent method.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (getActivity()!= null) {
                    GeoParcelFragment_.super.onParseGeoJsonDone(geoJsonLayer);
                }
            }
        }, 0L);
    }

    @Override
    protected void onLoadGeoJsonDone(final String geoJson) {
        // The parent method carries no @IgnoreWhen, so the result is delivered without checking
        // for an attached activity.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GeoParcelFragment_.super.onLoadGeoJsonDone(geoJson);
            }
        }, 0L);
    }

    @Override
    protected void loadGeoJson(final Context context, final LatLng southWesterCoordinate, final LatLng northEastCoordinate) {
        // Wraps the parent's fetch in a background task; any Throwable escaping it is handed to
        // the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GeoParcelFragment_.super.loadGeoJson(context, southWesterCoordinate, northEastCoordinate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void parseGeoJson(final GoogleMap googleMap, final String data) {
        // Parsing is wrapped the same way; the parent handles JSONException, so only other
        // throwables reach the handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GeoParcelFragment_.super.parseGeoJson(googleMap, data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
