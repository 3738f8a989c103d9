/*
 * Robolectric tests log a user in, launch the main menu and check the result through started
 * intents, views, dialogs found by tag, Firebase analytics events, UserConfig and OneSignalConfig.
 * Server state is read and changed through the JSON from server().data(): the "notifications",
 * "updater" and "subscriptions" entries. The offer and subscribedPlayerId helpers are the only
 * ones that write the offer and read subscriptions. Several tests launch or pause and resume the
 * same menu more than once, then call finishBackground, because the asserted effects are only
 * checked after that work has run.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;

import id.go.pelreria.sentuh.activity.CertificateActivity;
import id.go.pelreria.sentuh.activity.FileActivity;
import id.go.pelreria.sentuh.activity.MainMenuActivity;
import id.go.pelreria.sentuh.activity.MainMenuActivity_;
import id.go.pelreria.sentuh.activity.NotificationActivity;
import id.go.pelreria.sentuh.activity.PlotAreaActivity;
import id.go.pelreria.sentuh.activity.ScanQrCodePermissionActivity;
import id.go.pelreria.sentuh.activity.SearchAreaLocationActivity;
import id.go.pelreria.sentuh.activity.ServiceInfoActivity;
import id.go.pelreria.sentuh.activity.SettingActivity;
import id.go.pelreria.sentuh.config.OneSignalConfig;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.fragment.UpdaterDialogFragment;
import id.go.pelreria.sentuh.repository.AuthRepositoryException;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main menu as the launcher shows it to a logged-in user: its screens, badge, push and updates. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends ServerTestBase {
    /**
     * The application context; configs built on it must see the values the activities store, which
     * the asserts on UserConfig and OneSignalConfig rely on.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void menuButtonsOpenTheirScreens() throws Exception {
        logIn("budi", "budi123");
        Activity menu = launch().get();
        assertFalse(menu.isFinishing());

        // The button ids and the screens below are parallel arrays: index i of one must match
        // index i of the other, so a new button needs its screen at the same index.
        int[] buttons = {R.id.notif_action, R.id.file_info_button, R.id.certificate_info_button, R.id.service_info_button,
                R.id.area_location_button, R.id.plot_area_button, R.id.scan_qrcode_button, R.id.setting_action};
        Class<?>[] screens = {NotificationActivity.class, FileActivity.class, CertificateActivity.class, ServiceInfoActivity.class,
                SearchAreaLocationActivity.class, PlotAreaActivity.class, ScanQrCodePermissionActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each started intent is also built and set up, so a screen that fails while being
            // created with that intent fails this test too.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }
        finishBackground();
    }

    @Test
    public void badgeShowsUnreadCountAndFollowsPushes() throws Exception {
        logIn("budi", "budi123");
        Activity menu = launch().get();
        TextView badge = menu.findViewById(R.id.badge_view);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The test server's data holds two unread notifications for this user, so the badge starts
        // visible with "2".
        assertEquals("2", badge.getText().toString());

        // Every notification on the server is marked read with "T" before the push arrives. After
        // the background work runs, the badge must be INVISIBLE rather than GONE.
        for (JsonElement n : server().data().getAsJsonArray("notifications")) {
            ((JsonObject) n).addProperty("ReadStatus", "T");
        }
        assertTrue(OneSignal.receiveNotification("Berkas", "Berkas Anda selesai"));
        finishBackground();
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void playerIdIsSentOnceAfterLogIn() throws Exception {
        logIn("budi", "budi123");
        launch();
        // The OneSignal user id is compared with what the server received for budi and with what
        // was stored locally along with the username.
        String playerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        assertEquals(playerId, subscribedPlayerId("budi"));
        OneSignalConfig stored = new OneSignalConfig(context);
        assertEquals(playerId, stored.getPlayerId());
        assertEquals("budi", stored.getUsername());

        // With "subscriptions" removed, a second launch must send nothing new. subscribedPlayerId
        // then returns null because the array is missing, not because no entry matches.
        server().data().remove("subscriptions");
        launch();
        assertNull(subscribedPlayerId("budi"));
    }

    @Test
    public void subscriptionIsSentAgainOnlyForAnotherUser() throws Exception {
        logIn("budi", "budi123");
        OneSignalConfig stored = new OneSignalConfig(context);
        // The stored id differs from the current one only in letter case. Because the username
        // also matches, the assert below requires that launching sends no subscription.
        stored.savePlayerId(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId().toUpperCase());
        stored.saveUsername("budi");
        launch();
        assertNull(subscribedPlayerId("budi"));

        // A different user with the same stored id must trigger a new subscription. The reused
        // OneSignalConfig then reports "sari", so each read reflects the latest stored value.
        logIn("sari", "sari123");
        launch();
        assertEquals(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId(), subscribedPlayerId("sari"));
        assertEquals("sari", stored.getUsername());
    }

    @Test
    public void updateOpensTheOfferedUrlInTheStore() throws Exception {
        logIn("budi", "budi123");
        offer("1.1", false);
        MainMenuActivity_ menu = launch().get();
        // The dialog's message must be exactly the upgradeInfo text the server offers.
        assertEquals(server().data().getAsJsonObject("updater").get("upgradeInfo").getAsString(), message(menu, "updater_dialog"));

        press(menu, "updater_dialog", DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page for this app's package id and targets the store
        // app's package directly.
        assertEquals("market://details?id=id.go.pelreria.sentuh", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        // Only the latest logged event is checked, so no other analytics event may be logged after
        // the updater's screen view.
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(menu).getLoggedEvents();
        Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("screen_view", last.first);
        assertEquals(menu.getString(R.string.analytics_app_updater_screen), last.second.getString("screen_name"));
    }

    /** "Next time" keeps the dialog away for that version only; a newer or a forced offer shows it again. */
    @Test
    public void ignoredUpdateStaysAwayUntilNewerOrForced() throws Exception {
        logIn("budi", "budi123");
        offer("1.1", false);
        ActivityController<MainMenuActivity_> controller = launch();
        // The negative button stores the offered version, here "1.1", as the ignored one.
        press(controller.get(), "updater_dialog", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1.1", new UserConfig(context).getIgnoreUpdateVersion());

        // Pausing and resuming checks again, and the same ignored version must not bring back a
        // dialog.
        controller.pause().resume();
        finishBackground();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("updater_dialog"));

        // A newer version, "1.2", differs from the ignored "1.1", so the dialog shows again and
        // the new version becomes the ignored one.
        offer("1.2", false);
        controller.pause().resume();
        finishBackground();
        press(controller.get(), "updater_dialog", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1.2", new UserConfig(context).getIgnoreUpdateVersion());

        // A forced offer shows the dialog despite "1.2" being ignored, hides its negative button
        // and clears the ignored version to null.
        offer("1.2", true);
        controller.pause().resume();
        finishBackground();
        AlertDialog forced = dialog(controller.get(), "updater_dialog");
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertNull(new UserConfig(context).getIgnoreUpdateVersion());
    }

    /** A check that ends after the user left still brings the dialog back, and a resume adds no second one. */
    @Test
    public void updateDialogShowsOnceAfterStopAndResume() throws Exception {
        logIn("budi", "budi123");
        offer("1.1", true);
        // hold is called before the activity is built and release only after it is paused, saved
        // and stopped, so the update check cannot end while the activity is still in front.
        hold();
        ActivityController<MainMenuActivity_> controller = Robolectric.buildActivity(MainMenuActivity_.class,
                MainMenuActivity.newIntent(context)).setup();
        controller.pause().saveInstanceState(new Bundle()).stop();
        release();
        finishBackground();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("updater_dialog"));

        controller.restart().resume();
        finishBackground();
        controller.pause().resume();
        finishBackground();
        // After a restart and another pause and resume, with background work run each time,
        // exactly one UpdaterDialogFragment may be attached.
        long shown = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UpdaterDialogFragment).count();
        assertEquals(1, shown);
    }

    @Test
    public void loggedInNeedsRefreshTokenAndUsername() throws Exception {
        UserConfig userConfig = new UserConfig(context);
        // Logged-in status needs both a token and a non-empty username: deleting the token or
        // saving an empty username each turns it false.
        assertFalse(userConfig.isLoggedIn());
        logIn("budi", "budi123");
        assertTrue(userConfig.isLoggedIn());
        userConfig.deleteToken();
        assertFalse(userConfig.isLoggedIn());
        logIn("budi", "budi123");
        userConfig.saveUsername("");
        assertFalse(userConfig.isLoggedIn());
    }

    @Test(expected = AuthRepositoryException.class)
    public void rejectedRefreshTokenIsAnAuthFailure() throws Exception {
        logIn("budi", "budi123");
        // After server().reset(), the refresh call must throw AuthRepositoryException, as the
        // annotation expects, rather than return normally.
        server().reset();
        new RefreshTokenRepository(context).refreshTokenAndSave();
    }

    /**
     * Edits the shared updater object in place. The offer only takes effect the next time the menu
     * checks, on launch or on pause and resume.
     */
    private static void offer(String version, boolean forced) {
        JsonObject updater = server().data().getAsJsonObject("updater");
        updater.addProperty("newAppVersion", version);
        updater.addProperty("forceUpgrade", forced);
    }

    /**
     * Scans "subscriptions" in order and returns the PlayerId of the first entry whose UserName
     * matches. It returns null when the array is missing or no entry matches, and an entry without
     * UserName makes get return null and the call throw.
     */
    private static String subscribedPlayerId(String username) {
        JsonArray subscriptions = server().data().getAsJsonArray("subscriptions");
        for (int i = 0; subscriptions != null && i < subscriptions.size(); i++) {
            JsonObject s = subscriptions.get(i).getAsJsonObject();
            if (username.equals(s.get("UserName").getAsString())) {
                return s.get("PlayerId").getAsString();
            }
        }
        return null;
    }
}
