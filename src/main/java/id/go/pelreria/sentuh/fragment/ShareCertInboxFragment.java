/*
 * Lists the certificates shared with the current user in a RecyclerView with pull-to-refresh, and
 * opens a certificate's details when an unexpired item is tapped. onResume and each swipe call
 * loadData, which skips the call while a load is running, shows the spinner and starts load on a
 * background thread. load refreshes the access token, fetches up to 100 entries and reports
 * through onLoadDone on the main thread, which either rebuilds the adapter via show or adds a
 * message dialog with the error. The ShareCertInboxFragment_ subclass binds the views, reads the
 * certId argument and supplies the threading.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.CertificateDetailActivity;
import id.go.pelreria.sentuh.adapter.AdapterListener;
import id.go.pelreria.sentuh.adapter.ShareCertInboxAdapter;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.ShareCertInboxItem;
import id.go.pelreria.sentuh.model.ShareCertInboxResponse;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.ShareCertRepository;
import id.go.pelreria.sentuh.util.BpnDate;
import id.go.pelreria.sentuh.util.TrackerHelper;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_share_cert_inbox)
public class ShareCertInboxFragment extends Fragment implements AdapterListener<ShareCertInboxItem> {

    private static final Logger logger = LoggerFactory.getLogger(ShareCertInboxFragment.class);
    /**
     * Page size of the single request; load always asks from offset 0, so at most this many
     * entries are shown.
     */
    private static final int LIMIT = 100;

    @ViewById SwipeRefreshLayout refreshLayout;
    @ViewById RecyclerView recycleView;
    @ViewById View noDataView;

    private BpnDate bpnDate;

    @FragmentArg
    protected String certId;

    /**
     * loadData checks and sets this on the main thread to skip a new request while one is in
     * progress; the background load clears it.
     */
    private volatile boolean loading;

    /**
     * Returns the subclass so view binding and threading take effect; the bundle is empty, so
     * certId stays null.
     */
    public static ShareCertInboxFragment newInstance() {
        Bundle bundle = new Bundle();

        ShareCertInboxFragment fragment = new ShareCertInboxFragment_();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance across configuration changes, so bpnDate, loading and certId survive
        // while the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_cert_inbox_screen));
        bpnDate = new BpnDate();
        // The empty-state view stays hidden until a result shows the list is empty.
        noDataView.setVisibility(View.GONE);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is reloaded each time it becomes
        // visible.
        loadData();
    }

    private void loadData() {
        if (loading) return;
        loading = true;
        showProgress(true);
        load(getActivity(), certId);
    }

    @Background
    protected void load(Context context, String certId) {
        loading = true;
        UserConfig userConfig = new UserConfig(context);
        String username = userConfig.getUsername();
        ShareCertRepository repository = new ShareCertRepository(context);
        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        try {
            // The token is refreshed before the list request; a RepositoryException from either
            // step is reported as a failure with its message.
            refreshTokenRepository.refreshTokenAndSave();
            ShareCertInboxResponse data = repository.getSharedCertInboxList(username, 0, LIMIT);
            onLoadDone(true, data, null);
        } catch (RepositoryException e) {
            logger.debug("Failed to list cert outbox", e);
            onLoadDone(false, null, e.getMessage());
        }
        // Cleared only after onLoadDone has been handed off, so a swipe in between is still
        // skipped.
        loading = false;
    }

    /**
     * Runs on the main thread and is dropped once the view is destroyed (another tab shown);
     * onResume loads again when the view comes back.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread
    protected void onLoadDone(boolean success, ShareCertInboxResponse data, String message) {
        // The spinner is stopped on both success and failure.
        showProgress(false);

        if (success) show(data.getList());
        else {
            // commitAllowingStateLoss lets the error dialog be added even after the activity has
            // saved its state, in which case the dialog is not restored later.
            getFragmentManager().beginTransaction().add(MessageDialogFragment.newInstance(
                    getString(R.string.lbl_process_failed),
                    message), "load_list_failed").commitAllowingStateLoss();
        }
    }

    private void show(List<ShareCertInboxItem> list) {
        // An empty list shows the no-data view: size 0 gives VISIBLE, size 3 gives GONE. A fresh
        // adapter replaces the old one, so stale rows disappear.
        noDataView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);

        AdapterListener<ShareCertInboxItem> adapterListener = this;
        ShareCertInboxAdapter adapter = new ShareCertInboxAdapter(list, bpnDate, adapterListener);
        recycleView.setAdapter(adapter);
        showProgress(false);
    }

    private void showProgress(boolean inProgress) {
        refreshLayout.setRefreshing(inProgress);
    }

    @Override
    public void onItemClicked(ShareCertInboxItem item, int i) {
        Date endAt = bpnDate.parse(item.getEndAt());
        // Taps on expired shares are ignored: with endAt one minute ago the difference is about
        // -60000 ms, which is <= 0, so nothing opens. An end date that bpnDate cannot parse gives
        // null, and the item opens.
        if (endAt != null && endAt.getTime() - System.currentTimeMillis() <= 0){
            return;
        }

        // The detail screen gets the document id and the unparsed end string.
        Intent intent = CertificateDetailActivity.newIntent(getActivity(),
                item.getDocumentId(),
                item.getEndAt());
        startActivity(intent);

        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_cert_inbox_detail_screen));
    }
}
