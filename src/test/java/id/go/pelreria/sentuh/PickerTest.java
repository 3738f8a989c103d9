/*
 * Robolectric tests of the three list pickers on the parcel search form: offices, regions that
 * need an office picked first, and ownership rights. picker opens a picker by its button and
 * returns its list once the list has an adapter, and the shared pick helpers make a choice. The
 * last two tests use hold and release on background work so that a list arrives while the picker
 * is covered by another fragment, or while the activity is stopped. They then check that the
 * result is still shown when the screen comes back.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import id.go.pelreria.sentuh.activity.SearchAreaLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The office, region and ownership pickers, through the parcel search form that uses all three. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest extends ServerTestBase {

    @Test
    public void formPicksOfficeThenItsRegionAndAnOwnershipRight() throws Exception {
        logIn("budi", "budi123");
        AppCompatActivity form = fromMainMenu(R.id.area_location_button);

        // With no office picked, the region button shows the inform_incomplete dialog instead of a
        // picker, and the dialog is dismissed before going on.
        form.findViewById(R.id.region_button).performClick();
        idle();
        assertEquals(form.getString(R.string.msg_select_office_first), message(form, "inform_incomplete"));
        ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("inform_incomplete")).dismiss();

        ListView offices = picker(form, R.id.office_button, "select_office_fragment");
        assertEquals(2, offices.getAdapter().getCount());
        // Searching SELATAN in search_city picks one of the two offices, after which the office
        // picker's fragment is gone.
        pickSuggestion(form, R.id.search_city, "SELATAN");
        assertEquals("Kantor Pertanahan Kota Jakarta Selatan", text(form, R.id.office_view));
        assertNull(form.getSupportFragmentManager().findFragmentByTag("select_office_fragment"));

        ListView regions = picker(form, R.id.region_button, "select_region_fragment");
        // The chosen office has three regions, and the lower-case search "kun" still finds
        // KUNINGAN TIMUR.
        assertEquals(3, regions.getAdapter().getCount());
        pickSuggestion(form, R.id.search_region, "kun");
        assertEquals("KUNINGAN TIMUR", text(form, R.id.region_view));

        ListView rights = picker(form, R.id.ownership_button, "select_ownership_fragment");
        assertEquals(7, rights.getAdapter().getCount());
        // Position 2 of the seven rights is Hak Guna Bangunan; idle lets the click's result reach
        // the form.
        rights.performItemClick(null, 2, 0);
        idle();
        assertEquals("Hak Guna Bangunan", text(form, R.id.ownership_view));
    }

    @Test
    public void listThatLoadsWhileAnotherScreenCoversPickerShowsOnReturn() throws Exception {
        logIn("budi", "budi123");
        AppCompatActivity form = fromMainMenu(R.id.area_location_button);
        // An office has to be picked first, or the region button would show the inform_incomplete
        // dialog instead of a picker.
        pick(form, R.id.office_button, "Kantor Pertanahan Kota Jakarta Selatan");

        assertEquals(3, coveredWhileLoading(form, R.id.region_button, "select_region_fragment").getAdapter().getCount());
        // Pops the region picker, which is back on top after its cover was popped, before the next
        // picker opens.
        form.getSupportFragmentManager().popBackStack();
        idle();
        assertEquals(7, coveredWhileLoading(form, R.id.ownership_button, "select_ownership_fragment").getAdapter().getCount());
    }

    @Test
    public void regionLoadFailingWhileAppIsAwayIsReportedOnReturn() throws Exception {
        logIn("budi", "budi123");
        ActivityController<SearchAreaLocationActivity> controller = Robolectric.buildActivity(SearchAreaLocationActivity.class,
                SearchAreaLocationActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
        AppCompatActivity form = controller.get();
        pick(form, R.id.office_button, "Kantor Pertanahan Kota Jakarta Selatan");
        // The server restarts and forgets the session, so the list is refused.
        server().reset();

        // Holding keeps the region request from finishing until the activity is paused, has saved
        // its state and is stopped; after that the 401 is let through while nothing is visible.
        hold();
        form.findViewById(R.id.region_button).performClick();
        idle();
        controller.pause().saveInstanceState(new Bundle()).stop();
        release();
        finishBackground();
        controller.start().resume();
        // The refusal is only shown once the activity has started and resumed again, in the dialog
        // tagged get_region_list_failed.
        assertEquals("Sesi tidak sah (401). Silakan masuk lagi.", message(form, "get_region_list_failed"));
    }

    /** Opens a picker and, while its list loads, another screen over it; the list once back. */
    private static ListView coveredWhileLoading(AppCompatActivity form, int button, String tag) {
        // Holding first makes sure the list can't arrive before the cover fragment is in place.
        hold();
        form.findViewById(button).performClick();
        idle();
        // A bare Fragment replaces content_frame on the back stack and covers the picker while its
        // request is held.
        form.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment())
                .addToBackStack(null).commit();
        idle();
        // The list now finishes loading while the picker is not visible.
        release();
        finishBackground();
        // Popping the back stack brings the picker back, and the second finishBackground runs
        // whatever was queued for that return.
        form.getSupportFragmentManager().popBackStack();
        finishBackground();
        ListView list = form.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Clicks the button, lets the fragment manager add the picker, then finds its ListView through
     * the fragment's tag and waits until the list has an adapter.
     */
    private static ListView picker(AppCompatActivity form, int button, String tag) {
        form.findViewById(button).performClick();
        idle();
        ListView list = form.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }
}
