/*
 * Puts SelectOfficeFragment in the content frame, passing on the showKanwil flag, and ends as soon
 * as an office is picked. The choice leaves through the shared SelectOfficeCallback instance
 * rather than through an activity result. The toolbar's home arrow acts as Back.
 */
package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.SelectOfficeFragment;
import id.go.pelreria.sentuh.model.Office;
import id.go.pelreria.sentuh.model.SelectOfficeCallback;

/**
 * Office picker as a screen of its own; the picked office goes to SelectOfficeCallback's listener.
 */
public class SelectOfficeActivity extends AppCompatActivity implements SelectOfficeFragment.Listener {

    public static Intent newIntent(Context context, boolean showKanwil) {
        Intent intent = new Intent(context, SelectOfficeActivity.class);
        intent.putExtra("showKanwil", showKanwil);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            // getBooleanExtra falls back to false when the intent lacks the "showKanwil" extra.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, SelectOfficeFragment.newInstance(getIntent().getBooleanExtra("showKanwil", false)))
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

    @Override
    public void onItemSelected(Office office) {
        // The office is stored before finish, so a reader of the callback instance finds it set
        // once this screen closes. Leaving by Back never reaches this method, so nothing is stored
        // then.
        SelectOfficeCallback.getInstance().setSelectedOffice(office);
        finish();
    }
}
