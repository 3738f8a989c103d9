package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.ConfirmDiscardPlotFormDialogFragment;
import id.go.pelreria.sentuh.fragment.PlotAreaFragment;
import id.go.pelreria.sentuh.model.PlotAreaData;

/**
 * Hosts the plot form. The map's result (request 2675) reaches the fragment that asked for it,
 * so onActivityResult is not overridden here.
 */
public class PlotAreaActivity extends AppCompatActivity implements ConfirmDiscardPlotFormDialogFragment.Listener {

    public static Intent newIntent(Context context) {
        return new Intent(context, PlotAreaActivity.class);
    }

    /**
     * The form opens filled with the given data.
     */
    public static Intent newIntent(Context context, PlotAreaData plotAreaData) {
        Intent intent = newIntent(context);
        intent.putExtra("plotAreaData", plotAreaData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment saves its own state, so it is added only on the first creation.
        if (savedInstanceState == null) {
            PlotAreaData data = (PlotAreaData) getIntent().getSerializableExtra("plotAreaData");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, PlotAreaFragment.newInstance(data), "plot_area")
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * A picker on top is closed first. Leaving a form that holds input asks before discarding it.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        PlotAreaFragment fragment = (PlotAreaFragment) fm.findFragmentByTag("plot_area");
        if (fm.getBackStackEntryCount() == 0 && !fragment.canDiscardForm()) {
            ConfirmDiscardPlotFormDialogFragment.newInstance().show(fm, "confirm_discard_plot_form");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDiscard(ConfirmDiscardPlotFormDialogFragment fragment) {
        finish();
    }

    @Override
    public void onKeep(ConfirmDiscardPlotFormDialogFragment fragment) {
    }
}
