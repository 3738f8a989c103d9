package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;

import id.go.pelreria.sentuh.activity.AccountWniVerificationActivity;
import id.go.pelreria.sentuh.activity.SettingActivity;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.UserVerification;
import id.go.pelreria.sentuh.repository.AccountVerificationRepository;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The identity verification request (the form of AccountWniVerificationActivity) and verifying with its code. */
@RunWith(RobolectricTestRunner.class)
public class AccountVerificationTest extends ServerTestBase {

    @Test
    public void requestIsSentWithRegionAndPhotos() throws Exception {
        logIn("andi", "andi123");
        AppCompatActivity form = openVerification();
        FragmentManager fm = form.getSupportFragmentManager();
        text(form, R.id.name_view, "Andi Pratama");
        text(form, R.id.identity_number_view, "3174021506950003");
        text(form, R.id.phone_number_view, "081234567890");

        form.findViewById(R.id.district_view).performClick();
        finishBackground();
        assertNotNull(fm.findFragmentByTag("inform_province_incomplete"));
        pickRegion(form, R.id.province_view, "DKI JAKARTA");
        pickRegion(form, R.id.district_view, "KOTA JAKARTA SELATAN");
        pickRegion(form, R.id.sub_district_view, "SETIABUDI");
        pickRegion(form, R.id.village_view, "KARET");
        assertEquals("KARET", ((TextView) form.findViewById(R.id.village_view)).getText().toString());

        File pictures = form.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File selfie = takePhoto(form, R.id.selfie_photo_view, 1600);
        assertFalse(selfie.exists());
        File resized = pictures.listFiles()[0];
        assertTrue(resized.length() <= 512 * 1024);
        assertTrue(takePhoto(form, R.id.identity_photo_view, 300).exists());
        assertEquals(2, pictures.listFiles().length);
        assertEquals(View.VISIBLE, form.findViewById(R.id.identity_delete_button).getVisibility());

        form.onBackPressed();
        finishBackground();
        dialog(fm, "confirm_discard_form").getListView().performItemClick(null, 0, 0);
        finishBackground();
        assertFalse(form.isFinishing());

        form.findViewById(R.id.submit_button).performClick();
        finishBackground();
        press(fm, "confirm_send_verification", DialogInterface.BUTTON_POSITIVE);
        JsonObject request = server().data().getAsJsonArray("verifications").get(0).getAsJsonObject();
        assertEquals("andi", request.get("UserName").getAsString());
        assertEquals("3174021506950003", request.get("identityNumber").getAsString());
        assertEquals("3174021001", request.get("wilayahId").getAsString());
        assertEquals(2, request.get("Foto").getAsInt());
        TextView message = dialog(fm, "send_verification_success").findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(request.get("Kode").getAsString()));
        press(fm, "send_verification_success", DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
    }

    @Test
    public void codeOfTheRequestVerifiesTheAccount() throws Exception {
        logIn("andi", "andi123");
        requestVerification("3174021506950003");
        String code = server().data().getAsJsonArray("verifications").get(0).getAsJsonObject().get("Kode").getAsString();
        AppCompatActivity form = openVerification();
        shadowOf(form).clickMenuItem(Menu.FIRST);
        finishBackground();
        FragmentManager fm = form.getSupportFragmentManager();
        View screen = fm.findFragmentById(R.id.content_frame).getView();

        ((EditText) screen.findViewById(R.id.verification_code_view)).setText("salah");
        screen.findViewById(R.id.submit_button).performClick();
        finishBackground();
        TextView refused = dialog(fm, "account_verification_failed").findViewById(android.R.id.message);
        assertEquals("Kode verifikasi salah", refused.getText().toString());
        press(fm, "account_verification_failed", DialogInterface.BUTTON_POSITIVE);

        ((EditText) screen.findViewById(R.id.verification_code_view)).setText(code);
        screen.findViewById(R.id.submit_button).performClick();
        finishBackground();
        press(fm, "account_verification_success", DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertFalse(new UserConfig(form).isLoggedIn());

        logIn("andi", "andi123");
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3174021506950003", ((TextView) setting.findViewById(R.id.user_identity_view)).getText().toString());
        assertEquals(View.GONE, setting.findViewById(R.id.account_verification_button).getVisibility());
    }

    /** A request as the form sends it, through the app's repository. */
    private static void requestVerification(String identityNumber) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserVerification data = new UserVerification();
        File photo = new File(context.getCacheDir(), "foto.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        data.setSelfiePhoto(photo.getPath());
        data.setIdentityCardPhoto(photo.getPath());
        data.setName("Andi Pratama");
        data.setIdentityNumber(identityNumber);
        data.setPhoneNumber("081234567890");
        data.setRegionId("3174021001");
        data.setNationality("Indonesia");
        data.setIdentityType("KTP");
        assertFalse(new AccountVerificationRepository(context).sendVerificationRequestForWNI(data).isError());
    }

    private static AppCompatActivity openVerification() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.account_verification_button).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        return Robolectric.buildActivity(AccountWniVerificationActivity.class, next).setup().get();
    }

    private static void pickRegion(AppCompatActivity form, int view, String name) {
        form.findViewById(view).performClick();
        finishBackground();
        ListView list = form.findViewById(R.id.content_frame).findViewById(R.id.list_view);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        finishBackground();
    }

    /**
     * Plays the user and the camera app: the permission asked at the first capture, a noisy JPEG of
     * the given size written where the app asked, then OK on the photo dialog.
     */
    private static File takePhoto(AppCompatActivity form, int view, int size) throws Exception {
        nextSecond();
        form.findViewById(view).performClick();
        finishBackground();
        FragmentManager fm = form.getSupportFragmentManager();
        boolean granted = form.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        dialog(fm, "capture_photo").findViewById(R.id.capture_button).performClick();
        if (!granted) {
            ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(form).getNextStartedActivity().getAction());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }

        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage photo = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(size);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                photo.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        File original = new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        ImageIO.write(photo, "jpg", original);
        assertEquals(size > 1000, original.length() > 512 * 1024);
        nextSecond();
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        finishBackground();
        press(fm, "capture_photo", DialogInterface.BUTTON_POSITIVE);
        return original;
    }

    /** The app names its photos by the second; a user takes more than one to take a photo. */
    private static void nextSecond() {
        long second = new Date().getTime() / 1000;
        waitUntil(() -> new Date().getTime() / 1000 > second);
    }

    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static AlertDialog dialog(FragmentManager fm, String tag) {
        return (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    private static void press(FragmentManager fm, String tag, int button) {
        dialog(fm, tag).getButton(button).performClick();
        finishBackground();
    }
}
