/*
 * Exercises the land-office file screens under Robolectric: the user's own file list and its
 * refresh, the search form with its office picker, the file detail with parties and forwarding
 * steps, the review sheet and the question thread. Tests log in, open screens from the main menu,
 * start each next activity with next or controller, and wait for adapters. They read rows by
 * binding fresh views, so rows off screen count too. Results are delayed with hold and release, or
 * with mainThreadFirst, to check late, reordered and abandoned results. server().reset() makes the
 * server refuse the app's next requests.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import id.go.pelreria.sentuh.activity.AccountWniVerificationActivity;
import id.go.pelreria.sentuh.activity.FileDetailActivity;
import id.go.pelreria.sentuh.activity.MainMenuActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/** The land-office file jobs: own files, search, detail, review and questions. */
@RunWith(RobolectricTestRunner.class)
public class FileTest extends ServerTestBase {

    @Test
    public void myFilesShowsServerFilesAndPullReloads() throws Exception {
        AppCompatActivity files = myFiles("budi", "budi123");
        ListView list = files.findViewById(R.id.list_view);
        assertEquals("89/2024 567/2024 1234/2023", titles(list));

        // The new file is a deep copy of BRK-0002 with a new id and number, so its title takes
        // that file's year: 77/2024. It is expected first, ahead of the three rows already listed.
        JsonObject file = files("BRK-0002").deepCopy();
        file.addProperty("BerkasidId", "BRK-0005");
        file.addProperty("Nomor", "77");
        server().data().getAsJsonArray("files").add(file);
        SwipeRefreshLayout swipe = files.findViewById(R.id.swipe_container);
        pullToRefresh(swipe);
        // The pull reloads in the background, so the wait is on the adapter's count; once four
        // rows are there, the refresh spinner must be off.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("77/2024 89/2024 567/2024 1234/2023", titles(list));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void userWithoutIdentityNumberIsSentToVerification() throws Exception {
        logIn("andi", "andi123");
        AppCompatActivity files = fromMainMenu(R.id.file_info_button);
        TextView info = files.findViewById(R.id.static_info_view);
        assertEquals(View.VISIBLE, info.getVisibility());
        // For this user the pull-to-refresh container is disabled as well as the info being shown.
        assertFalse(files.findViewById(R.id.swipe_container).isEnabled());

        info.performClick();
        assertEquals(AccountWniVerificationActivity.class.getName(),
                shadowOf(files).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedFileListLoadShowsFailureDialog() throws Exception {
        logIn("budi", "budi123");
        // The server forgets every session, so the app's next request is refused.
        server().reset();
        AppCompatActivity files = fromMainMenu(R.id.file_info_button);
        // The expected text is the unauthorized message formatted with status 401, and confirming
        // it must close the file list.
        assertEquals(files.getString(R.string.msg_unauthorized_access, 401), message(files, "get_file_list_failed"));

        press(files, "get_file_list_failed", Dialog.BUTTON_POSITIVE);
        assertTrue(files.isFinishing());
    }

    @Test
    public void searchPicksOfficeAndOpensTheFoundFile() throws Exception {
        AppCompatActivity files = searchForm().get();
        files.findViewById(R.id.office_button).performClick();
        AppCompatActivity picker = next(files);
        ListView offices = picker.findViewById(R.id.list_view);
        waitUntil(() -> offices.getAdapter() != null);
        // The picker offers three offices. Picking the suggestion for band must close the picker
        // and put the Bandung office on the form.
        assertEquals(3, offices.getAdapter().getCount());
        pickSuggestion(picker, R.id.search_city, "band");
        assertTrue(picker.isFinishing());
        assertEquals("Kantor Pertanahan Kota Bandung", text(files, R.id.office_view));

        submit(files, "321", "2022");
        // The detail starts only after the search answers, so the test waits for the started
        // intent before taking it with next.
        waitUntil(() -> shadowOf(files).peekNextStartedActivity() != null);
        AppCompatActivity detail = next(files);
        assertEquals(FileDetailActivity.class, detail.getClass());
        // The title is set once the detail has loaded, hence the wait.
        waitUntil(() -> "321/2022".contentEquals(detail.getTitle()));
        assertEquals("Roya", text(detail, R.id.procedure_name_view));
        // A searched file is not the user's own: no review and no questions.
        assertEquals(View.GONE, detail.findViewById(R.id.file_discussion_group).getVisibility());
    }

    @Test
    public void searchNeedsEveryFieldAndReportsAFileThatIsNotThere() throws Exception {
        AppCompatActivity files = searchForm().get();
        // Submitting with nothing typed and no office must mark all three inputs with the same
        // required-field error.
        submit(files, "", "");
        String required = files.getString(R.string.lbl_required_field);
        for (int id : new int[]{R.id.office_view, R.id.file_number_view, R.id.year_view}) {
            assertEquals(required, error(files, id));
        }

        files.findViewById(R.id.office_button).performClick();
        AppCompatActivity picker = next(files);
        ListView offices = picker.findViewById(R.id.list_view);
        waitUntil(() -> offices.getAdapter() != null);
        // Row 2 of the picker is the office the not-found message later names. A search for
        // 999/2022 there must end in an attention dialog and start no activity.
        offices.performItemClick(null, 2, 0);
        submit(files, "999", "2022");
        assertEquals(files.getString(R.string.msg_file_id_not_found_detail, "999/2022", "Kantor Pertanahan Kota Bandung"),
                message(files, "searching_failed"));
        assertEquals(files.getString(R.string.lbl_attention),
                ((TextView) dialog(files, "searching_failed").findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(null, shadowOf(files).peekNextStartedActivity());
    }

    @Test
    public void searchResultThatArrivesInTheBackgroundShowsOnReturn() throws Exception {
        ActivityController<AppCompatActivity> files = searchForm();
        files.get().findViewById(R.id.office_button).performClick();
        AppCompatActivity picker = next(files.get());
        ListView offices = picker.findViewById(R.id.list_view);
        waitUntil(() -> offices.getAdapter() != null);
        offices.performItemClick(null, 2, 0);
        // The office is chosen before hold, so only the search is delayed. Its failure comes while
        // the form is stopped and must show after restart.
        hold();
        submit(files.get(), "999", "2022");
        files.pause().saveInstanceState(new Bundle()).stop();
        release();
        finishBackground();
        files.restart().resume();
        assertEquals(files.get().getString(R.string.msg_file_id_not_found_detail, "999/2022", "Kantor Pertanahan Kota Bandung"),
                message(files.get(), "searching_failed"));
    }

    @Test
    public void fileDetailShowsFileOfficePartiesAndSteps() throws Exception {
        // File 89/2024 has no finish date, shown as " - ", and no parties, while its forwarding
        // steps are listed. File 1234/2023 has a finish date, two parties and three steps, read
        // through row so positions off screen work too.
        AppCompatActivity detail = ownFileDetail(0, "89/2024");
        assertEquals("Rp 750.000", text(detail, R.id.tariff_view));
        assertEquals("Pendaftaran SK Hak", text(detail, R.id.procedure_name_view));
        assertEquals("Yuni Astuti", text(detail, R.id.staff_view));
        assertEquals(" - ", text(detail, R.id.finished_at_view));
        assertEquals("Kantor Wilayah Provinsi DKI Jakarta", text(detail, R.id.office_name_view));
        assertEquals("021-3500100", text(detail, R.id.phone_view));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.party_no_data_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.forwarding_no_data_view).getVisibility());
        RecyclerView steps = detail.findViewById(R.id.file_forwarding_recycle_view);
        assertEquals("Berkas diterima di kantor wilayah", row(steps, 0, R.id.description_view));

        detail = ownFileDetail(2, "1234/2023");
        assertEquals("20/06/2023", text(detail, R.id.finished_at_view));
        RecyclerView parties = detail.findViewById(R.id.party_list_recycle_view);
        assertEquals(2, parties.getAdapter().getItemCount());
        assertEquals("Hendra Wijaya", row(parties, 1, R.id.name_view));
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.file_forwarding_recycle_view)).getAdapter().getItemCount());
    }

    @Test
    public void sentReviewAppearsInTheDetail() throws Exception {
        AppCompatActivity detail = ownFileDetail(1, "567/2024");
        sendReview(detail);

        RecyclerView reviews = detail.findViewById(R.id.review_recycler_view);
        // After sending, the wait is for a review adapter with one item. That item must be the new
        // review, the sheet must be dismissed, and the server's last review must be rated 4.
        waitUntil(() -> reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 1);
        assertEquals("Petugas ramah", row(reviews, 0, R.id.feedback_view));
        assertEquals(View.GONE, detail.findViewById(R.id.review_no_data_view).getVisibility());
        assertEquals(null, detail.getSupportFragmentManager().findFragmentByTag("file_review"));
        JsonArray saved = server().data().getAsJsonArray("fileReviews");
        assertEquals(4, saved.get(saved.size() - 1).getAsJsonObject().get("Rating").getAsInt());
    }

    @Test
    public void reviewWithoutRatingIsNotSent() throws Exception {
        View form = reviewSheet(ownFileDetail(1, "567/2024"));
        ((TextView) form.findViewById(R.id.review_edit_view)).setText("Petugas ramah");
        form.findViewById(R.id.submit_button).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.error_info_view).getVisibility());
        assertEquals("Beri bintang dan tulis ulasan", text(form, R.id.error_info_view));
        // The server still holds the one file review it started with, so nothing was posted.
        assertEquals(1, server().data().getAsJsonArray("fileReviews").size());
    }

    @Test
    public void refusedReviewGoesBackToTheForm() throws Exception {
        AppCompatActivity detail = ownFileDetail(1, "567/2024");
        // The server forgets every session, so the post is refused.
        server().reset();
        View form = sendReview(detail);
        assertEquals(detail.getString(R.string.msg_unauthorized_access, 401), message(detail, "send_review_failed"));
        // After the refused post, the sheet's switcher must be back at child 0.
        assertEquals(0, ((ViewSwitcher) form.findViewById(R.id.switcher)).getDisplayedChild());
    }

    @Test
    public void sentQuestionAppearsInTheThread() throws Exception {
        AppCompatActivity detail = ownFileDetail(1, "567/2024");
        AppCompatActivity ask = thread(detail).get();
        // The last question of this file has no answer yet.
        assertEquals(View.GONE, detail.findViewById(R.id.discussion_badge_view).getVisibility());
        RecyclerView thread = ask.findViewById(R.id.recycle_view);
        assertEquals("567/2024", ask.getTitle().toString());
        assertEquals("Apakah pengukuran sudah dijadwalkan?", row(thread, 0, R.id.comment_view));

        TextView input = ask.findViewById(R.id.input_comment_view);
        input.setText("Kapan sertifikat selesai?");
        ask.findViewById(R.id.send_comment_button).performClick();
        // Sending must add the question as the second item, clear the input, and raise the
        // server's discussions from three to four.
        waitUntil(() -> thread.getAdapter().getItemCount() == 2);
        assertEquals("Kapan sertifikat selesai?", row(thread, 1, R.id.comment_view));
        assertEquals("", input.getText().toString());
        assertEquals(4, server().data().getAsJsonArray("discussions").size());
    }

    @Test
    public void emptyQuestionIsRefused() throws Exception {
        AppCompatActivity ask = thread(ownFileDetail(1, "567/2024")).get();
        View send = ask.findViewById(R.id.send_comment_button);
        // The send button starts disabled, but performClick calls a view's click listener whatever
        // its enabled state. The test therefore still reaches the app's own check, which must set
        // the required-field error and post nothing.
        assertFalse(send.isEnabled());
        send.performClick();
        assertEquals(ask.getString(R.string.lbl_required_field), error(ask, R.id.input_comment_view));
        assertEquals(3, server().data().getAsJsonArray("discussions").size());
    }

    @Test
    public void answeredQuestionShowsTheBadge() throws Exception {
        // Appends a reply marked DariPetugas for BRK-0002 to the server's discussions before the
        // detail opens; the detail of 567/2024 must then show the badge.
        JsonObject answer = new JsonObject();
        answer.addProperty("BerkasidId", "BRK-0002");
        answer.addProperty("Nik", "3174012503800001");
        answer.addProperty("Komentar", "Pengukuran tanggal 5 Maret.");
        answer.addProperty("Tanggal", "2024-02-21T08:00:00.000+0700");
        answer.addProperty("NamaPengirim", "Dedi Kurniawan");
        answer.addProperty("DariPetugas", true);
        server().data().getAsJsonArray("discussions").add(answer);

        AppCompatActivity detail = ownFileDetail(1, "567/2024");
        waitUntil(() -> detail.findViewById(R.id.discussion_badge_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void questionShowsWhenItsResultRunsBeforeTheSenderFinishes() throws Exception {
        AppCompatActivity ask = thread(ownFileDetail(1, "567/2024")).get();
        finishBackground();
        TextView input = ask.findViewById(R.id.input_comment_view);
        input.setText("Kapan sertifikat selesai?");
        // mainThreadFirst is armed after the earlier background work has finished, so the post it
        // catches comes from the send. The test waits until that result has cleared the input on
        // the main thread, and only then lets the send task go on; two items must still be listed
        // at the end.
        CountDownLatch ran = mainThreadFirst();
        ask.findViewById(R.id.send_comment_button).performClick();
        waitUntil(() -> input.length() == 0);
        ran.countDown();
        finishBackground();
        assertEquals(2, ((RecyclerView) ask.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }

    @Test
    public void leavingTheThreadWhileAQuestionIsSentDoesNotCrash() throws Exception {
        ActivityController<AppCompatActivity> ask = thread(ownFileDetail(1, "567/2024"));
        ((TextView) ask.get().findViewById(R.id.input_comment_view)).setText("Kapan sertifikat selesai?");
        hold();
        ask.get().findViewById(R.id.send_comment_button).performClick();
        // The activity is finished and destroyed while the send is held. After release the
        // question must still reach the server, making four discussions, and the late result must
        // not crash.
        ask.get().finish();
        ask.pause().stop().destroy();
        release();
        finishBackground();
        assertEquals(4, server().data().getAsJsonArray("discussions").size());
    }

    /**
     * Logs in and opens the file list from the main menu, waiting until its list has an adapter.
     */
    private static AppCompatActivity myFiles(String user, String password) throws Exception {
        logIn(user, password);
        AppCompatActivity files = fromMainMenu(R.id.file_info_button);
        ListView list = files.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null);
        return files;
    }

    /** budi's own file at the row of his list, once its detail and review list are shown. */
    private static AppCompatActivity ownFileDetail(int position, String title) throws Exception {
        // The wait ends once the title equals the file's number and the review area has settled,
        // either with its no-data view visible or with a review adapter set.
        AppCompatActivity files = myFiles("budi", "budi123");
        ((ListView) files.findViewById(R.id.list_view)).performItemClick(null, position, 0);
        AppCompatActivity detail = next(files);
        waitUntil(() -> title.contentEquals(detail.getTitle())
                && (detail.findViewById(R.id.review_no_data_view).getVisibility() == View.VISIBLE
                || ((RecyclerView) detail.findViewById(R.id.review_recycler_view)).getAdapter() != null));
        return detail;
    }

    /**
     * Clicking the no-data view opens the review sheet. idle is called so the fragment transaction
     * has run before the lookup by tag.
     */
    private static View reviewSheet(AppCompatActivity detail) {
        detail.findViewById(R.id.review_no_data_view).performClick();
        idle();
        return ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("file_review")).getView();
    }

    /** Sends four stars and a review from the review sheet; returns the sheet. */
    private static View sendReview(AppCompatActivity detail) {
        View form = reviewSheet(detail);
        ((RatingBar) form.findViewById(R.id.rating_view)).setRating(4);
        ((TextView) form.findViewById(R.id.review_edit_view)).setText("Petugas ramah");
        form.findViewById(R.id.submit_button).performClick();
        return form;
    }

    /**
     * Opens the question thread from the detail under a controller, and waits until its list has
     * an adapter.
     */
    private static ActivityController<AppCompatActivity> thread(AppCompatActivity detail) throws Exception {
        detail.findViewById(R.id.file_discussion_button).performClick();
        ActivityController<AppCompatActivity> ask = controller(detail);
        RecyclerView thread = ask.get().findViewById(R.id.recycle_view);
        waitUntil(() -> thread.getAdapter() != null);
        return ask;
    }

    /** Starts the activity that the given one started last, under a controller of its life cycle. */
    @SuppressWarnings("unchecked")
    private static ActivityController<AppCompatActivity> controller(Activity from) throws ClassNotFoundException {
        // Robolectric only records the intent, so the activity is built here from the intent's
        // class name and run through setup. The cast to an AppCompatActivity class is not checked
        // at run time.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<AppCompatActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /**
     * The next result that a @Background task hands to the main thread runs there before that task
     * goes on, as when the system gives the main thread its turn first: Robolectric calls the main
     * queue's listener on the posting thread right after the message is queued, and this listener
     * keeps that thread there until the returned latch is counted down.
     */
    @SuppressWarnings("unchecked")
    private static CountDownLatch mainThreadFirst() throws ReflectiveOperationException {
        CountDownLatch ran = new CountDownLatch(1);
        // The listener slot is a private AtomicReference in the shadow of the main looper's queue,
        // reached by reflection. The proxy replaces whatever listener was set there.
        Field field = ShadowPausedMessageQueue.class.getDeclaredField("queueListenerRef");
        field.setAccessible(true);
        AtomicReference<Object> listener = (AtomicReference<Object>) field.get(Shadow.extract(Looper.getMainLooper().getQueue()));
        Class<?> type = Class.forName(ShadowPausedMessageQueue.class.getName() + "$QueueListener");
        // Calls from the main thread pass through. The first call from another thread clears the
        // slot with compareAndSet, so only one post is held. That thread then waits on the latch
        // at most 10 seconds, and goes on after that even if the latch was never counted down.
        listener.set(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (Looper.myLooper() != Looper.getMainLooper() && listener.compareAndSet(proxy, null)) {
                ran.await(10, TimeUnit.SECONDS);
            }
            return null;
        }));
        return ran;
    }

    /**
     * Starts the main menu, opens the file list under a controller and lets its first load finish,
     * then picks the search action from its menu.
     */
    private static ActivityController<AppCompatActivity> searchForm() throws Exception {
        logIn("budi", "budi123");
        Activity menu = start(MainMenuActivity.newIntent(RuntimeEnvironment.getApplication()));
        menu.findViewById(R.id.file_info_button).performClick();
        ActivityController<AppCompatActivity> files = controller(menu);
        finishBackground();
        shadowOf(files.get()).clickMenuItem(R.id.search_file_action);
        idle();
        return files;
    }

    /**
     * Types the number and year into the search form and presses submit, with whatever office is
     * chosen at that point.
     */
    private static void submit(AppCompatActivity files, String number, String year) {
        ((TextView) files.findViewById(R.id.file_number_view)).setText(number);
        ((TextView) files.findViewById(R.id.year_view)).setText(year);
        files.findViewById(R.id.submit_button).performClick();
    }

    /**
     * Scans the server's files for the given BerkasidId. The loop has no bound, so an absent id
     * ends with the array's get throwing once the index passes the end.
     */
    private static JsonObject files(String id) {
        for (int i = 0; ; i++) {
            JsonObject file = server().data().getAsJsonArray("files").get(i).getAsJsonObject();
            if (file.get("BerkasidId").getAsString().equals(id)) {
                return file;
            }
        }
    }

    /**
     * Builds each row through the adapter's getView with no recycled view, so every item counts,
     * not only the laid-out rows. Titles are joined by single spaces, as in 89/2024 567/2024
     * 1234/2023.
     */
    private static String titles(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(i > 0 ? " " : "").append(((TextView) row.findViewById(R.id.title_view)).getText());
        }
        return out.toString();
    }

    /**
     * Creates and binds a fresh view holder for the position, so items outside the laid-out rows
     * can be read, and returns the text of the given view in it.
     */
    private static String row(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return text(holder.itemView, id);
    }
}
