/*
 * Checks the service information screen from the main menu: it lists five services once loaded,
 * and when the server has forgotten the session it shows a 401 failure dialog whose OK closes the
 * screen.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceInfoTest extends ServerTestBase {

    @Test
    public void listsTheServices() throws Exception {
        logIn("budi", "budi123");
        AppCompatActivity info = fromMainMenu(R.id.service_info_button);
        ListView list = info.findViewById(R.id.list_view);
        // The adapter is set only after loading, so it is awaited.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        // Row 3 is the fourth service in the list.
        assertEquals("Roya (Penghapusan Hak Tanggungan)", text(list.getAdapter().getView(3, null, list), R.id.service_name_view));
    }

    @Test
    public void failedLoadShowsFailureDialog() throws Exception {
        logIn("budi", "budi123");
        // The server forgets every session, so the app's next request is refused.
        server().reset();
        AppCompatActivity info = fromMainMenu(R.id.service_info_button);
        // The expected text is msg_unauthorized_access formatted with 401.
        assertEquals(info.getString(R.string.msg_unauthorized_access, 401), message(info, "get_service_info_failed"));

        press(info, "get_service_info_failed", Dialog.BUTTON_POSITIVE);
        assertTrue(info.isFinishing());
    }
}
