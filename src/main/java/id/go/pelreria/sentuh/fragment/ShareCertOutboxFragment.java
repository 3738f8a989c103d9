/*
 * Lists the shares made of one certificate and lets the user delete a share. Loading and deleting
 * each refresh the token and then call the repository on a background thread. Each posts its
 * result back to the main thread through onLoadDone or onDeleteShare. A single volatile loading
 * flag covers both paths, so a new load, delete or long press is skipped while either runs. A long
 * press starts a delete action mode whose callback holds the highlighted row, and its delete
 * action calls onDeleteShare(String), which reloads the list on success.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.adapter.ShareCertOutboxAdapter;
import id.go.pelreria.sentuh.adapter.ShareCertOutboxListener;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.ShareCertOutboxItem;
import id.go.pelreria.sentuh.model.ShareCertOutboxResponse;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.ShareCertRepository;
import id.go.pelreria.sentuh.util.BpnDate;
import id.go.pelreria.sentuh.util.TrackerHelper;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only the subclass ShareCertOutboxFragment_ is ever instantiated by newInstance, and that
 * subclass is what inflates this layout, binds the views and moves the annotated methods onto
 * other threads.
 */
@EFragment(R.layout.fragment_share_cert_outbox)
public class ShareCertOutboxFragment extends Fragment implements ShareCertOutboxListener,
                                                                 ShareCertLongPressDialog.Listener {

    @ViewById
    SwipeRefreshLayout  refreshLayout;

    @ViewById
    RecyclerView        recycleView;

    @ViewById
    View                noDataView;

    /**
     * Copied from the arguments Bundle under CERT_ID_ARG during the subclass's onCreate; left
     * unchanged if the key is absent.
     */
    @FragmentArg
    protected             String                    certId;

    private ShareCertOutboxAdapter  adapter;
    /**
     * Last successful response; it outlives activity recreation because the instance is retained.
     */
    private ShareCertOutboxResponse data;
    private BpnDate                 bpnDate;
    /**
     * Written from the main thread and from worker threads, hence volatile; true from the start of
     * a load or delete until its repository calls finish.
     */
    private volatile boolean        loading;
    /**
     * Callback of the current delete action mode; onPress writes its item while the adapter
     * reports an active selection.
     */
    private SelectionActionMode     selectionActionMode;

    private static final Logger logger = LoggerFactory.getLogger(ShareCertOutboxFragment.class);
    /**
     * Page size: the list request always asks for offset 0 and at most 100 entries.
     */
    private static final int    LIMIT  = 100;

    /**
     * Creates the subclass rather than this class, because only the subclass injects certId and
     * runs load and deleteShare off the main thread.
     */
    public static ShareCertOutboxFragment newInstance(String certId) {
        Bundle args = new Bundle();
        args.putString(ShareCertOutboxFragment_.CERT_ID_ARG, certId);

        ShareCertOutboxFragment_ fragment = new ShareCertOutboxFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps data, adapter and the loading flag across activity recreation, so a request still
        // running during a rotation keeps blocking a second one.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_cert_outbox_screen));
        bpnDate = new BpnDate();
        // Hidden until a result arrives; show then decides its visibility from the list size.
        noDataView.setVisibility(View.GONE);

        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; the call returns at once if a load or delete is already
        // running.
        loadData();
    }

    private void updateView() {
        showProgress(loading);
        if (data == null) {
            loadData();
            return;
        }

        show(data.getList());
    }

    /**
     * The loading flag is shared with deleteShare, so a list load is skipped while a delete is
     * running too. It is set here on the main thread, before the request starts.
     */
    private void loadData() {
        if (loading) {
            return;
        }
        loading = true;

        showProgress(true);
        // The activity is passed as the Context that the worker thread uses for UserConfig and
        // both repositories.
        load(getActivity(), certId);
    }

    @Background
    protected void load(Context context, String certId) {
        // Set again on the worker thread, although loadData has already set it.
        loading = true;

        String identityNumber = new UserConfig(context).getIdentityNumber();
        ShareCertRepository shareCertRepository = new ShareCertRepository(context);
        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        try {
            // The token is refreshed before each list request; a failure in either call reaches
            // the same catch and ends in an error dialog.
            refreshTokenRepository.refreshTokenAndSave();
            ShareCertOutboxResponse response = shareCertRepository.getSharedCertOutboxList(certId, identityNumber, 0, LIMIT);
            onLoadDone(true, response, null);
        } catch (RepositoryException exception) {
            logger.debug("Failed to list cert outbox", exception);
            onLoadDone(false, null, exception.getMessage());
        }
        // onLoadDone only posts its work, so the flag is cleared here without waiting for the list
        // to be shown.
        loading = false;
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    protected void onLoadDone(boolean success, ShareCertOutboxResponse response, String message) {
        showProgress(false);

        // On success, response and its list must be non-null, since show reads the list's size.
        if (success) {
            data = response;
            show(response.getList());
        } else {
            // commitAllowingStateLoss lets the error dialog be added even after the activity has
            // saved its state.
            getFragmentManager().beginTransaction()
                                .add(MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), message),
                                     "load_list_failed")
                                .commitAllowingStateLoss();
        }
    }

    private void show(List<ShareCertOutboxItem> list) {
        // Example: an empty list shows noDataView, and a list of 3 items hides it.
        noDataView.setVisibility(list.size() > 0
                                 ? View.GONE
                                 : View.VISIBLE);
        // A fresh adapter is built for every result, which also drops any highlighted row.
        adapter = new ShareCertOutboxAdapter(list, bpnDate, this);
        recycleView.setAdapter(adapter);

        // Stops the spinner here too, because show is also reached from updateView when no request
        // has run.
        showProgress(false);
    }

    private void showProgress(boolean inProgress) {
        refreshLayout.setRefreshing(inProgress);
    }

    /**
     * Plain taps only move the highlight, and with it the row to delete, while the delete action
     * mode is active. Otherwise they do nothing.
     */
    @Override
    public void onPress(ShareCertOutboxItem item, int position) {
        if (adapter.isSelectionActive()) {
            adapter.setSelectedIndex(position);
            selectionActionMode.item = item;
        }
    }

    @Override
    public void onLongPress(ShareCertOutboxItem item, int position) {
        // No action mode can start while a load or delete runs, so a row cannot be picked from a
        // list about to be replaced.
        if (loading) {
            return;
        }

        // The callback is stored before the mode starts, because onCreateActionMode reads its pos
        // to highlight the row and onPress later rewrites its item.
        selectionActionMode = new SelectionActionMode(item, position);
        ((AppCompatActivity) getActivity()).startSupportActionMode(selectionActionMode);
    }

    @Override
    public void onDeleteShare(String shareId) {
        if (loading) {
            return;
        }
        // Set on the main thread before the background task starts, so a second delete or a reload
        // is skipped until this one ends.
        loading = true;

        showProgress(true);
        deleteShare(getActivity(), shareId);
    }

    @Background
    protected void deleteShare(Context context, String shareId) {
        loading = true;

        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        ShareCertRepository shareCertRepository = new ShareCertRepository(context);
        try {
            refreshTokenRepository.refreshTokenAndSave();
            shareCertRepository.deleteShareCert(shareId);

            // Cleared before the result is posted, so the loadData call in the success handler is
            // not skipped by its own loading check.
            loading = false;
            // The message is empty on success; only the failure branch shows it.
            onDeleteShare(true, "");
        } catch (RepositoryException exception) {
            logger.debug("Delete share failed", exception);
            loading = false;

            onDeleteShare(false, exception.getMessage());
        }
    }

    /**
     * After a successful delete the list is reloaded. A failure shows the server message in a
     * dialog. The result is dropped when the fragment has no activity (the user left the screen).
     */
    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    protected void onDeleteShare(boolean success, String message) {
        showProgress(false);

        if (success) {
            TrackerHelper.trackingEvent(getActivity(), getString(R.string.analytics_cert_share_delete_event_category),
                                        getString(R.string.analytics_cert_share_delete_success_action));
            Toast.makeText(getActivity(), R.string.lbl_share_deleted, Toast.LENGTH_SHORT)
                 .show();
            loadData();
        } else {
            TrackerHelper.trackingEvent(getActivity(), getString(R.string.analytics_cert_share_delete_event_category),
                                        getString(R.string.analytics_cert_share_delete_failed_action));
            getFragmentManager().beginTransaction()
                                .add(MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), message),
                                     "delete_share_error")
                                .commitAllowingStateLoss();
        }
    }

    /**
     * Holds the highlighted row: its item is the one that gets deleted. It starts as the
     * long-pressed row, and pos is the row highlighted first.
     */
    class SelectionActionMode implements ActionMode.Callback {
        /**
         * Rewritten by onPress when another row is tapped, so the delete uses the last highlighted
         * row.
         */
        private ShareCertOutboxItem item;
        private int                 pos;

        public SelectionActionMode(ShareCertOutboxItem item, int pos) {
            this.item = item;
            this.pos = pos;
        }


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getActivity().getMenuInflater().inflate(R.menu.menu_delete, menu);
            mode.setTitle(R.string.lbl_delete);
            adapter.setSelectedIndex(pos);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu inflated in onCreateActionMode never changes.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The highlight is cleared for any menu item, before the delete request starts.
            adapter.clearSelectedIndex();

            if (item.getItemId() == R.id.action_delete) {
                // this.item is the highlighted share row, while the parameter named item is the
                // menu entry that was clicked.
                onDeleteShare(this.item.getShareId());
            }
            // Finishing the mode also triggers onDestroyActionMode, which clears the highlight
            // again.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.clearSelectedIndex();
        }
    }
}
