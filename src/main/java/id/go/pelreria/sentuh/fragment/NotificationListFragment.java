/*
 * Refreshes the token, then loads one page of notifications on a background thread. The page is
 * shown in a ListView inside a ViewSwitcher, whose child 1 is displayed while loading and child 0
 * once data arrives. Results return through UI-thread methods that are skipped when the fragment
 * is detached. Tapping a row marks the notification read and loads its detail in the background,
 * then notifies the shared NotificationContentCallback. This fragment is registered as that
 * callback's listener, and onNotificationStatusUpdated reloads the page.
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
import id.go.pelreria.sentuh.adapter.NotificationListAdapter;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.NotificationContent;
import id.go.pelreria.sentuh.model.NotificationContentCallback;
import id.go.pelreria.sentuh.repository.NotificationDetailRepository;
import id.go.pelreria.sentuh.repository.NotificationRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.UpdateNotificationStatusRepository;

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
 * The user's notifications, one page of them ("start", "limit"). A tapped notification is marked
 * read and its detail opens. Create it through NotificationListFragment_.builder().
 */
@EFragment(R.layout.fragment_list)
public class NotificationListFragment extends Fragment implements MessageDialogFragment.Listener,
        NotificationContentCallback.Listener {

    private static final Logger logger = LoggerFactory.getLogger(NotificationListFragment.class);

    /**
     * Filled from the fragment arguments and passed unchanged to every load, so a refresh always
     * refetches the same page.
     */
    @FragmentArg
    protected int start;

    @FragmentArg
    protected int limit;

    /**
     * The view fields are bound once the view exists, so they can be used from onActivityCreated
     * onward.
     */
    @ViewById
    protected SwipeRefreshLayout swipeContainer;

    @ViewById
    protected TextView noDataView;

    @ViewById
    protected ViewSwitcher switcher;

    @ViewById
    protected ListView listView;

    /**
     * Last list shown; the instance is retained, so a non-null value is shown again without a new
     * request.
     */
    private List<NotificationContent> notificationList;

    /**
     * True for the whole of loadNotification, so a request arriving meanwhile is dropped.
     */
    private boolean running;

    /**
     * Set only by a swipe refresh, so show() stops the spinner once.
     */
    private boolean refresh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so notificationList and the flags
        // survive rotation.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A notification marked read reloads the list, so it is no longer shown as unread.
        NotificationContentCallback.getInstance().setListener(this);
        // Child 1 of the switcher shows while the first load runs, and show switches back to child
        // 0.
        if (null == notificationList) {
            switcher.setDisplayedChild(1);
            loadNotification(getActivity(), start, limit);
        } else {
            show(notificationList);
        }

        // The listener is set again on each view creation because the SwipeRefreshLayout is a new
        // view each time.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If this load is dropped because another is running, the flag stays set, and the
                // running load's show stops the spinner and clears it.
                refresh = true;
                loadNotification(getActivity(), start, limit);
            }
        });
        swipeContainer.setColorSchemeResources(R.color.color_accent);
    }

    /**
     * Runs off the UI thread. The token is refreshed first, then the page is fetched for the saved
     * username. A RepositoryException from either step is reported through onLoadListDone with its
     * message.
     */
    @Background
    protected void loadNotification(Context context, int start, int limit) {
        if (running) {
            return;
        }
        running = true;

        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        NotificationRepository notificationRepository = new NotificationRepository(context);
        try {
            refreshTokenRepository.refreshTokenAndSave();
            String username = new UserConfig(context).getUsername();
            onLoadListDone(true, notificationRepository.getNotification(username, start, limit)
                    .getNotificationContentList(), null);
        } catch (RepositoryException e) {
            logger.debug("Failed to get notification list", e);
            onLoadListDone(false, null, e.getMessage());
        }
        // Cleared after either outcome, so the next refresh or status update can load again.
        running = false;
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onLoadListDone(boolean success, List<NotificationContent> list, String errorMessage) {
        // The list is cached only on success, so a failed reload leaves the earlier rows on
        // screen.
        if (success) {
            notificationList = list;
            show(list);
        } else {
            // The dialog targets this fragment, and its OK button finishes the host activity.
            MessageDialogFragment messageDialog =
                    MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), errorMessage);
            messageDialog.setTargetFragment(this, 1);
            messageDialog.show(getFragmentManager(), "get_notification_list_failed");
        }
    }

    private void show(List<NotificationContent> list) {
        // A new adapter is built on every show rather than the old one being updated.
        listView.setAdapter(new NotificationListAdapter(getActivity(), list));
        switcher.setDisplayedChild(0);
        if (refresh) {
            swipeContainer.setRefreshing(false);
            refresh = false;
        }
        // An empty page makes noDataView visible, and a page with items hides it.
        noDataView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);

        // Each click resolves its item through the adapter at the clicked position and opens it by
        // notification id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NotificationContent item = (NotificationContent) parent.getItemAtPosition(position);
                openNotification(getActivity(), item.getNotificationId());
            }
        });
    }

    /**
     * Marks the notification read, then fetches its detail.
     */
    @Background
    protected void openNotification(Context context, int notificationId) {
        try {
            // If marking the notification read fails, the detail is not fetched, and the error
            // goes to onOpenNotificationDone.
            new UpdateNotificationStatusRepository(context).updateNotificationStatus(notificationId);
            onOpenNotificationDone(true,
                    new NotificationDetailRepository(context).getNotificationDetail(notificationId), null);
        } catch (RepositoryException e) {
            logger.debug("Failed to open notification", e);
            onOpenNotificationDone(false, null, e.getMessage());
        }
    }

    /**
     * A file's notification shows that file's detail over the list; any other shows its title and
     * content in a message dialog.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onOpenNotificationDone(boolean success, NotificationContent content, String errorMessage) {
        if (!success) {
            // No target: OK only closes the dialog and the list stays.
            MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), errorMessage)
                    .show(getFragmentManager(), "open_notification_failed");
            return;
        }
        // The shared callback is notified only on success, so a failed open leaves the list as it
        // was.
        NotificationContentCallback.getInstance().notifyNotificationContentUpdated();
        if (content.getFileId() != null) {
            // add rather than replace keeps this list beneath the detail, and the back stack entry
            // lets Back remove the detail and return to the list.
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, FileDetailFragment.newInstanceForNotifDetail(content.getFileId()))
                    .addToBackStack(null)
                    .commit();
        } else {
            MessageDialogFragment.newInstance(content.getTitle(), content.getContent())
                    .show(getFragmentManager(), "notification_detail");
        }
    }

    @Override
    public void onNotificationStatusUpdated() {
        // This goes through loadNotification's running check, so an update that arrives during a
        // load is dropped.
        loadNotification(getActivity(), start, limit);
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment dialogFragment) {
        // Any dialog targeting this fragment ends the activity on OK. Of the dialogs shown here,
        // only the list-load failure dialog sets that target.
        getActivity().finish();
    }
}
