/*
 * Drives the sharing of a certificate, the recipient's inbox and the owner's outbox through real
 * activities under Robolectric, checking both the screens and the data the repository reads back.
 * The helpers open each screen in a loaded state before a test acts. Tests about work ending while
 * a screen is away put the lifecycle change between hold() and release(), then call
 * finishBackground(). Calling inbox() logs in as the user it reads, so it comes last in any test
 * that acts as the owner.
 */
package id.go.pelreria.sentuh;

import static id.go.pelreria.sentuh.CertificateDetailTest.openDetail;
import static id.go.pelreria.sentuh.CertificateDetailTest.outboxTitle;
import static id.go.pelreria.sentuh.CertificateDetailTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import id.go.pelreria.sentuh.activity.CertificateActivity;
import id.go.pelreria.sentuh.activity.CertificateDetailActivity;
import id.go.pelreria.sentuh.model.ShareCertInboxItem;
import id.go.pelreria.sentuh.repository.ShareCertRepository;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 6 and 7: sharing a certificate, the recipient's inbox and the owner's outbox. */
@RunWith(RobolectricTestRunner.class)
public class ShareCertificateTest extends ServerTestBase {

    @Test
    public void shareWithPreviewRaisesDetailCount() throws Exception {
        // The controller is kept, not just the activity, so the detail can later be paused and
        // resumed to load its outbox count again.
        ActivityController<CertificateDetailActivity> controller = openDetail("SRT-0003");
        CertificateDetailActivity detail = controller.get();
        // Waiting for "(0)" first means the later "(1)" shows that this share added exactly one
        // entry.
        waitUntil(() -> "Dibagikan ke (0)".equals(outboxTitle(detail)));
        // The share form is a second CertificateDetailActivity, started from the action_share menu
        // item of the detail.
        CertificateDetailActivity form = fromMenu(detail, R.id.action_share);
        // Duration picks position 1 of the list; the inbox check at the end expects a duration of
        // 3 for it.
        ask(form, "sari", 1);

        // The share button exists only once the recipient preview has loaded; the refusal test
        // expects it to stay null for an unknown user.
        waitUntil(() -> form.findViewById(R.id.share_button) != null);
        View preview = form.findViewById(R.id.content_frame);
        assertEquals("Sari Wulandari", text(preview, R.id.name_view));
        assertEquals("@sari", text(preview, R.id.username_view));
        // The email and the identity number come back masked in the preview, so these are the
        // masked forms.
        assertEquals("sa**@****h.id", text(preview, R.id.email_view));
        assertEquals("327301xxxxxxxxxx", text(preview, R.id.nik_view));
        // The expected date goes through shown() with the same pattern, so the assertion does not
        // hard-code the date text.
        assertEquals(shown("2022-07-01T13:40:00.000+0700", "dd MMMM yyyy"), text(preview, R.id.since_view));
        form.findViewById(R.id.share_button).performClick();
        // A successful share finishes the form; the success text is then the latest toast.
        waitUntil(form::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lbl_share_success), ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the detail makes it load its outbox count again, which should now
        // read "(1)".
        controller.pause().resume();
        waitUntil(() -> "Dibagikan ke (1)".equals(outboxTitle(detail)));
        assertTrue(inbox("sari").stream().anyMatch(i -> "SRT-0003".equals(i.getDocumentId()) && i.getDurasi() == 3));
    }

    @Test
    public void shareFormRefusesMissingRecipientSelfAndUnknownUser() throws Exception {
        CertificateDetailActivity form = fromMenu(openDetail("SRT-0003").get(), R.id.action_share);

        // An empty username is rejected on the field itself with the required-field error, and no
        // message is shown.
        ask(form, "", 2);
        assertEquals(form.getString(R.string.lbl_required_field), error(form, R.id.recipient_username_view));

        // The account logged in by openDetail owns SRT-0003, so sharing with "budi" is refused as
        // sharing with oneself.
        ask(form, "budi", 2);
        assertEquals(form.getString(R.string.msg_can_not_self_share), message(form, "invalid_user"));

        ask(form, "tono", 2);
        // An unknown user gets a preview-failed message that names the user, and the share button
        // never appears.
        assertEquals("Pengguna tono tidak ditemukan", message(form, "user_preview_failed"));
        assertNull(form.findViewById(R.id.share_button));
    }

    @Test
    public void inboxShowsSharedCertificateAndOpensItsDetail() throws Exception {
        CertificateActivity certificates = openInbox().get();
        RecyclerView list = certificates.findViewById(R.id.recycle_view);
        // openInbox has already waited for two rows, so index 0 is the first share in the list.
        View row = list.getChildAt(0);
        assertEquals("09030506100123", text(row, R.id.cert_no_view));
        assertEquals("Hak Milik", text(row, R.id.right_type_view));
        assertEquals("6 hari lagi", text(row, R.id.end_within_view));

        row.performClick();
        CertificateDetailActivity detail = next(certificates);
        waitUntil(() -> "09030506100123".equals(text(detail.findViewById(R.id.content_frame), R.id.certificate_no)));
        assertEquals("6 hari lagi", detail.getSupportActionBar().getSubtitle());
        // A null outbox title means the recipient's view of the certificate has no outbox section.
        assertNull(outboxTitle(detail));
    }

    @Test
    public void expiredShareOpensNothing() throws Exception {
        CertificateActivity certificates = openInbox().get();
        View row = ((RecyclerView) certificates.findViewById(R.id.recycle_view)).getChildAt(1);
        assertEquals("09030507300456", text(row, R.id.cert_no_view));
        // "Berakhir" marks the share as ended, and clicking its row must start nothing.
        assertEquals("Berakhir", text(row, R.id.end_within_view));

        row.performClick();
        assertNull(shadowOf(certificates).getNextStartedActivity());
    }

    @Test
    public void outboxListsRecipientsAndDeletesShare() throws Exception {
        CertificateDetailActivity outbox = fromMenu(openDetail("SRT-0001").get(), R.id.action_outbox);
        RecyclerView list = outbox.findViewById(R.id.recycle_view);
        // Two rows are expected: one for the recipient checked below and one for a second
        // recipient.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("@sari", text(list.getChildAt(0), R.id.recipient_view));
        assertEquals("6 hari lagi", text(list.getChildAt(0), R.id.end_within_view));
        assertEquals("@andi", text(list.getChildAt(1), R.id.recipient_view));
        assertEquals("28 hari lagi", text(list.getChildAt(1), R.id.end_within_view));

        // A long click selects the row and shows its overlay; idle() lets the selection and the
        // delete action appear before they are checked.
        list.getChildAt(0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.selected_overlay).getVisibility());
        outbox.findViewById(R.id.action_delete).performClick();
        // The list drops from two rows to one, and the remaining row belongs to the other
        // recipient.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("@andi", text(list.getChildAt(0), R.id.recipient_view));
        assertTrue(inbox("sari").stream().noneMatch(i -> "SRT-0001".equals(i.getDocumentId())));
    }

    @Test
    public void inboxLoadEndingOnAnotherTabLoadsAgainOnReturn() throws Exception {
        logIn("sari", "sari123");
        CertificateActivity activity = Robolectric.buildActivity(CertificateActivity.class,
                CertificateActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        finishBackground();
        // The inbox load on tab 2 is held while the user moves to tab 0. After release it ends
        // there, and going back to tab 2 must still load and show both rows.
        hold();
        tabs.getTabAt(2).select();
        idle();
        tabs.getTabAt(0).select();
        idle();
        release();
        finishBackground();

        tabs.getTabAt(2).select();
        waitUntil(() -> activity.findViewById(R.id.recycle_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycle_view)).getChildCount() == 2);
    }

    @Test
    public void deleteEndingAfterLeavingOutboxDoesNotCrash() throws Exception {
        // Back while the delete runs: the share is gone, nothing is left to show it on.
        ActivityController<CertificateDetailActivity> controller = openOutbox(2);
        // The delete is held and the screen is destroyed before it ends. The test passes if
        // nothing crashes and the server no longer lists the share.
        hold();
        deleteFirstRow(controller.get());
        controller.get().finish();
        controller.pause().stop().destroy();
        release();
        finishBackground();
        assertTrue(inbox("sari").stream().noneMatch(i -> "SRT-0001".equals(i.getDocumentId())));

        // Home while a delete runs that fails (the share was deleted elsewhere): the error shows on return.
        controller = openOutbox(1);
        hold();
        deleteFirstRow(controller.get());
        // The server's shares are emptied before the held delete goes out, so the delete fails
        // because the share is not found.
        server().data().add("shares", new JsonArray());
        // Saving state and stopping without destroying acts like pressing Home. The error must be
        // kept and shown once the screen starts and resumes again.
        controller.pause().saveInstanceState(new Bundle()).stop();
        release();
        finishBackground();
        controller.start().resume();
        assertEquals("Data berbagi tidak ditemukan", message(controller.get(), "delete_share_error"));
    }

    @Test
    public void listLoadFailingWhileAwayShowsItsErrorOnReturn() throws Exception {
        ActivityController<CertificateActivity> inbox = openInbox();
        // The same failure while away is checked on the inbox list and on the outbox list.
        failRefreshWhileAway(inbox, inbox.get().findViewById(R.id.refresh_layout));
        assertEquals(inbox.get().getString(R.string.msg_connection_error), message(inbox.get(), "load_list_failed"));

        ActivityController<CertificateDetailActivity> outbox = openOutbox(2);
        failRefreshWhileAway(outbox, outbox.get().findViewById(R.id.refresh_layout));
        assertEquals(outbox.get().getString(R.string.msg_connection_error), message(outbox.get(), "load_list_failed"));
    }

    /** sari's certificate screen on its third tab, loaded. */
    private static ActivityController<CertificateActivity> openInbox() throws Exception {
        logIn("sari", "sari123");
        // Tab 2 of sari's certificate screen is the inbox; the wait ends once both shared
        // certificates are listed.
        ActivityController<CertificateActivity> controller = Robolectric.buildActivity(CertificateActivity.class,
                CertificateActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
        CertificateActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitUntil(() -> activity.findViewById(R.id.recycle_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycle_view)).getChildCount() == 2);
        // No load is left running when the caller starts acting.
        finishBackground();
        return controller;
    }

    /** The outbox of budi's SRT-0001 opened from its detail, once it lists the given number of shares. */
    private static ActivityController<CertificateDetailActivity> openOutbox(int shares) throws Exception {
        CertificateDetailActivity detail = openDetail("SRT-0001").get();
        shadowOf(detail).clickMenuItem(R.id.action_outbox);
        // The intent recorded by the menu click is built into its own controller, so the caller
        // can drive the outbox's lifecycle; fromMenu does not allow that.
        ActivityController<CertificateDetailActivity> controller = Robolectric.buildActivity(CertificateDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycle_view);
        waitUntil(() -> list.getChildCount() == shares);
        finishBackground();
        return controller;
    }

    private static void deleteFirstRow(CertificateDetailActivity outbox) {
        ((RecyclerView) outbox.findViewById(R.id.recycle_view)).getChildAt(0).performLongClick();
        idle();
        outbox.findViewById(R.id.action_delete).performClick();
        idle();
    }

    /** A pull to refresh, then Home; the connection drops before the request goes out; then back. */
    private static void failRefreshWhileAway(ActivityController<?> controller, SwipeRefreshLayout swipe) throws Exception {
        hold();
        pullToRefresh(swipe);
        controller.pause().saveInstanceState(new Bundle()).stop();
        String online = System.getProperty("api.server");
        // While the held refresh runs, the server address points at a local port where the
        // connection fails. The saved address is restored before the screen returns, so later
        // requests reach the server again.
        System.setProperty("api.server", "http://127.0.0.1:1");
        release();
        finishBackground();
        System.setProperty("api.server", online);
        controller.start().resume();
    }

    /** Clicks a menu item of the screen and starts the screen it opens. */
    private static CertificateDetailActivity fromMenu(CertificateDetailActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        return next(activity);
    }

    /** Fills the share form, picks the duration at the given place of the list and submits. */
    private static void ask(CertificateDetailActivity form, String username, int duration) {
        ((EditText) form.findViewById(R.id.recipient_username_view)).setText(username);
        form.findViewById(R.id.duration_button).performClick();
        idle();
        choose(form, "select_duration", duration);
        form.findViewById(R.id.submit_button).performClick();
        idle();
    }

    private static List<ShareCertInboxItem> inbox(String user) throws Exception {
        // Test passwords are the username followed by "123". This login replaces the current
        // session, so whatever runs after it acts as this user.
        logIn(user, user + "123");
        // The inbox is read straight from the repository, without any screen, from offset 0 with a
        // size of 100.
        return new ShareCertRepository(RuntimeEnvironment.getApplication()).getSharedCertInboxList(user, 0, 100).getList();
    }
}
