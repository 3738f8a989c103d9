package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import id.go.pelreria.sentuh.activity.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The office, region and ownership pickers, through the parcel search form that uses all three. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest extends ServerTestBase {

    @Test
    public void formPicksOfficeThenItsRegionAndAnOwnershipRight() throws Exception {
        logIn("budi", "budi123");
        Activity main = open(MainMenuActivity.newIntent(RuntimeEnvironment.getApplication()));
        main.findViewById(R.id.area_location_button).performClick();
        AppCompatActivity form = open(shadowOf(main).getNextStartedActivity());

        form.findViewById(R.id.region_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment first = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("inform_incomplete");
        assertEquals(form.getString(R.string.msg_select_office_first),
                ((TextView) first.getDialog().findViewById(android.R.id.message)).getText().toString());
        first.dismiss();

        ListView offices = picker(form, R.id.office_button, "select_office_fragment");
        assertEquals(2, offices.getAdapter().getCount());
        pickSuggestion(form, R.id.search_city, "SELATAN");
        assertEquals("Kantor Pertanahan Kota Jakarta Selatan", text(form, R.id.office_view));
        assertNull(form.getSupportFragmentManager().findFragmentByTag("select_office_fragment"));

        ListView regions = picker(form, R.id.region_button, "select_region_fragment");
        assertEquals(3, regions.getAdapter().getCount());
        pickSuggestion(form, R.id.search_region, "kun");
        assertEquals("KUNINGAN TIMUR", text(form, R.id.region_view));

        ListView rights = picker(form, R.id.ownership_button, "select_ownership_fragment");
        assertEquals(7, rights.getAdapter().getCount());
        rights.performItemClick(null, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hak Guna Bangunan", text(form, R.id.ownership_view));
    }

    private static ListView picker(AppCompatActivity form, int button, String tag) {
        form.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = form.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Types into the toolbar's SearchView and taps its only suggestion. */
    private static void pickSuggestion(AppCompatActivity form, int item, String query) {
        SearchView search = (SearchView) ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().findItem(item).getActionView();
        search.setQuery(query, false);
        assertEquals(1, search.getSuggestionsAdapter().getCursor().getCount());
        SearchView.SearchAutoComplete text = search.findViewById(androidx.appcompat.R.id.search_src_text);
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AppCompatActivity open(Intent intent) throws Exception {
        return (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
