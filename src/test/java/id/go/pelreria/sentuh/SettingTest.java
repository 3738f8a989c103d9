/*
 * Robolectric tests of the settings screen opened through the main menu's setting action. For budi
 * it must show the account details and hide verification, while andi gets a verification button
 * that starts the WNI verification screen. Logging out must finish settings, end the OneSignal
 * subscription and make the next launch go to login. Changing the password is checked for empty
 * fields, a mismatched confirmation, a wrong old password and success, which clears the saved
 * login.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OneSignal;

import id.go.pelreria.sentuh.activity.AccountWniVerificationActivity;
import id.go.pelreria.sentuh.activity.LoginActivity;
import id.go.pelreria.sentuh.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen as the main menu opens it: the account, log out and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends ServerTestBase {
    /**
     * The application context reads the saved login through UserConfig.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsShowTheAccount() throws Exception {
        logIn("budi", "budi123");
        Activity setting = openSetting();
        assertEquals("@budi", text(setting, R.id.username_view));
        // The shown last login must equal the stored value and must not be built from a missing
        // one.
        assertEquals(new UserConfig(context).getLastLogin(), text(setting, R.id.last_login_view));
        assertFalse(text(setting, R.id.last_login_view).contains("null"));
        assertEquals("Versi 1.0", text(setting, R.id.version_view));
        assertEquals("3174012503800001", text(setting, R.id.user_identity_view));
        // budi needs no verification, so the button is gone.
        assertEquals(View.GONE, setting.findViewById(R.id.account_verification_button).getVisibility());

        // Logging in as andi and reopening settings replaces the stored account.
        logIn("andi", "andi123");
        setting = openSetting();
        assertEquals(View.GONE, setting.findViewById(R.id.identity_status_view).getVisibility());
        setting.findViewById(R.id.account_verification_button).performClick();
        assertEquals(AccountWniVerificationActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutClosesTheAppAndTheNextStartShowsLogIn() throws Exception {
        logIn("budi", "budi123");
        Activity setting = openSetting();
        setting.findViewById(R.id.logout_button).performClick();
        assertTrue(setting.isFinishing());
        // Logging out must leave the OneSignal subscription off and UserConfig logged out.
        assertFalse(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed());
        assertFalse(new UserConfig(context).isLoggedIn());

        // A fresh launch must close the menu at once and start the login screen.
        Activity menu = launch().get();
        assertTrue(menu.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordClearsTheSession() throws Exception {
        logIn("budi", "budi123");
        Activity setting = openSetting();
        setting.findViewById(R.id.change_password_button).performClick();
        AppCompatActivity screen = next(setting);
        String required = screen.getString(R.string.lbl_required_field);
        // Submitting empty fields must mark all three with the required-field error.
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals(required, error(screen, R.id.old_password_view));
        assertEquals(required, error(screen, R.id.new_password_view));
        assertEquals(required, error(screen, R.id.new_password_confirmation_view));

        // baru123 and baru12 differ, so the confirmation field gets the mismatch error.
        submit(screen, "salah", "baru123", "baru12");
        assertEquals(screen.getString(R.string.msg_password_not_match), error(screen, R.id.new_password_confirmation_view));
        submit(screen, "salah", "baru123", "baru123");
        // The wrong old password reaches the server, whose message is shown in the failure dialog.
        assertEquals("Kata sandi lama salah", message(screen, "change_password_failed"));
        press(screen, "change_password_failed", DialogInterface.BUTTON_POSITIVE);

        submit(screen, "budi123", "baru123", "baru123");
        assertEquals(screen.getString(R.string.msg_change_password_success), message(screen, "change_password_success"));
        press(screen, "change_password_success", DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertFalse(new UserConfig(context).isLoggedIn());
        // The new password must now be accepted; a RepositoryException here fails the test.
        logIn("budi", "baru123");
    }

    /** Settings as the main menu's settings action opens them. */
    private static Activity openSetting() {
        // launch waits for the menu's background work before the action is tapped.
        Activity menu = launch().get();
        menu.findViewById(R.id.setting_action).performClick();
        return next(menu);
    }

    private static void submit(Activity screen, String old, String password, String confirmation) {
        ((EditText) screen.findViewById(R.id.old_password_view)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password_view)).setText(password);
        ((EditText) screen.findViewById(R.id.new_password_confirmation_view)).setText(confirmation);
        screen.findViewById(R.id.submit_button).performClick();
        // The result of the submit, whether a dialog or a field error, is in place before the
        // caller checks it.
        finishBackground();
    }
}
