package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.FileDetailFragment;

public class FileDetailActivity extends AppCompatActivity {

    public static Intent newIntent(Context context, String fileId, String officeTypeId,
                                   boolean showFileDiscussion, boolean showReview) {
        Intent intent = new Intent(context, FileDetailActivity.class);
        intent.putExtra("fileId", fileId);
        intent.putExtra("officeTypeId", officeTypeId);
        intent.putExtra("showFileDiscussion", showFileDiscussion);
        intent.putExtra("showReview", showReview);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment sets the title ("Nomor/Tahun") once the detail is loaded.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, FileDetailFragment.newInstance(
                            intent.getStringExtra("fileId"),
                            intent.getStringExtra("officeTypeId"),
                            intent.getBooleanExtra("showFileDiscussion", false),
                            intent.getBooleanExtra("showReview", false)))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
