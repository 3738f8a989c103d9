package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.Point;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Performs the extra injection, view binding, click wiring, menu and activity-result dispatch
 * declared by annotations on MapActivity. This is the class that intents must target.
 */
public final class MapActivity_
    extends MapActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public static final String PREVIOUS_PLOT_EXTRA = "previousPlot";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_) ;
        // init_ runs first so previousPlot and locationManager are set before the base onCreate,
        // whose addFragment reads previousPlot.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        this.locationManager = ((LocationManager) this.getSystemService(Context.LOCATION_SERVICE));
    }

    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PREVIOUS_PLOT_EXTRA)) {
                this.previousPlot = ((ArrayList<Point>) extras_.getSerializable(PREVIOUS_PLOT_EXTRA));
            }
        }
    }

    /**
     * A new intent replaces the extras, so previousPlot is read again from it.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handling android.R.id.home here keeps the Up button from navigating up on its own, so it
     * asks before closing like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == android.R.id.home) {
            mayConfirmClose();
            return true;
        }
        if (itemId_ == R.id.menu_clear) {
            clearPlotArea();
            return true;
        }
        if (itemId_ == R.id.menu_delete_last_point) {
            deleteLastPoint();
            return true;
        }
        if (itemId_ == R.id.menu_add_point) {
            addPlotPoint();
            return true;
        }
        if (itemId_ == R.id.menu_save_plot) {
            savePlot();
            return true;
        }
        if (itemId_ == R.id.menu_search) {
            startSearch();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1818 mirrors REQUEST_PLACES; all other request codes are ignored.
            case  1818 :
                MapActivity_.this.onPlaceResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.waitView = hasViews.internalFindViewById(R.id.wait_view);
        this.areaTextView = ((TextView) hasViews.internalFindViewById(R.id.area_text_view));
        this.toggleParcelButton = ((ToggleButton) hasViews.internalFindViewById(R.id.toggle_parcel_button));
        View view_my_location_button = hasViews.internalFindViewById(R.id.my_location_button);
        if (view_my_location_button!= null) {
            view_my_location_button.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MapActivity_.this.myLocationButtonClicked();
                }



            });
        }
        // Runs once the views are bound, still inside the base onCreate's setContentView.
        afterViews();
    }

}
