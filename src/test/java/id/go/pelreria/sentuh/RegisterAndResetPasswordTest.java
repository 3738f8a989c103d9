/*
 * Robolectric tests of the two forms reached from the log-in screen: registering an account and
 * then logging in with it, and asking for a password reset by email. Each test opens its form by
 * clicking a log-in button and taking the activity it started. fill sets the field values, submits
 * and finishes background work, and the outcome is then read from a dialog by its tag. Closing a
 * failure dialog leaves the form open for another try, while a success dialog's positive button
 * finishes the form.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import id.go.pelreria.sentuh.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forms the log-in screen leads to: registering an account and resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetPasswordTest extends ServerTestBase {

    @Test
    public void registeredUserCanLogIn() throws Exception {
        AppCompatActivity form = openFromLogIn(R.id.registration_button);
        // An empty submit marks each of the four fields as required.
        form.findViewById(R.id.submit_button).performClick();
        String required = form.getString(R.string.lbl_required_field);
        for (int id : new int[]{R.id.username_view, R.id.email_view, R.id.password_view, R.id.password_confirmation_view}) {
            assertEquals(required, error(form, id));
        }

        // The username is already taken and the confirmation differs by one character; the
        // mismatch is caught on the form first, and the duplicate name is only reported after the
        // confirmation is fixed.
        fill(form, R.id.username_view, "budi", R.id.email_view, "Dewi@Contoh.ID", R.id.password_view, "dewi123",
                R.id.password_confirmation_view, "dewi12");
        assertEquals(form.getString(R.string.msg_password_not_match), error(form, R.id.password_confirmation_view));
        fill(form, R.id.password_confirmation_view, "dewi123");
        assertEquals("Username budi sudah dipakai", message(form, "register_failed"));
        // Closing the failure dialog keeps the form and its values, so only the username has to
        // change.
        press(form, "register_failed", DialogInterface.BUTTON_POSITIVE);
        assertFalse(form.isFinishing());

        fill(form, R.id.username_view, "dewi");
        assertEquals(form.getString(R.string.msg_register_user_success), message(form, "register_success"));
        press(form, "register_success", DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        boolean stored = false;
        for (JsonElement user : server().data().getAsJsonArray("users")) {
            stored |= user.getAsJsonObject().get("Email").getAsString().equals("dewi@contoh.id");
        }
        assertTrue(stored);
        // Logging in with the new account shows that its password was stored as well.
        logIn("dewi", "dewi123");
    }

    @Test
    public void resetPasswordNeedsAKnownEmail() throws Exception {
        AppCompatActivity form = openFromLogIn(R.id.forgot_password_button);
        form.findViewById(R.id.submit_button).performClick();
        assertEquals(form.getString(R.string.lbl_required_field), error(form, R.id.email_view));

        fill(form, R.id.email_view, "siapa@contoh.id");
        // The server refuses an unknown address and names it in the message.
        assertEquals("Email siapa@contoh.id tidak terdaftar", message(form, "reset_password_failed"));
        press(form, "reset_password_failed", DialogInterface.BUTTON_POSITIVE);
        assertFalse(form.isFinishing());

        fill(form, R.id.email_view, "budi@contoh.id");
        assertEquals(form.getString(R.string.msg_reset_password_success), message(form, "reset_password_success"));
        press(form, "reset_password_success", DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
    }

    private static AppCompatActivity openFromLogIn(int button) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        return next(login);
    }

    /** Fills the fields (id, text pairs) and submits the form. */
    private static void fill(Activity form, Object... fields) {
        // Fields come as id then text, so i steps by two; an odd count throws at fields[i + 1],
        // and a value of the wrong type fails its cast.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) form.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        form.findViewById(R.id.submit_button).performClick();
        // finishBackground lets the request complete so that callers can read its dialog.
        finishBackground();
    }
}
