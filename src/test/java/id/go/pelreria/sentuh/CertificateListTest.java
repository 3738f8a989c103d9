/*
 * Covers the certificate screen's first two tabs, the user's own certificates and the
 * collateralized ones, reached from the main menu after logging in. Tests find a tab's fragment
 * view by its type and wait for its list adapter. They then check rows, refresh, and item clicks
 * that start CertificateDetailActivity with a certId. For a user without an identity number, they
 * check the info view that leads to verification. The last test lets results come in while a tab
 * is out of reach or the activity is stopped.
 */
package id.go.pelreria.sentuh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import id.go.pelreria.sentuh.activity.AccountWniVerificationActivity;
import id.go.pelreria.sentuh.activity.CertificateActivity;
import id.go.pelreria.sentuh.activity.CertificateDetailActivity;
import id.go.pelreria.sentuh.fragment.CertificateListFragment;
import id.go.pelreria.sentuh.fragment.CollateralizedCertificateListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1 and 2: the user's own and collateralized certificates, the first two tabs. */
@RunWith(RobolectricTestRunner.class)
public class CertificateListTest extends ServerTestBase {

    @Test
    public void verifiedUserSeesCertificatesRefreshesAndOpensOne() throws Exception {
        CertificateActivity activity = openCertificates("budi", "budi123");
        View page = page(activity, CertificateListFragment.class);
        ListView list = page.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null);

        assertEquals(3, list.getCount());
        assertEquals("09030506100123", text(list.getChildAt(0), R.id.certificate_no_view));
        assertEquals("Hak Milik", text(list.getChildAt(0), R.id.ownership_right_view));
        assertEquals(View.VISIBLE, page.findViewById(R.id.report_certificate_view).getVisibility());

        // Deleting the first certificate on the server and pulling to refresh must shrink the list
        // from three rows to two. The former second certificate, SRT-0002, is then at the top.
        server().data().getAsJsonArray("certificates").remove(0);
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_container);
        pullToRefresh(swipe);
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(2, list.getCount());
        assertEquals("09030507300456", text(list.getChildAt(0), R.id.certificate_no_view));

        // Robolectric records started activities instead of creating them, so the click is checked
        // through the recorded intent and its certId extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CertificateDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SRT-0002", next.getStringExtra("certId"));
    }

    @Test
    public void withoutIdentityNumberInfoOpensVerification() throws Exception {
        CertificateActivity activity = openCertificates("andi", "andi123");
        // For this user the list page shows the static info view, and clicking it must start the
        // verification form.
        View info = page(activity, CertificateListFragment.class).findViewById(R.id.static_info_view);

        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountWniVerificationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void collateralizedTabListsAndOpensDetail() throws Exception {
        CertificateActivity activity = openCertificates("budi", "budi123");
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Selecting the second tab makes its fragment's list load. The wait needs both the adapter
        // and two laid-out rows, because getChildAt is used next.
        tabs.getTabAt(1).select();
        ListView list = page(activity, CollateralizedCertificateListFragment.class).findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);

        assertEquals("HT-00456/2020", text(list.getChildAt(0), R.id.collateral_number_view));
        assertEquals("HT-01234/2022", text(list.getChildAt(1), R.id.collateral_number_view));
        // The second row, HT-01234/2022, belongs to SRT-0003.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CertificateDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SRT-0003", next.getStringExtra("certId"));
    }

    /** A list that comes while its tab is out of reach loads again on return; a failed refresh after the user left shows on return. */
    @Test
    public void lateResultsNeitherCrashNorGetLost() throws Exception {
        logIn("budi", "budi123");
        hold();
        ActivityController<CertificateActivity> controller = Robolectric.buildActivity(CertificateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificateActivity.class)).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        // Jumping to page 2 puts page 0 two pages away, beyond the pager's default of one kept
        // page on each side, so the held list comes while the first tab has no view. Coming back
        // must load it again, to three rows.
        pager.setCurrentItem(2, false);
        idle();
        release();
        finishBackground();
        pager.setCurrentItem(0, false);
        ListView list = page(controller.get(), CertificateListFragment.class).findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null && list.getCount() == 3);

        // The refresh is made under hold, and the server is reset while the activity is stopped,
        // so the refresh is refused after the user left. Its failure dialog must show on return.
        hold();
        pullToRefresh(page(controller.get(), CertificateListFragment.class).findViewById(R.id.swipe_container));
        controller.pause().saveInstanceState(new Bundle()).stop();
        server().reset();
        release();
        finishBackground();
        controller.restart().resume();
        assertTrue(dialog(controller.get(), "get_certificate_list_failed").isShowing());
    }

    /**
     * Logs in and opens the certificate screen with the main menu's certificate button.
     */
    private static CertificateActivity openCertificates(String user, String password) throws Exception {
        logIn(user, password);
        return fromMainMenu(R.id.certificate_info_button);
    }

    /**
     * Returns the view of the first fragment of the given type that the activity's fragment
     * manager holds. A missing fragment fails the test with an AssertionError naming the type.
     */
    private static View page(CertificateActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }
}
