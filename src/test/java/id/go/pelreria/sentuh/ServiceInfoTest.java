package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import id.go.pelreria.sentuh.activity.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceInfoTest extends ServerTestBase {

    @Test
    public void listsTheServices() throws Exception {
        logIn("budi", "budi123");
        AppCompatActivity info = fromMainMenu();
        ListView list = info.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Roya (Penghapusan Hak Tanggungan)", ((TextView) list.getAdapter().getView(3, null, list)
                .findViewById(R.id.service_name_view)).getText().toString());
    }

    @Test
    public void failedLoadShowsFailureDialog() throws Exception {
        logIn("budi", "budi123");
        // The server forgets every session, so the app's next request is refused.
        server().reset();
        AppCompatActivity info = fromMainMenu();
        waitUntil(() -> info.getSupportFragmentManager().findFragmentByTag("get_service_info_failed") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) info.getSupportFragmentManager()
                .findFragmentByTag("get_service_info_failed")).getDialog();
        assertEquals(info.getString(R.string.msg_unauthorized_access, 401),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing());
    }

    private static AppCompatActivity fromMainMenu() throws Exception {
        Activity main = open(MainMenuActivity.newIntent(RuntimeEnvironment.getApplication()));
        main.findViewById(R.id.service_info_button).performClick();
        return (AppCompatActivity) open(shadowOf(main).getNextStartedActivity());
    }

    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }
}
