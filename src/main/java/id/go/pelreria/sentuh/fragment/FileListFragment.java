/*
 * Shows the user's files in a list that can be refreshed by swiping. onActivityCreated either
 * shows a list kept across recreation again, or, when an identity number is stored, switches to
 * the loading child and calls loadFiles. loadFiles runs off the UI thread: it refreshes the token,
 * then fetches and reverses the list. It hands the outcome to onLoadListDone on the UI thread,
 * which either shows the list or opens a failure dialog whose OK button finishes the activity. The
 * running flag allows one load at a time, and the refresh flag tells show to stop the swipe
 * spinner.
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
import id.go.pelreria.sentuh.adapter.FileListAdapter;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.File;
import id.go.pelreria.sentuh.repository.FileListRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.util.TrackerHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances must be the FileListFragment_ subclass, as newInstance builds, because that subclass
 * binds the views and runs loadFiles and onLoadListDone on their threads.
 */
@EFragment(R.layout.fragment_list)
public class FileListFragment extends Fragment implements MessageDialogFragment.Listener {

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

    /** The application logger */
    private static final Logger logger = LoggerFactory.getLogger(FileListFragment.class);

    /**
     * Last loaded list; when it is non-null, onActivityCreated shows it again without a request
     * after the retained instance is attached to a new activity.
     */
    private List<File> fileList;

    /**
     * Resolved in onActivityCreated from the target fragment or the activity; it may stay null, in
     * which case row taps do nothing.
     */
    private Listener listener;

    private UserConfig userConfig;

    /**
     * True while a load is in progress; it is checked and set under synchronized(this) in
     * loadFiles and is volatile so isRunning sees writes from the background thread.
     */
    private volatile boolean running;

    /**
     * Set only by refreshFiles, so show knows the swipe spinner is on and must be turned off.
     */
    private boolean refresh;

    public static FileListFragment newInstance() {
        Bundle args = new Bundle();
        FileListFragment fragment = new FileListFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fileList across activity recreation, which lets
        // onActivityCreated skip the reload.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_file_own_screen));
        // No default listener is given, so listener stays null when neither the target fragment
        // nor the activity implements Listener.
        listener = FragmentListener.getListener(this, Listener.class, null);
        userConfig = new UserConfig(getActivity());
        // Cek apakah dari kondisi save / restore status
        if (null == fileList) {
            // Without an identity number no request is made and only the info view is shown. The
            // early return leaves the swipe listener uninstalled, so the swipe is turned off.
            if (null == userConfig.getIdentityNumber()) {
                staticInfoView.setVisibility(View.VISIBLE);
                swipeContainer.setEnabled(false);
                return;
            }
            // Child 1 is displayed while the load runs; show switches back to child 0 once results
            // arrive.
            switcher.setDisplayedChild(1);
            loadFiles(getActivity(), userConfig.getIdentityNumber());
        } else {
            show(fileList);
        }

        // Installed only when an identity number was present at setup; each swipe reads the number
        // again from userConfig.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFiles(getActivity(), userConfig.getIdentityNumber());
            }
        });
        swipeContainer.setColorSchemeResources(R.color.color_accent);
    }

    @Click
    protected void staticInfoViewClicked() {
        startActivity(AccountWniVerificationActivity.newIntent(getActivity()));
    }

    /**
     * Apakah aktifitas masih berjalan
     */
    public boolean isRunning() {
        // Reads the volatile flag set by loadFiles; it is true from the start of a load until just
        // after its result is posted.
        return running;
    }

    protected void refreshFiles(Context context, String identityNumber) {
        // The flag is set before loading so show turns the spinner off; if a load is already
        // running, loadFiles returns at once and that earlier load's show clears the flag.
        this.refresh = true;
        loadFiles(context, identityNumber);
    }

    @Background
    protected void loadFiles(Context context, String identityNumber) {
        // The check and the set happen in one synchronized block, so two background calls cannot
        // both pass; the second one returns without doing anything.
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }

        RefreshTokenRepository refreshTokenRepository =
                new RefreshTokenRepository(context);
        FileListRepository fileListRepository = new FileListRepository(context);

        boolean success = false;
        String message = null;
        List<File> fileList = null;
        try {
            // The token is refreshed first; a RepositoryException from either call skips the
            // remaining steps and its message becomes the dialog text.
            refreshTokenRepository.refreshTokenAndSave();
            fileList = fileListRepository.getFileList(identityNumber);
            // A list of three files A, B, C is passed on as C, B, A; an empty list is passed on as
            // returned.
            if (fileList.size() > 0) {
                fileList = reverse(fileList);
            }
            success = true;

        } catch (RepositoryException e) {
            logger.debug("Failed to get file list", e);
            message = e.getMessage();
        }
        // The result is posted to the UI thread and dropped if the fragment is detached; running
        // is cleared after posting, so a new load can start before that UI work runs.
        onLoadListDone(success, fileList, message);
        running = false;
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onLoadListDone(boolean success, List<File> fileList, String message) {
        if (success) {
            if (this.fileList != null) {
                this.fileList.clear();
            }
            this.fileList = fileList;
            show(fileList);
        } else {
            // On failure, message is the RepositoryException's message; the dialog gets this
            // fragment as its target fragment with request code 1.
            MessageDialogFragment messageDialog =
                    MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), message);
            messageDialog.setTargetFragment(this, 1);
            // commitAllowingStateLoss lets the dialog be added even after the activity's state has
            // been saved, at the cost of the dialog not being restored.
            getFragmentManager().beginTransaction().add(messageDialog, "get_file_list_failed").commitAllowingStateLoss();
        }
    }

    /**
     * Used both for fresh results and for the retained list; each call builds a new adapter, and
     * the empty-list text is visible only when there are zero files.
     */
    private void show(List<File> fileList) {
        FileListAdapter adapter = new FileListAdapter(getActivity(), fileList);
        listView.setAdapter(adapter);
        switcher.setDisplayedChild(0);
        // Only a swipe refresh turns the spinner on, so only then is it turned off here, and the
        // flag is reset for the next swipe.
        if (refresh) {
            swipeContainer.setRefreshing(false);
            refresh = false;
        }

        noDataView.setVisibility(View.GONE);
        if (fileList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is cast to File; a null item or a
                // missing listener makes the tap do nothing.
                File file = (File) parent.getItemAtPosition(position);
                if (null != file && null != listener) {
                    listener.onItemSelected(file);
                }
            }
        });
    }

    /**
     * Builds a new list instead of changing the repository's list; for size 3, indices 2, 1 and 0
     * are copied in that order.
     */
    private List<File> reverse(List<File> fileList) {
        int count = fileList.size();
        List<File> reversed = new ArrayList<>();
        for (int i = count - 1; i >= 0; i--) {
            reversed.add(fileList.get(i));
        }
        return reversed;
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment dialogFragment) {
        // OK on the load-failure dialog ends the hosting activity.
        getActivity().finish();
    }

    /**
     * Implemented by the host activity or by the target fragment to receive the tapped file.
     */
    public interface Listener {

        void onItemSelected(File file);
    }
}
