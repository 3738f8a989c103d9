package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.SendPlotDataFragment;
import id.go.pelreria.sentuh.model.PlotAreaData;

/**
 * Hosts the sending of a plot. The fragment sends at once and leads on by itself.
 */
public class SendPlotDataActivity extends AppCompatActivity {

    public static Intent newIntent(Context context, PlotAreaData plotAreaData) {
        Intent intent = new Intent(context, SendPlotDataActivity.class);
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
        // The fragment is retained, so it is added only on the first creation.
        if (savedInstanceState == null) {
            PlotAreaData data = (PlotAreaData) getIntent().getSerializableExtra("plotAreaData");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, SendPlotDataFragment.newInstance(data), "send_plot_data")
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back does nothing while the plot is being sent, so the result is not dropped.
     */
    @Override
    public void onBackPressed() {
        SendPlotDataFragment fragment = (SendPlotDataFragment) getSupportFragmentManager()
                .findFragmentByTag("send_plot_data");
        if (!fragment.isSending()) {
            super.onBackPressed();
        }
    }
}
