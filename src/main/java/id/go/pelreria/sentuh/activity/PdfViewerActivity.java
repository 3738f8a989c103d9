/*
 * Shows a PDF, given as a Uri in the intent's "uri" extra, in a PdfViewFragment placed in the
 * content frame. The toolbar's up arrow acts as Back.
 */
package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.PdfViewFragment;

public class PdfViewerActivity extends AppCompatActivity {

    public static Intent newIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, PdfViewerActivity.class);
        // Uri is Parcelable, so onCreate reads it back with getParcelableExtra under the same
        // "uri" key; both places must use the same key.
        intent.putExtra("uri", uri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the one already added, and adding again would stack a second viewer.
        if (savedInstanceState == null) {
            Uri uri = getIntent().getParcelableExtra("uri");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, PdfViewFragment.newInstance(uri))
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
