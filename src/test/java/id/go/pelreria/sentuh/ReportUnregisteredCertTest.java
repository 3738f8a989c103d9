/*
 * Robolectric tests of the unregistered-certificate report form, reached through the report banner
 * of the certificate list after logging in as budi. The tests pick the office, region and
 * ownership, take a photo with the camera helper and type the number. They then check the form's
 * checks, what the server stored after the confirm dialog, and that the photo file is deleted.
 * They also cover the prompt on leaving a filled form and typed text surviving picker choices and
 * photo changes.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import id.go.pelreria.sentuh.activity.CertificateActivity;
import id.go.pelreria.sentuh.activity.MainMenuActivity_;
import id.go.pelreria.sentuh.activity.ReportUnregisteredCertActivity;
import id.go.pelreria.sentuh.activity.SendUnregisteredCertDataActivity;

import java.io.File;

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
        // Tapping the region picker before any office is chosen must give the inform_incomplete
        // dialog instead of a list, so it is dismissed before the real picks.
        form.findViewById(R.id.region_button).performClick();
        idle();
        assertEquals(form.getString(R.string.msg_select_office_first), message(form, "inform_incomplete"));
        dialog(form, "inform_incomplete").dismiss();

        pickAll(form);
        // The number after the photo: the form keeps typed text when the camera app covers it.
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Size 8 gives an 8 x 8 JPEG, which takePhoto asserts stays under 512 KB because only
        // sizes above 1000 must exceed it.
        File photo = takePhoto(form, R.id.item_view1, "capture_image", 8);
        ((EditText) form.findViewById(R.id.certificate_no_view)).setText("00999");
        form.findViewById(R.id.submit_button).performClick();
        idle();
        // press also runs finishBackground, so the sending screen has been started by the time
        // next reads it.
        press(form, "confirm_send_data", AlertDialog.BUTTON_POSITIVE);

        // The sender works in the background and then starts the main menu, which is awaited
        // before the server data is read.
        SendUnregisteredCertDataActivity sender = next(form);
        waitUntil(() -> shadowOf(sender).peekNextStartedActivity() != null);
        assertEquals(MainMenuActivity_.class.getName(), shadowOf(sender).getNextStartedActivity().getComponent().getClassName());
        // The first entry of the server's reports array is this report, since each test starts
        // from the reset data.
        JsonObject report = server().data().getAsJsonArray("reports").get(0).getAsJsonObject();
        // The ids are those the server gives the picked names: the Jakarta Selatan office, KARET
        // and Hak Milik, and the user comes from the login in openForm.
        assertEquals("3174", report.get("KantorId").getAsString());
        assertEquals("3174021001", report.get("WilayahId").getAsString());
        assertEquals("BT1", report.get("JenisHakId").getAsString());
        assertEquals("00999", report.get("NomorHak").getAsString());
        assertEquals("budi", report.get("UserName").getAsString());
        // After a successful send the photo the camera wrote is gone from the pictures folder.
        assertFalse(photo.exists());
    }

    @Test
    public void numberMustHaveFiveCharactersAndPhotoIsRequired() throws Exception {
        ReportUnregisteredCertActivity form = openForm();
        pickAll(form);
        EditText number = form.findViewById(R.id.certificate_no_view);
        // Four characters fail the five-character check; 12345 later passes.
        number.setText("1234");
        form.findViewById(R.id.submit_button).performClick();
        idle();

        assertEquals(form.getString(R.string.lbl_must_5_digit), error(form, R.id.certificate_no_view));
        assertEquals(form.getString(R.string.lbl_images_required), error(form, R.id.photo_label));
        // findFragmentByTag is used directly here because dialog() would wait up to 10 s for the
        // tag and then fail.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("confirm_send_data"));

        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        takePhoto(form, R.id.item_view1, "capture_image", 8);
        number.setText("12345");
        form.findViewById(R.id.submit_button).performClick();
        idle();
        assertTrue(dialog(form, "confirm_send_data").isShowing());
    }

    @Test
    public void backOnFilledFormAsksBeforeDiscarding() throws Exception {
        ReportUnregisteredCertActivity form = openForm();
        ((EditText) form.findViewById(R.id.certificate_no_view)).setText("1");
        // Any typed text, even one character, makes back show the discard prompt instead of
        // finishing.
        form.onBackPressed();
        idle();
        assertFalse(form.isFinishing());

        // Row 1 of the discard list dialog is the one that lets the form finish.
        choose(form, "confirm_discard_form", 1);
        assertTrue(form.isFinishing());
    }

    @Test
    public void typedNumberStaysWhenChoicesAndPhotosChange() throws Exception {
        ReportUnregisteredCertActivity form = openForm();
        ((EditText) form.findViewById(R.id.certificate_no_view)).setText("00999");
        // Picking after typing must not clear the number.
        pickAll(form);
        assertEquals("00999", text(form, R.id.certificate_no_view));

        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        takePhoto(form, R.id.item_view1, "capture_image", 8);
        ((EditText) form.findViewById(R.id.certificate_no_view)).setText("01234");
        // Deleting the photo in slot 1 must keep the number typed after it was taken.
        form.findViewById(R.id.deleteButton1).performClick();
        idle();
        assertEquals("01234", text(form, R.id.certificate_no_view));
    }

    /** The report banner of the certificate list opens the form. */
    private static ReportUnregisteredCertActivity openForm() throws Exception {
        logIn("budi", "budi123");
        CertificateActivity certificates = Robolectric.buildActivity(CertificateActivity.class,
                CertificateActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        View banner = certificates.findViewById(R.id.report_certificate_view);
        // The banner is only waited for, up to 10 s, and then its button is tapped, so the test
        // never taps a hidden button.
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        certificates.findViewById(R.id.report_button).performClick();
        return next(certificates);
    }

    private static void pickAll(FragmentActivity form) {
        // The office comes first because the region picker refuses to open without one.
        pick(form, R.id.office_button, "Kantor Pertanahan Kota Jakarta Selatan");
        pick(form, R.id.region_button, "KARET");
        pick(form, R.id.ownership_button, "Hak Milik");
    }
}
