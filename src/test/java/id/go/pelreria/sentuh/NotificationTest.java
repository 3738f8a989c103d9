/*
 * Robolectric tests that log in, open the notification list from the main menu and check what
 * opening a row changes, both on screen and in the test server's stored data. Each test reaches
 * the list through notifications, which waits until the list has an adapter. rows renders the list
 * as text and marks bold rows as unread. notification reads one record from the server's data by
 * id so its read flag can be checked.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import id.go.pelreria.sentuh.activity.MainMenuActivity;
import id.go.pelreria.sentuh.activity.MainMenuActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends ServerTestBase {

    @Test
    public void openingAFileNotificationMarksItReadAndShowsTheFile() throws Exception {
        logIn("budi", "budi123");
        ActivityController<MainMenuActivity_> menu = Robolectric.buildActivity(MainMenuActivity_.class,
                MainMenuActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
        TextView badge = menu.get().findViewById(R.id.badge_view);
        // The badge is filled in after start, so the test polls until it reads 2, matching the two
        // rows expected to be unread.
        waitUntil(() -> "2".contentEquals(badge.getText()));
        AppCompatActivity notifications = notifications(menu.get());
        ListView list = notifications.findViewById(R.id.list_view);
        // Rows are listed in adapter order, and only the first two have a bold summary.
        assertEquals("Layanan loket hari Sabtu (unread); Berkas 567/2024 diproses (unread); Pembaruan aplikasi; "
                + "Berkas 1234/2023 selesai; ", rows(list));

        // Position 1 is the second row, the unread Berkas 567/2024 notification; no row view is
        // passed.
        list.performItemClick(null, 1, 0);
        // The title changes to the file number once the detail has loaded, so the wait makes the
        // tariff safe to read next.
        waitUntil(() -> "567/2024".contentEquals(notifications.getTitle()));
        assertEquals("Rp 1.250.000", text(notifications, R.id.tariff_view));
        // The server's record with id 3 is the one just opened, and its ReadStatus of T shows that
        // the read mark reached the server and not only the list.
        assertEquals("T", notification(3).getAsJsonObject().get("ReadStatus").getAsString());
        // The list updates on its own, so the test polls until the second row loses its bold
        // summary while the first row stays bold.
        waitUntil(() -> rows(list).startsWith("Layanan loket hari Sabtu (unread); Berkas 567/2024 diproses; "));

        notifications.onBackPressed();
        idle();
        // Going back restores the list's own title in the same activity that showed the file
        // number.
        assertEquals(notifications.getString(R.string.lbl_notification), notifications.getTitle().toString());
        // Pausing and resuming lets the menu refresh, and the badge is then expected to drop from
        // 2 to 1.
        menu.pause().resume();
        waitUntil(() -> "1".contentEquals(badge.getText()));
    }

    @Test
    public void otherNotificationShowsItsText() throws Exception {
        logIn("budi", "budi123");
        // Position 0 is the Saturday counter row, which carries text rather than a file.
        AppCompatActivity notifications = notifications(start(MainMenuActivity.newIntent(RuntimeEnvironment.getApplication())));
        ((ListView) notifications.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // Its text is read from the dialog tagged notification_detail instead of a file screen.
        assertEquals("Mulai bulan ini loket pelayanan buka setiap Sabtu pukul 08.00 sampai 12.00.",
                message(notifications, "notification_detail"));
        assertEquals("T", notification(4).getAsJsonObject().get("ReadStatus").getAsString());
    }

    /**
     * Clicks the menu's notification action, takes the activity that click started and waits until
     * its list has an adapter, because callers read the rows right away.
     */
    private static AppCompatActivity notifications(Activity menu) {
        menu.findViewById(R.id.notif_action).performClick();
        AppCompatActivity notifications = next(menu);
        ListView list = notifications.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null);
        return notifications;
    }

    /**
     * Searches the server's notifications array linearly by NotificationId and returns null when
     * no entry matches, so a wrong id shows up as a NullPointerException in the caller.
     */
    private static JsonElement notification(int id) {
        for (JsonElement n : server().data().getAsJsonArray("notifications")) {
            if (n.getAsJsonObject().get("NotificationId").getAsInt() == id) {
                return n;
            }
        }
        return null;
    }

    /** Titles, with the rows the adapter sets in bold marked unread. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Each row is built fresh with no recycled view, so its summary typeface reflects that
        // position alone; a bold row titled X adds "X (unread); ", any other row adds "X; ".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            Typeface summary = ((TextView) row.findViewById(R.id.summary_view)).getTypeface();
            out.append(((TextView) row.findViewById(R.id.title_view)).getText())
                    .append(summary.getStyle() == Typeface.BOLD ? " (unread); " : "; ");
        }
        return out.toString();
    }
}
