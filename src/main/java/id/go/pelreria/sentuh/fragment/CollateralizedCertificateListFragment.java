/*
 * Shows the collateralized certificates tied to the user's identity number in a swipe-to-refresh
 * list. onActivityCreated chooses one of three paths: prompt for identity verification when no
 * number is stored, redisplay a list kept by the retained instance, or start a background load. A
 * pull to refresh sets the refresh flag and runs the same load. Each load refreshes the token,
 * fetches the list and posts the outcome to onLoadListDone on the UI thread. That method feeds
 * show, or opens a failure dialog whose OK finishes the activity. Item taps go to the host's
 * Listener when one is present.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.AccountWniVerificationActivity;
import id.go.pelreria.sentuh.adapter.CollateralizedCertificateListAdapter;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.CollateralizedCertificate;
import id.go.pelreria.sentuh.repository.CollateralizedCertificateListRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.util.TrackerHelper;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_list)
public class CollateralizedCertificateListFragment extends Fragment implements MessageDialogFragment.Listener {
    private static final Logger logger = LoggerFactory.getLogger(CollateralizedCertificateListFragment.class);

    @ViewById
    protected SwipeRefreshLayout swipeContainer;
    @ViewById
    protected TextView noDataView;
    @ViewById
    protected TextView staticInfoView;
    @ViewById
    protected ViewSwitcher switcher;
    @ViewById
    protected ListView listView;

    /**
     * True while a load is in progress; any further load request, including a pull to refresh,
     * returns at once until it clears.
     */
    private boolean running;
    /**
     * Set by a pull to refresh so that show stops the swipe spinner once and then resets the flag.
     */
    private boolean refresh;
    private Listener listener;
    /**
     * The last loaded list, kept with the retained instance so a recreated view can show it
     * without reloading.
     */
    private List<CollateralizedCertificate> collateralList;
    private UserConfig userConfig;

    public static CollateralizedCertificateListFragment newInstance() {
        Bundle args = new Bundle();

        CollateralizedCertificateListFragment fragment = new CollateralizedCertificateListFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_cert_collateral_screen));
        // onItemClick checks listener for null before using it.
        listener = FragmentListener.getListener(this, Listener.class, null);
        userConfig = new UserConfig(getActivity());

        // Three cases. With no cached list and no identity number, the verification prompt appears
        // and the method returns before the refresh listener is set. With no cached list and a
        // number, progress shows and a load starts. With a cached list, for example after a
        // rotation, the list is redisplayed.
        if (collateralList == null) {
            if (userConfig.getIdentityNumber() == null) {
                staticInfoView.setVisibility(View.VISIBLE);
                return;
            } else {
                switcher.setDisplayedChild(1);
                loadCollateralizedCertificates(getActivity(), userConfig.getIdentityNumber());
            }
        } else show(collateralList);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The identity number is read again from UserConfig at each refresh.
                refreshCollateralizedCertificates(getActivity(), userConfig.getIdentityNumber());
            }
        });
        swipeContainer.setColorSchemeResources(R.color.color_accent);
    }

    @Click
    protected void staticInfoViewClicked() {
        // Tapping the prompt opens the identity verification screen.
        startActivity(AccountWniVerificationActivity.newIntent(getActivity()));
    }

    public boolean isRunning() {
        return running;
    }

    protected void refreshCollateralizedCertificates(Context context, String identityNumber) {
        refresh = true;
        loadCollateralizedCertificates(context, identityNumber);
    }

    @Background
    protected void loadCollateralizedCertificates(Context context, String identityNumber) {
        // Stops loads from overlapping: a call made while one runs returns without posting any
        // result.
        if (running) return;

        running = true;
        //load data
        RefreshTokenRepository refreshRepo = new RefreshTokenRepository(context);
        CollateralizedCertificateListRepository repo = new CollateralizedCertificateListRepository(context);
        try {
            // The token refresh comes first. A RepositoryException from it skips the fetch and
            // takes the failure path.
            refreshRepo.refreshTokenAndSave();
            onLoadListDone(true, repo.getCollateralizedCertificateList(identityNumber), null);
        } catch (RepositoryException e) {
            logger.debug("Failed to get collateralized certificate list", e);
            onLoadListDone(false, null, e.getMessage());
        }
        running = false;
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onLoadListDone(boolean ok, List<CollateralizedCertificate> list, String error) {
        if (ok) {
            // Empties the previous list before the field points to the new one.
            if (collateralList != null) collateralList.clear();
            collateralList = list;
            show(list);
        } else {
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), error);
            // Failure dialogs name this fragment as target; onOkButtonClicked then finishes the
            // activity.
            dialogFragment.setTargetFragment(this, 1);
            dialogFragment.show(getFragmentManager(), "get_collateral_list_failed");
        }
    }

    private void show(List<CollateralizedCertificate> list) {
        CollateralizedCertificateListAdapter adapter = new CollateralizedCertificateListAdapter(getActivity(), list);
        listView.setAdapter(adapter);

        switcher.setDisplayedChild(0);
        // Only a load started by a pull to refresh stops the spinner; initial loads leave it
        // untouched.
        if (refresh) {
            swipeContainer.setRefreshing(false);
            refresh = false;
        }

        noDataView.setVisibility(View.GONE);
        // collateralList equals list for both callers. A fetch returning zero certificates shows
        // the no-data text over an empty adapter.
        if (collateralList.size() == 0) noDataView.setVisibility(View.VISIBLE);

        // Set again on each show, so taps read items from the adapter just installed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollateralizedCertificate collateral = (CollateralizedCertificate) parent.getItemAtPosition(position);

                // Taps on rows that give no item, or with no listener found, are ignored.
                if (collateral != null && listener != null)
                    listener.onItemSelected(collateral);
            }
        });
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment fragment) {
        getActivity().finish();
    }

    /**
     * Implemented by the host so it can act on a chosen certificate.
     */
    public interface Listener {
        void onItemSelected(CollateralizedCertificate certificate);
    }
}
