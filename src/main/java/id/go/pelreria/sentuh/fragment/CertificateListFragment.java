/*
 * Lists the certificates tied to the user's identity number and reports the tapped item to a
 * Listener found through FragmentListener. When no identity number is stored, it shows a static
 * info view whose click opens the verification screen, and no load starts. Otherwise
 * loadCertificates runs in the background: it refreshes the token, fetches the list and hands the
 * outcome to onLoadListDone on the UI thread. That method either renders the list or shows a
 * failure dialog whose OK button finishes the activity. The fragment instance is retained, so a
 * loaded list and a closed report banner survive activity recreation.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.AccountWniVerificationActivity;
import id.go.pelreria.sentuh.activity.ReportUnregisteredCertActivity;
import id.go.pelreria.sentuh.adapter.CertificateListAdapter;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.Certificate;
import id.go.pelreria.sentuh.repository.CertificateListRepository;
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
public class CertificateListFragment extends Fragment implements MessageDialogFragment.Listener {

    private static final Logger logger = LoggerFactory.getLogger(CertificateListFragment.class);

    @ViewById
    protected LinearLayout reportCertificateView;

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

    private List<Certificate> certificateList;

    /**
     * Set only by a swipe-to-refresh so that show() knows to stop the swipe spinner; an initial
     * load leaves it false.
     */
    private boolean refresh;

    /**
     * Set by the close button; keeps the report banner hidden for the rest of this retained
     * instance.
     */
    private boolean reportClosed;

    /**
     * Set and tested under the fragment's lock in loadCertificates; volatile so isRunning() sees
     * the current value from other threads.
     */
    private volatile boolean running;

    private Listener listener;

    private UserConfig userConfig;

    public static CertificateListFragment newInstance() {
        Bundle arguments = new Bundle();
        CertificateListFragment fragment = new CertificateListFragment_();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation, so certificateList survives and
        // onActivityCreated re-renders it without another network call.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_cert_own_screen));
        listener = FragmentListener.getListener(this, Listener.class, null);
        userConfig = new UserConfig(getActivity());
        // A null list means nothing has been loaded yet, so a load starts; after recreation the
        // retained list is shown directly.
        if (certificateList == null) {
            if (userConfig.getIdentityNumber() == null) {
                staticInfoView.setVisibility(View.VISIBLE);
                // Returning here skips the swipe-refresh setup, so without an identity number
                // pulling to refresh does nothing.
                return;
            } else {
                switcher.setDisplayedChild(1);
                loadCertificates(getActivity(), userConfig.getIdentityNumber());
            }
        } else {
            show(certificateList);
        }
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCertificates(getActivity(), userConfig.getIdentityNumber());
            }
        });
        swipeContainer.setColorSchemeResources(R.color.color_accent);
    }

    @Click
    protected void staticInfoViewClicked() {
        startActivity(AccountWniVerificationActivity.newIntent(getActivity()));
    }

    public boolean isRunning() {
        return running;
    }

    protected void refreshCertificates(Context context, String identityNumber) {
        refresh = true;
        loadCertificates(context, identityNumber);
    }

    @Background
    protected void loadCertificates(Context context, String identityNumber) {
        // The check and the set happen together under the lock, so when two loads overlap only the
        // first fetches and the second returns at once.
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        RefreshTokenRepository tokenRepository = new RefreshTokenRepository(context);
        CertificateListRepository repository = new CertificateListRepository(context);
        try {
            // The token is refreshed before the list request; if that throws a
            // RepositoryException, the list is not fetched and the failure path runs with that
            // message.
            tokenRepository.refreshTokenAndSave();
            List<Certificate> data = repository.getCertificateList(identityNumber);
            onLoadListDone(true, data, null);
        } catch (RepositoryException e) {
            logger.debug("Failed to get certificate list", e);
            onLoadListDone(false, null, e.getMessage());
        }
        running = false;
    }

    /**
     * Dropped while the view is gone (the tab is out of reach); the list is then loaded again when
     * the view comes back.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    protected void onLoadListDone(boolean success, List<Certificate> data, String reason) {
        if (success) {
            if (this.certificateList != null) {
                // The previous list is emptied in place before the new one replaces it.
                this.certificateList.clear();
            }
            this.certificateList = data;
            show(certificateList);
        } else {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), reason);
            // Targeting this fragment sends the dialog's OK click back to onOkButtonClicked.
            dialog.setTargetFragment(this, 1);
            // Allowing state loss lets the dialog be added even if the activity has already saved
            // its state by the time the result arrives.
            getFragmentManager().beginTransaction().add(dialog, "get_certificate_list_failed").commitAllowingStateLoss();
        }
    }

    private void show(List<Certificate> data) {
        CertificateListAdapter adapter = new CertificateListAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        // The banner is shown again on every render unless the user closed it.
        if (!reportClosed) {
            reportCertificateView.setVisibility(View.VISIBLE);
        }
        switcher.setDisplayedChild(0);
        // The swipe spinner is stopped only after a refresh, and the flag is cleared so the next
        // plain load leaves the spinner alone.
        if (refresh) {
            swipeContainer.setRefreshing(false);
            refresh = false;
        }
        noDataView.setVisibility(View.GONE);
        // An empty list still gets an adapter; only the no-data label changes, hidden first and
        // shown for zero items.
        if (data.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Certificate item = (Certificate) parent.getItemAtPosition(position);
                if (item != null && listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment fragment) {
        // Confirming a load failure closes the whole host activity, not just the dialog.
        getActivity().finish();
    }

    @Click
    protected void closeButtonClicked() {
        reportClosed = true;
        reportCertificateView.setVisibility(View.GONE);
    }

    @Click
    protected void reportButtonClicked() {
        startActivity(ReportUnregisteredCertActivity.newIntent(getActivity()));
    }

    public interface Listener {

        void onItemSelected(Certificate item);
    }
}
