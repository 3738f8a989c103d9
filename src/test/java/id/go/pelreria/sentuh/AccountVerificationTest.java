/*
 * Drives the identity verification flow of AccountWniVerificationActivity under Robolectric,
 * against the test server that server() exposes. Tests log in, open the form from the settings
 * screen or straight from its intent, fill fields, pick the four region levels and take photos.
 * Dialog buttons are pressed by tag, and each test then reads either the request the server stored
 * or the dialog the form shows. Several tests stall the app's background work, using hold and
 * release, a collecting BackgroundExecutor or a lifecycle callback, so that results land while the
 * activity is stopped or being recreated. The private helpers build a request, open the form or
 * the code screen, list open file descriptors and pick regions.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.JsonObject;

import id.go.pelreria.sentuh.activity.AccountWniVerificationActivity;
import id.go.pelreria.sentuh.activity.SettingActivity;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.UserVerification;
import id.go.pelreria.sentuh.repository.AccountVerificationRepository;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The identity verification request (the form of AccountWniVerificationActivity) and verifying with its code. */
@RunWith(RobolectricTestRunner.class)
public class AccountVerificationTest extends ServerTestBase {

    /**
     * Fills the whole form as a user would, then checks the guards met on the way and the request
     * the server receives.
     */
    @Test
    public void requestIsSentWithRegionAndPhotos() throws Exception {
        logIn("andi", "andi123");
        AppCompatActivity form = openVerification();
        FragmentManager fm = form.getSupportFragmentManager();
        text(form, R.id.name_view, "Andi Pratama");
        text(form, R.id.identity_number_view, "3174021506950003");
        text(form, R.id.phone_number_view, "081234567890");

        // Opening the district list before a province is chosen must only show the
        // province-incomplete notice. The regions are then picked in order, from province down to
        // village.
        form.findViewById(R.id.district_view).performClick();
        finishBackground();
        assertNotNull(fm.findFragmentByTag("inform_province_incomplete"));
        pickRegion(form, R.id.province_view, "DKI JAKARTA");
        pickRegion(form, R.id.district_view, "KOTA JAKARTA SELATAN");
        pickRegion(form, R.id.sub_district_view, "SETIABUDI");
        pickRegion(form, R.id.village_view, "KARET");
        assertEquals("KARET", text(form, R.id.village_view));

        // After the capture made with 1600, the file takePhoto returned is gone and the first file
        // in the app's pictures folder must be at most 512 * 1024 = 524288 bytes. The capture made
        // with 300 keeps its file, so the folder then holds exactly two.
        File pictures = form.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File selfie = takePhoto(form, R.id.selfie_photo_view, "capture_photo", 1600);
        assertFalse(selfie.exists());
        File resized = pictures.listFiles()[0];
        assertTrue(resized.length() <= 512 * 1024);
        assertTrue(takePhoto(form, R.id.identity_photo_view, "capture_photo", 300).exists());
        assertEquals(2, pictures.listFiles().length);
        assertEquals(View.VISIBLE, form.findViewById(R.id.identity_delete_button).getVisibility());

        // Going back with filled fields asks before discarding; choosing item 0 of that dialog
        // must keep the form open.
        form.onBackPressed();
        finishBackground();
        choose(form, "confirm_discard_form", 0);
        assertFalse(form.isFinishing());

        // The stored request must name the logged-in user, the typed identity number, the
        // village's region id 3174021001 and a Foto value of 2 for the two photos. The success
        // message must quote the code the server stored under Kode.
        form.findViewById(R.id.submit_button).performClick();
        finishBackground();
        press(form, "confirm_send_verification", DialogInterface.BUTTON_POSITIVE);
        JsonObject request = server().data().getAsJsonArray("verifications").get(0).getAsJsonObject();
        assertEquals("andi", request.get("UserName").getAsString());
        assertEquals("3174021506950003", request.get("identityNumber").getAsString());
        assertEquals("3174021001", request.get("wilayahId").getAsString());
        assertEquals(2, request.get("Foto").getAsInt());
        assertTrue(message(form, "send_verification_success").contains(request.get("Kode").getAsString()));
        // Confirming the success dialog closes the form.
        press(form, "send_verification_success", DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
    }

    /**
     * Sends a request first, then enters codes on the code screen that the form's first menu item
     * opens.
     */
    @Test
    public void codeOfTheRequestVerifiesTheAccount() throws Exception {
        logIn("andi", "andi123");
        // The request is made straight through the repository, so its code can be read from the
        // server's stored verification before the form is opened.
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
        assertEquals("Kode verifikasi salah", message(form, "account_verification_failed"));
        press(form, "account_verification_failed", DialogInterface.BUTTON_POSITIVE);

        ((EditText) screen.findViewById(R.id.verification_code_view)).setText(code);
        screen.findViewById(R.id.submit_button).performClick();
        finishBackground();
        // Success closes the form and leaves the user logged out, so checking the verified account
        // needs a fresh login. The settings screen must then show the identity number and hide the
        // verification button.
        press(form, "account_verification_success", DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertFalse(new UserConfig(form).isLoggedIn());

        logIn("andi", "andi123");
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3174021506950003", text(setting, R.id.user_identity_view));
        assertEquals(View.GONE, setting.findViewById(R.id.account_verification_button).getVisibility());
    }

    @Test
    public void photosStillShowAfterTheScreenRotates() throws Exception {
        logIn("andi", "andi123");
        ActivityController<AccountWniVerificationActivity> controller = formController();
        // The drawable's ConstantState is compared because getDrawable returns a new Drawable
        // object on each call, while drawables from one resource share their constant state. A
        // state equal to the placeholder's therefore means the placeholder is still shown.
        takePhoto(controller.get(), R.id.selfie_photo_view, "capture_photo", 300);
        Drawable.ConstantState placeholder = controller.get().getDrawable(R.drawable.img_selfie_placeholder).getConstantState();

        // After recreate, the delete button must be visible at once, while the photo itself may
        // load later; hence the wait.
        controller.recreate();
        finishBackground();
        ImageView selfie = controller.get().findViewById(R.id.selfie_photo_view);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.selfie_delete_button).getVisibility());
        waitUntil(() -> selfie.getDrawable().getConstantState() != placeholder);
    }

    @Test
    public void resizedPhotoIsNotLeftOpen() throws Exception {
        logIn("andi", "andi123");
        AppCompatActivity form = formController().get();
        takePhoto(form, R.id.selfie_photo_view, "capture_photo", 1600);
        File resized = form.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0];
        // The path is made canonical because the links under /proc/self/fd point to resolved
        // absolute paths, so a path in another form would never match and the wait would end at
        // once.
        Path path = resized.getCanonicalFile().toPath();
        // The form's image loader reads the file for a moment; the app must not keep it open.
        waitUntil(() -> !openFiles().contains(path));
    }

    @Test
    public void verificationGoesOnWhileTheScreenRotates() throws Exception {
        logIn("andi", "andi123");
        ActivityController<AccountWniVerificationActivity> controller = formController();
        View screen = codeScreen(controller.get(), "salah");
        // The check runs in the moment of the rotation when the retained screen has left the old
        // activity and not yet joined the new one.
        List<Runnable> tasks = new ArrayList<>();
        // Background tasks are collected instead of run, so the submit click only queues the
        // check.
        BackgroundExecutor.setExecutor(tasks::add);
        screen.findViewById(R.id.submit_button).performClick();
        // The callback runs the queued tasks when the old activity reports DESTROYED inside
        // recreate. It is removed right after, so that later lifecycle changes do not run the
        // tasks again; finishBackground then lets the remaining work end before the dialog is read
        // on the new activity.
        ActivityLifecycleCallback rotating = (activity, stage) -> {
            if (stage == Stage.DESTROYED) {
                tasks.forEach(Runnable::run);
            }
        };
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(rotating);
        controller.recreate();
        ActivityLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(rotating);
        finishBackground();
        assertEquals("Kode verifikasi salah", message(controller.get(), "account_verification_failed"));
    }

    @Test
    public void resultArrivingWhileTheAppIsAwayShowsOnReturn() throws Exception {
        logIn("andi", "andi123");
        ActivityController<AccountWniVerificationActivity> controller = formController();
        View screen = codeScreen(controller.get(), "salah");
        // The click is made while background work is held, and the activity is stopped with saved
        // state before release, so the result can only come while the screen is away. The failure
        // dialog must still appear after start and resume.
        hold();
        screen.findViewById(R.id.submit_button).performClick();
        controller.pause().saveInstanceState(new Bundle()).stop();
        release();
        finishBackground();
        controller.start().resume();
        assertEquals("Kode verifikasi salah", message(controller.get(), "account_verification_failed"));
    }

    /** A request as the form sends it, through the app's repository. */
    private static void requestVerification(String identityNumber) throws Exception {
        // Both photo fields point at one small file in the cache folder, and the region id is the
        // same village id the form test expects. The repository's result must not be an error, or
        // the test stops here.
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

    /**
     * Reaches the form the way a user does, through the settings screen's verification button;
     * next gives the activity that click started.
     */
    private static AppCompatActivity openVerification() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.account_verification_button).performClick();
        return next(setting);
    }

    /**
     * Builds the form straight from its intent and runs it through setup, so a test can later
     * pause, stop or recreate it through the controller.
     */
    private static ActivityController<AccountWniVerificationActivity> formController() {
        return Robolectric.buildActivity(AccountWniVerificationActivity.class,
                AccountWniVerificationActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
    }

    /** Opens the code screen from the form's toolbar and types the code. */
    private static View codeScreen(AppCompatActivity form, String code) {
        shadowOf(form).clickMenuItem(Menu.FIRST);
        finishBackground();
        View screen = form.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        ((EditText) screen.findViewById(R.id.verification_code_view)).setText(code);
        return screen;
    }

    /** The files this process holds open (Linux). */
    private static List<Path> openFiles() {
        // Each entry of /proc/self/fd is a symbolic link to what that descriptor refers to. The
        // directory stream's own descriptor is among them, but its target is the fd folder itself,
        // not a file of the app.
        List<Path> open = new ArrayList<>();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    open.add(Files.readSymbolicLink(fd));
                } catch (IOException closedMeanwhile) {
                    // The descriptor closed while the list was read.
                }
            }
        } catch (IOException e) {
            // If the folder itself cannot be opened, as on a system without /proc, the test ends
            // with an unchecked exception.
            throw new UncheckedIOException(e);
        }
        return open;
    }

    /**
     * Opens the list for one region level and clicks every row whose item equals the name. The
     * loop does not stop at a match, so each duplicate would be clicked, and with no match no row
     * is clicked.
     */
    private static void pickRegion(AppCompatActivity form, int view, String name) {
        form.findViewById(view).performClick();
        // The list is loaded in the background, so finishBackground runs before its rows are read,
        // and again after the click so the choice is applied.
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
     * Setter twin of the base class's text reader; the cast fails if the id is not an EditText.
     */
    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
