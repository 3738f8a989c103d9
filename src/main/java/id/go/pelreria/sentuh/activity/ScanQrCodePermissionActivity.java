/*
 * Runs a three-step flow from onCreate: make sure the camera permission is held, launch an
 * external scanner through the ZXing SCAN intent, then put a PdfDownloaderFragment in the content
 * frame with the scanned text. Permission requests go through EasyPermissions, whose callbacks
 * either call scan again or close the screen with a toast. A missing scanner app, a denied
 * permission and a cancelled scan each end the activity.
 */
package id.go.pelreria.sentuh.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.fragment.PdfDownloaderFragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Asks for the camera, hands off to a QR code scanner app and downloads the PDF document whose
 * address the scanned code holds.
 */
public class ScanQrCodePermissionActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Separate request codes keep the permission answer and the scanner result apart;
     * onActivityResult acts only on REQUEST_SCAN.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_SCAN = 2;

    public static Intent newIntent(Context context) {
        return new Intent(context, ScanQrCodePermissionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.lbl_scan_qrcode);
        // After recreation the scanner or the download is already under way.
        if (savedInstanceState == null) {
            scan();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Called from onCreate and again once the permission is granted, so the second call finds the
     * permission held and goes on to the scanner.
     */
    private void scan() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, getString(R.string.msg_no_camera_permission),
                    REQUEST_CAMERA, Manifest.permission.CAMERA);
            return;
        }
        try {
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            close(R.string.msg_no_qr_scanner);
        }
    }

    /**
     * Shows the message as a toast before finishing, since in these cases the screen has nothing
     * else to show.
     */
    private void close(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result must be handed to EasyPermissions, which turns it into the
        // onPermissionsGranted or onPermissionsDenied call below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        scan();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        close(R.string.msg_no_camera_permission);
    }

    /**
     * The scanner returns the code's text in the "SCAN_RESULT" extra. A cancelled scan closes the
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, PdfDownloaderFragment.newInstance(data.getStringExtra("SCAN_RESULT")))
                .commit();
    }
}
