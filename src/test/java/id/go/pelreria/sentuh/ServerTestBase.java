package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.PicassoProvider;

import id.go.pelreria.sentuh.activity.MainMenuActivity;
import id.go.pelreria.sentuh.activity.MainMenuActivity_;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.SignInRepository;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import restserver.RestServer;

/**
 * Base of the Robolectric tests: the REST server stand-in runs in-process on a free port of
 * 127.0.0.1, the app is pointed at it through api.server, and its state is back to the data file
 * before each test. Below it, the steps of a user that the tests share.
 */
public abstract class ServerTestBase {
    private static RestServer server;
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static final AtomicInteger running = new AtomicInteger();
    private static volatile CountDownLatch gate = new CountDownLatch(0);

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = RestServer.start(0);
        } else {
            server.reset();
        }
        System.setProperty("api.server", "http://127.0.0.1:" + server.port());
        // The manifest's provider gives Picasso its context on a device; Robolectric creates no
        // providers by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // FileProvider keeps the roots it read for the whole process, but each test has its own
        // files directory.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The app's @Background tasks run here, counted, so that finishBackground can wait for them,
        // and held back while hold() is in force.
        release();
        BackgroundExecutor.setExecutor(task -> {
            running.incrementAndGet();
            CountDownLatch held = gate;
            pool.execute(() -> {
                try {
                    held.await();
                    task.run();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    protected static RestServer server() {
        return server;
    }

    /** Logs a user of the data file in the way the log-in screen does, keeping the token. */
    protected static void logIn(String username, String password) throws RepositoryException {
        new SignInRepository(RuntimeEnvironment.getApplication()).loginAndSaveToken(username, password);
    }

    // ---- Waiting

    /** Holds the @Background tasks started from now on until release(), as a slow network would. */
    protected static void hold() {
        gate = new CountDownLatch(1);
    }

    /** Lets the held @Background tasks run. */
    protected static void release() {
        gate.countDown();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the app's @Background threads work, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's @Background tasks finish, with what they hand to the main looper and start from there. */
    protected static void finishBackground() {
        do {
            waitUntil(() -> running.get() == 0);
            idle();
        } while (running.get() != 0);
    }

    // ---- Screens

    /** Builds and sets up the activity that the intent names, as Android would start it. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A start(Intent intent) {
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one started last. */
    protected static <A extends Activity> A next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The main menu as the launcher starts it, once its background work is done. */
    protected static ActivityController<MainMenuActivity_> launch() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainMenuActivity_> menu = Robolectric.buildActivity(MainMenuActivity_.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        finishBackground();
        return menu;
    }

    /** Opens the main menu, taps the button and starts the screen it opens. */
    protected static <A extends Activity> A fromMainMenu(int button) {
        Activity menu = start(MainMenuActivity.newIntent(RuntimeEnvironment.getApplication()));
        menu.findViewById(button).performClick();
        return next(menu);
    }

    // ---- Views

    /** The text of the TextView with the id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the id under the view (a row, a page). */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The error the field with the id shows, or null. */
    protected static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    // ---- Dialogs (of DialogFragments shown under a tag)

    /** The dialog shown under the tag, once it is there. */
    protected static AlertDialog dialog(FragmentActivity activity, String tag) {
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The message of the dialog shown under the tag. */
    protected static String message(FragmentActivity activity, String tag) {
        return ((TextView) dialog(activity, tag).findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog and lets what it starts finish. */
    protected static void press(FragmentActivity activity, String tag, int button) {
        dialog(activity, tag).getButton(button).performClick();
        finishBackground();
    }

    /** Taps an entry of a list dialog and lets what it starts finish. */
    protected static void choose(FragmentActivity activity, String tag, int position) {
        dialog(activity, tag).getListView().performItemClick(null, position, position);
        finishBackground();
    }

    // ---- Forms

    /** Opens a picker with its button and taps the row that shows the text. */
    protected static void pick(FragmentActivity activity, int button, String text) {
        activity.findViewById(button).performClick();
        idle();
        ListView list = activity.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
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

    /** Types into the toolbar's SearchView of the menu item and taps its only suggestion. */
    protected static void pickSuggestion(Activity activity, int item, String query) {
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(item).getActionView();
        search.setQuery(query, false);
        assertEquals(1, search.getSuggestionsAdapter().getCursor().getCount());
        SearchView.SearchAutoComplete text = search.findViewById(androidx.appcompat.R.id.search_src_text);
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
    }

    /**
     * Plays the user and the camera app on a photo slot: the slot, the camera button of the capture
     * dialog shown under the tag (answering the permission request if the camera is not allowed yet),
     * a noisy JPEG of size x size written where the app asked, then OK once the dialog shows it.
     * Returns the file the camera wrote.
     */
    protected static File takePhoto(FragmentActivity form, int slot, String tag, int size) throws IOException {
        nextSecond();
        form.findViewById(slot).performClick();
        finishBackground();
        boolean granted = form.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        AlertDialog dialog = dialog(form, tag);
        dialog.findViewById(R.id.capture_button).performClick();
        if (!granted) {
            ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(form).getNextStartedActivity().getAction());
            shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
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
        File file = new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        ImageIO.write(photo, "jpg", file);
        assertEquals(size > 1000, file.length() > 512 * 1024);
        ImageView image = dialog.findViewById(R.id.image_view);
        Drawable placeholder = image.getDrawable();
        nextSecond();
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        finishBackground();
        waitUntil(() -> image.getDrawable() != placeholder);
        press(form, tag, DialogInterface.BUTTON_POSITIVE);
        return file;
    }

    /** The app names its photos by the second; a user takes more than one to take a photo. */
    private static void nextSecond() {
        long second = new Date().getTime() / 1000;
        waitUntil(() -> new Date().getTime() / 1000 > second);
    }

    /**
     * A pull sets the spinner going and, at the end of its animation, calls the layout's listener.
     * Robolectric draws nothing, so the animation never ends: the listener is called as it would.
     */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
