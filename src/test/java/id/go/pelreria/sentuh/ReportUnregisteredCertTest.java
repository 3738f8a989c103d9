package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import id.go.pelreria.sentuh.activity.CertificateActivity;
import id.go.pelreria.sentuh.activity.MainMenuActivity_;
import id.go.pelreria.sentuh.activity.ReportUnregisteredCertActivity;
import id.go.pelreria.sentuh.activity.SendUnregisteredCertDataActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: reporting an unregistered certificate, its checks and leaving the form. */
@RunWith(RobolectricTestRunner.class)
public class ReportUnregisteredCertTest extends ServerTestBase {

    @Test
    public void reportWithPhotoIsUploadedAndKept() throws Exception {
        ReportUnregisteredCertActivity form = openForm();
        form.findViewById(R.id.region_button).performClick();
        idle();
        assertEquals(form.getString(R.string.msg_select_office_first), message(form, "inform_incomplete"));
        dialog(form, "inform_incomplete").dismiss();

        pickAll(form);
        // The number after the photo: the form keeps typed text when the camera app covers it.
        File photo = takePhoto(form);
        ((EditText) form.findViewById(R.id.certificate_no_view)).setText("00999");
        form.findViewById(R.id.submit_button).performClick();
        idle();
        dialog(form, "confirm_send_data").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent send = shadowOf(form).getNextStartedActivity();
        SendUnregisteredCertDataActivity sender = Robolectric.buildActivity(SendUnregisteredCertDataActivity.class, send).setup().get();
        waitUntil(() -> shadowOf(sender).peekNextStartedActivity() != null);
        assertEquals(MainMenuActivity_.class.getName(), shadowOf(sender).getNextStartedActivity().getComponent().getClassName());
        JsonObject report = server().data().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("3174", report.get("KantorId").getAsString());
        assertEquals("3174021001", report.get("WilayahId").getAsString());
        assertEquals("BT1", report.get("JenisHakId").getAsString());
        assertEquals("00999", report.get("NomorHak").getAsString());
        assertEquals("budi", report.get("UserName").getAsString());
        assertFalse(photo.exists());
    }

    @Test
    public void numberMustHaveFiveCharactersAndPhotoIsRequired() throws Exception {
        ReportUnregisteredCertActivity form = openForm();
        pickAll(form);
        EditText number = form.findViewById(R.id.certificate_no_view);
        number.setText("1234");
        form.findViewById(R.id.submit_button).performClick();
        idle();

        assertEquals(form.getString(R.string.lbl_must_5_digit), number.getError().toString());
        TextView photoLabel = form.findViewById(R.id.photo_label);
        assertEquals(form.getString(R.string.lbl_images_required), photoLabel.getError().toString());
        assertNull(form.getSupportFragmentManager().findFragmentByTag("confirm_send_data"));

        takePhoto(form);
        number.setText("12345");
        form.findViewById(R.id.submit_button).performClick();
        idle();
        assertTrue(dialog(form, "confirm_send_data").isShowing());
    }

    @Test
    public void backOnFilledFormAsksBeforeDiscarding() throws Exception {
        ReportUnregisteredCertActivity form = openForm();
        ((EditText) form.findViewById(R.id.certificate_no_view)).setText("1");
        form.onBackPressed();
        idle();
        AlertDialog ask = dialog(form, "confirm_discard_form");
        assertFalse(form.isFinishing());

        ask.getListView().performItemClick(null, 1, 1);
        idle();
        assertTrue(form.isFinishing());
    }

    /** The report banner of the certificate list opens the form. */
    private static ReportUnregisteredCertActivity openForm() throws Exception {
        logIn("budi", "budi123");
        CertificateActivity certificates = Robolectric.buildActivity(CertificateActivity.class,
                CertificateActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        View banner = certificates.findViewById(R.id.report_certificate_view);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        certificates.findViewById(R.id.report_button).performClick();
        Intent intent = shadowOf(certificates).getNextStartedActivity();
        return Robolectric.buildActivity(ReportUnregisteredCertActivity.class, intent).setup().get();
    }

    private static void pickAll(FragmentActivity form) {
        pick(form, R.id.office_button, "Kantor Pertanahan Kota Jakarta Selatan");
        pick(form, R.id.region_button, "KARET");
        pick(form, R.id.ownership_button, "Hak Milik");
    }

    /** Opens a picker and taps the row that shows the text. */
    private static void pick(FragmentActivity activity, int button, String text) {
        activity.findViewById(button).performClick();
        idle();
        ListView list = activity.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the free photo slot and the camera button; the camera app writes a small JPEG. */
    private static File takePhoto(FragmentActivity form) throws Exception {
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.item_view1).performClick();
        idle();
        AlertDialog dialog = dialog(form, "capture_image");
        dialog.findViewById(R.id.capture_button).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ImageView image = dialog.findViewById(R.id.image_view);
        Drawable placeholder = image.getDrawable();
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> image.getDrawable() != placeholder);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return file;
    }

    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String message(FragmentActivity activity, String tag) {
        return ((TextView) dialog(activity, tag).findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
