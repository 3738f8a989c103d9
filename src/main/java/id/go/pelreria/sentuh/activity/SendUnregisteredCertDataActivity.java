/*
 * Hosts SendUnregisteredCertDataFragment under the report title and hands it the report data taken
 * from the intent's "data" extra.
 */
package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.SendUnregisteredCertDataFragment;
import id.go.pelreria.sentuh.model.UnregisteredCertData;

/**
 * Shows the wait message while SendUnregisteredCertDataFragment sends the report.
 */
public class SendUnregisteredCertDataActivity extends AppCompatActivity {

    /**
     * The data goes in as a Serializable extra and is cast back to UnregisteredCertData in
     * onCreate; the key "data" must match in both places.
     */
    public static Intent newIntent(Context context, UnregisteredCertData data) {
        Intent intent = new Intent(context, SendUnregisteredCertDataActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Unlike the other hosts, this one enables no up arrow on the toolbar.
        setSupportActionBar(toolbar);
        setTitle(R.string.lbl_report_unregistered_cert);
        // Added only on first creation, so a recreated activity keeps the fragment the manager
        // restores instead of gaining a second one.
        if (savedInstanceState == null) {
            UnregisteredCertData data = (UnregisteredCertData) getIntent().getSerializableExtra("data");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, SendUnregisteredCertDataFragment.newInstance(data))
                    .commit();
        }
    }
}
