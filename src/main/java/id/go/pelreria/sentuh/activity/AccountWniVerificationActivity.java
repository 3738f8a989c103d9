package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.AccountVerificationFragment;
import id.go.pelreria.sentuh.fragment.AccountWniVerificationFragment;
import id.go.pelreria.sentuh.fragment.ConfirmDiscardFormDialogFragment;

/**
 * Hosts the verification request form and, from the toolbar, the screen that verifies the account
 * with the code the request brings. The region pickers and that screen go on top of the form in
 * content_frame, on the back stack.
 */
public class AccountWniVerificationActivity extends AppCompatActivity implements ConfirmDiscardFormDialogFragment.Listener {

    private static final String FORM_TAG = "wni_verification_form";

    public static Intent newIntent(Context context) {
        return new Intent(context, AccountWniVerificationActivity.class);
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
                    .add(R.id.content_frame, AccountWniVerificationFragment.newInstance(), FORM_TAG)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.lbl_verification_code)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != Menu.FIRST) {
            return super.onOptionsItemSelected(item);
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, AccountVerificationFragment.newInstance(null))
                .addToBackStack(null)
                .commit();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * A picker or the code screen on top is popped. Otherwise a filled form that is not being sent
     * asks before it is discarded.
     */
    @Override
    public void onBackPressed() {
        AccountWniVerificationFragment form = (AccountWniVerificationFragment) getSupportFragmentManager().findFragmentByTag(FORM_TAG);
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !form.isRunning() && !form.canDiscardForm()) {
            ConfirmDiscardFormDialogFragment.newInstance().show(getSupportFragmentManager(), "confirm_discard_form");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDiscard(ConfirmDiscardFormDialogFragment fragment) {
        finish();
    }

    @Override
    public void onKeep(ConfirmDiscardFormDialogFragment fragment) {
    }
}
