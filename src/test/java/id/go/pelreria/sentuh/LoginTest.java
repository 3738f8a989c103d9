/*
 * Robolectric tests drive LoginActivity through its username and password fields and login button,
 * then check the outcome. Success should start MainMenuActivity_ and fill UserConfig. Empty input
 * should mark both fields as required, and a rejected password should show a "login_failed"
 * message, even when the rejection arrives while the activity is stopped. Each test builds a fresh
 * activity through submit or its own controller. Results that come later are awaited with
 * waitUntil or the hold, release and finishBackground helpers of ServerTestBase before anything is
 * asserted.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import id.go.pelreria.sentuh.activity.LoginActivity;
import id.go.pelreria.sentuh.activity.MainMenuActivity_;
import id.go.pelreria.sentuh.config.UserConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

    @Test
    public void goodPasswordOpensMainMenu() {
        LoginActivity activity = submit("budi", "budi123");
        // The login finishes after the click returns, so the started intent and stored values are
        // read only once the activity reports that it is finishing.
        waitUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuActivity_.class.getName(), next.getComponent().getClassName());
        UserConfig userConfig = new UserConfig(activity);
        assertTrue(userConfig.isLoggedIn());
        assertEquals("budi", userConfig.getUsername());
        // These expected values are what the test server returns for user budi; the token itself
        // is only required to be non-empty, since its value changes per login.
        assertEquals("3174012503800001", userConfig.getIdentityNumber());
        assertEquals("Bearer", userConfig.getTokenType());
        assertFalse(userConfig.getAccessToken().isEmpty());
        // The day is formatted as a two-digit day, the full Indonesian month name and a four-digit
        // year. The last-login text only has to start with the label filled with that date, so
        // anything after it, such as a time, is not checked.
        String today = new SimpleDateFormat("dd MMMM yyyy", new Locale("in", "ID")).format(new Date());
        assertTrue(userConfig.getLastLogin().startsWith(activity.getString(R.string.lbl_last_logged_in, today)));
    }

    @Test
    public void emptyFieldsAreMarkedRequired() {
        LoginActivity activity = submit("", "");
        String required = activity.getString(R.string.lbl_required_field);
        assertEquals(required, error(activity, R.id.username_view));
        assertEquals(required, error(activity, R.id.password_view));
        // The switcher still showing child 0 means empty input never moved it to another child.
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.switcher)).getDisplayedChild());
    }

    @Test
    public void badPasswordShowsLoginFailed() {
        LoginActivity activity = submit("budi", "salah");
        assertEquals(activity.getString(R.string.msg_login_failed), message(activity, "login_failed"));
        // A rejected password must leave the activity open and store no login, so a later test
        // starts logged out.
        assertFalse(activity.isFinishing());
        assertFalse(new UserConfig(activity).isLoggedIn());
    }

    @Test
    public void failureWhileAwayShowsOnReturn() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.username_view)).setText("budi");
        ((EditText) controller.get().findViewById(R.id.password_view)).setText("salah");
        // The click happens between hold and release. The activity is paused, its state saved and
        // stopped before release. It is restarted only after finishBackground, so the failure
        // message must appear after the return, not while away.
        hold();
        controller.get().findViewById(R.id.login_button).performClick();
        controller.pause().saveInstanceState(new Bundle()).stop();
        release();
        finishBackground();
        controller.restart().resume();
        assertEquals(controller.get().getString(R.string.msg_login_failed), message(controller.get(), "login_failed"));
    }

    /**
     * Builds and sets up a new activity, fills both fields, clicks login and returns at once
     * without waiting. Each caller decides what to wait for.
     */
    private static LoginActivity submit(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_view)).setText(username);
        ((EditText) activity.findViewById(R.id.password_view)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }
}
