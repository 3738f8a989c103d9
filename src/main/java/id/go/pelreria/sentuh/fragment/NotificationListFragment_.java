/*
 * Subclass of NotificationListFragment that binds its four views, reads the optional "start" and
 * "limit" arguments, and changes how its work is threaded. loadNotification and openNotification
 * run the base logic on a background executor. Their completion callbacks are posted back to the
 * main thread and dropped if the fragment has no activity by then. View binding follows a fixed
 * order: onCreate registers this fragment with its own notifier, onViewCreated fires that notifier
 * so onViewChanged looks up the views, and onDestroyView clears them again.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.NotificationContent;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationListFragment_
    extends NotificationListFragment
    implements HasViews, OnViewChangedListener
{

    public static final String LIMIT_ARG = "limit";
    public static final String START_ARG = "start";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier and installs this instance's one as
        // current. Registration in init_ attaches to whichever notifier is current, so the swap
        // must come first and be undone after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Because init_ runs first, start and limit are already injected while the base onCreate
        // runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class wins; fragment_list is inflated only when the base
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these drops references to the destroyed view hierarchy; they are looked up
        // again on the next onViewCreated.
        contentView_ = null;
        swipeContainer = null;
        noDataView = null;
        switcher = null;
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this fragment, whose internalFindViewById searches the
        // contentView_ just stored by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is searched in contentView_; an id missing from the layout leaves the matching
        // field null.
        swipeContainer = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_container);
        noDataView = ((TextView) hasViews.internalFindViewById(R.id.no_data_view));
        switcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.switcher));
        listView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing bundle or key leaves the field at the base class value. For example,
        // builder().start(10).build() sets start to 10 and leaves limit untouched.
        if (args!= null) {
            if (args.containsKey(START_ARG)) {
                start = args.getInt(START_ARG);
            }
            if (args.containsKey(LIMIT_ARG)) {
                limit = args.getInt(LIMIT_ARG);
            }
        }
    }

    @Override
    protected void onLoadListDone(final boolean success, final List<NotificationContent> list, final String errorMessage) {
        // Posted to the main thread with zero delay. If the activity is gone when it runs, the
        // result is discarded without any callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // if activity still alive, we could proceed
                if (getActivity()!= null) {
                    NotificationListFragment_.super.onLoadListDone(success, list, errorMessage);
                }
            }

        }, 0);
    }

    @Override
    protected void loadNotification(final Context context, final int start, final int limit) {
        // The base loading logic runs off the main thread with no delay. Its result is expected
        // back through onLoadListDone, which the override above moves onto the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NotificationListFragment_.super.loadNotification(context, start, limit);
                } catch (Throwable e) {
                    // Any Throwable from the base method is passed to the default uncaught
                    // exception handler, so it is not swallowed inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void onOpenNotificationDone(final boolean success, final NotificationContent content, final String errorMessage) {
        // Same guard as onLoadListDone: the open result reaches the base class only while an
        // activity is attached.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // if activity still alive, we could proceed
                if (getActivity()!= null) {
                    NotificationListFragment_.super.onOpenNotificationDone(success, content, errorMessage);
                }
            }

        }, 0);
    }

    @Override
    protected void openNotification(final Context context, final int notificationId) {
        // Opening runs on a background thread like loading does, and reports back through
        // onOpenNotificationDone.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NotificationListFragment_.super.openNotification(context, notificationId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NotificationListFragment>
    {


        @Override
        public NotificationListFragment build() {
            // build returns this subclass so the threading overrides apply; the arguments set
            // through start and limit become the fragment arguments.
            NotificationListFragment_ fragment_ = new NotificationListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ start(int start) {
            // Stored under the same key that injectFragmentArguments_ reads back.
            args.putInt(START_ARG, start);
            return this;
        }

        public FragmentBuilder_ limit(int limit) {
            args.putInt(LIMIT_ARG, limit);
            return this;
        }

    }

}
