package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.CertificateDetailFragment;
import id.go.pelreria.sentuh.fragment.ConfirmHelpPlotAreaDialogFragment;
import id.go.pelreria.sentuh.fragment.LoadUserParcelAreaDialogFragment;
import id.go.pelreria.sentuh.fragment.ShareCertOutboxFragment;
import id.go.pelreria.sentuh.fragment.ShareCertificateToFragment;
import id.go.pelreria.sentuh.fragment.SharePreviewUserFragment;
import id.go.pelreria.sentuh.model.UserSharePreview;
import id.go.pelreria.sentuh.util.BpnDate;

/**
 * One screen of a certificate: its detail, or (opened from the owner's detail menu) the share form
 * or the outbox of its shares. A share that succeeds closes the share screen, so the detail comes
 * back with a fresh outbox count.
 */
public class CertificateDetailActivity extends AppCompatActivity implements CertificateDetailFragment.Listener,
        LoadUserParcelAreaDialogFragment.Listener, ConfirmHelpPlotAreaDialogFragment.Listener,
        ShareCertificateToFragment.Listener {

    // Indexes of the "screen" extra, also into the certificate_screen_titles array.
    private static final int DETAIL = 0;
    private static final int SHARE = 1;
    private static final int OUTBOX = 2;

    private String certId;
    private boolean ownDetail;
    private int outboxCount;

    /**
     * A certificate shared with the user until endAt: only its detail, without review, sharing and
     * outbox. A null endAt means one of the user's own certificates.
     */
    public static Intent newIntent(Context context, String certId, String endAt) {
        Intent intent = new Intent(context, CertificateDetailActivity.class);
        intent.putExtra("certId", certId);
        intent.putExtra("endAt", endAt);
        return intent;
    }

    /**
     * One of the user's own certificates: its detail with reviews, sharing and the outbox.
     */
    public static Intent newIntent(Context context, String certId) {
        return newIntent(context, certId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        certId = getIntent().getStringExtra("certId");
        String endAt = getIntent().getStringExtra("endAt");
        int screen = getIntent().getIntExtra("screen", DETAIL);
        ownDetail = endAt == null && screen == DETAIL;
        setTitle(getResources().getStringArray(R.array.certificate_screen_titles)[screen]);
        if (endAt != null) {
            // The time left of the share, as the inbox row shows it.
            getSupportActionBar().setSubtitle(new BpnDate().computeRemainingTime(this, endAt));
        }
        if (savedInstanceState == null) {
            Fragment fragment;
            switch (screen) {
                case SHARE:
                    fragment = ShareCertificateToFragment.newInstance(certId);
                    break;
                case OUTBOX:
                    fragment = ShareCertOutboxFragment.newInstance(certId);
                    break;
                default:
                    fragment = CertificateDetailFragment.newInstance(certId, endAt == null, endAt == null);
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment)
                    .commit();
        }
    }

    /**
     * Only the owner's detail offers sharing and the outbox; the outbox item shows the number of
     * the certificate's shares.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (ownDetail) {
            getMenuInflater().inflate(R.menu.menu_certificate_detail, menu);
            menu.findItem(R.id.action_outbox).setTitle(getString(R.string.lbl_outbox_count, outboxCount));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            startActivity(newIntent(this, certId).putExtra("screen", SHARE));
            return true;
        }
        if (item.getItemId() == R.id.action_outbox) {
            startActivity(newIntent(this, certId).putExtra("screen", OUTBOX));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void updateOutboxCounter(int count) {
        outboxCount = count;
        invalidateOptionsMenu();
    }

    @Override
    public void onAskHelpPlotArea(LoadUserParcelAreaDialogFragment dialog) {
        getSupportFragmentManager().beginTransaction()
                .add(ConfirmHelpPlotAreaDialogFragment.newInstance(), "confirm_help_plot_area").commitAllowingStateLoss();
    }

    /**
     * The plot form opens pre-filled from the certificate's detail.
     */
    @Override
    public void onAcceptHelpPlotArea(ConfirmHelpPlotAreaDialogFragment dialog) {
        CertificateDetailFragment fragment =
                (CertificateDetailFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        startActivity(PlotAreaActivity.newIntent(this, fragment.getPlotAreaData()));
    }

    @Override
    public void onRejectHelpPlotArea(ConfirmHelpPlotAreaDialogFragment dialog) {
    }

    /**
     * The preview replaces the share form; Back returns to the form.
     */
    @Override
    public void onUserPreviewRetrieved(UserSharePreview recipient, int durationInDay) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, SharePreviewUserFragment.newInstance(recipient, certId, durationInDay))
                .addToBackStack(null)
                .commit();
    }
}
