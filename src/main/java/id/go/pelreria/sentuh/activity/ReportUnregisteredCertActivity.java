/*
 * Hosts the form for reporting an unregistered certificate and controls how it is left. Back, and
 * the up arrow routed to it, first pops any back stack entry. On the form itself it finishes at
 * once when the fragment says the form can be discarded, and otherwise shows
 * ConfirmDiscardFormDialogFragment. The dialog answers through its Listener: onDiscard finishes,
 * and onKeep leaves the form open.
 */
package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.ConfirmDiscardFormDialogFragment;
import id.go.pelreria.sentuh.fragment.ReportUnregisteredCertFragment;

public class ReportUnregisteredCertActivity extends AppCompatActivity implements ConfirmDiscardFormDialogFragment.Listener {

    public static Intent newIntent(Context context) {
        return new Intent(context, ReportUnregisteredCertActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, ReportUnregisteredCertFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back first closes an open picker. On the form itself, a filled form is only left after the
     * user confirms discarding it.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        // The form is found by its container id because it was added without a tag; the cast
        // assumes the content frame holds this fragment.
        ReportUnregisteredCertFragment fragment =
                (ReportUnregisteredCertFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment.canDiscardForm()) {
            finish();
        } else {
            ConfirmDiscardFormDialogFragment.newInstance().show(getSupportFragmentManager(), "confirm_discard_form");
        }
    }

    @Override
    public void onDiscard(ConfirmDiscardFormDialogFragment fragment) {
        finish();
    }

    /**
     * Keeping the form needs no action: the dialog closes and the form stays as it was.
     */
    @Override
    public void onKeep(ConfirmDiscardFormDialogFragment fragment) {
    }
}
