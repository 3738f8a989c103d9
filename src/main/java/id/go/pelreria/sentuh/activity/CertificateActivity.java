package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.CertificateListFragment;
import id.go.pelreria.sentuh.fragment.CollateralizedCertificateListFragment;
import id.go.pelreria.sentuh.fragment.ShareCertInboxFragment;
import id.go.pelreria.sentuh.model.Certificate;
import id.go.pelreria.sentuh.model.CollateralizedCertificate;

/**
 * The user's certificates, the collateralized ones and those shared with the user, one tab each.
 * A picked certificate of the first two opens its detail; the inbox opens its own.
 */
public class CertificateActivity extends AppCompatActivity implements CertificateListFragment.Listener,
        CollateralizedCertificateListFragment.Listener {

    public static Intent newIntent(Context context) {
        return new Intent(context, CertificateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.lbl_certificate_info);

        final String[] titles = getResources().getStringArray(R.array.certificate_tabs);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The pager finds the retained fragments again after recreation; only the shown tab is
        // resumed, so the inbox reloads each time its tab is shown.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return CertificateListFragment.newInstance();
                    case 1:
                        return CollateralizedCertificateListFragment.newInstance();
                    default:
                        return ShareCertInboxFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onItemSelected(Certificate item) {
        startActivity(CertificateDetailActivity.newIntent(this, item.getCertificateId()));
    }

    @Override
    public void onItemSelected(CollateralizedCertificate certificate) {
        startActivity(CertificateDetailActivity.newIntent(this, certificate.getCertificateId()));
    }
}
