package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.FileDiscussionListFragment;

public class FileDiscussionListActivity extends AppCompatActivity {

    public static Intent newIntent(Context context, String fileId, String fileName) {
        Intent intent = new Intent(context, FileDiscussionListActivity.class);
        intent.putExtra("fileId", fileId);
        intent.putExtra("fileName", fileName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("fileName"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, FileDiscussionListFragment.newInstance(getIntent().getStringExtra("fileId")))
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
