package id.go.pelreria.sentuh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.ResetPasswordFragment;

public class ForgotPasswordActivity extends AppCompatActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, ForgotPasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The fragment is retained, so it is added only on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, ResetPasswordFragment.newInstance())
                    .commit();
        }
    }
}
