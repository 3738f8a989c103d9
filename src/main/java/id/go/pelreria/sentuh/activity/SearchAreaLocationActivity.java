package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.ConfirmHelpPlotAreaDialogFragment;
import id.go.pelreria.sentuh.fragment.SearchAreaLocationFragment;

/**
 * Hosts the parcel search. A parcel without a boundary offers to plot it, with the form filled
 * from the search.
 */
public class SearchAreaLocationActivity extends AppCompatActivity
        implements SearchAreaLocationFragment.Listener, ConfirmHelpPlotAreaDialogFragment.Listener {

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchAreaLocationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is retained, so it is added only on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, SearchAreaLocationFragment.newInstance(), "search_area_location")
                    .commit();
        }
    }

    private SearchAreaLocationFragment getSearchFragment() {
        return (SearchAreaLocationFragment) getSupportFragmentManager().findFragmentByTag("search_area_location");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * A picker on top is closed first. Back does nothing while a search runs.
     */
    @Override
    public void onBackPressed() {
        if (!getSearchFragment().isRunning()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onAskHelpPlotArea(SearchAreaLocationFragment instance) {
        getSupportFragmentManager().beginTransaction()
                .add(ConfirmHelpPlotAreaDialogFragment.newInstance(), "confirm_help_plot_area").commitAllowingStateLoss();
    }

    @Override
    public void onAcceptHelpPlotArea(ConfirmHelpPlotAreaDialogFragment dialog) {
        startActivity(PlotAreaActivity.newIntent(this, getSearchFragment().getPlotAreaData()));
    }

    @Override
    public void onRejectHelpPlotArea(ConfirmHelpPlotAreaDialogFragment dialog) {
    }
}
