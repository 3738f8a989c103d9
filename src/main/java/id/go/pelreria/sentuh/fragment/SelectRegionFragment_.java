/*
 * Subclass that puts SelectRegionFragment's annotations into effect. In onCreate it reads officeId
 * from the arguments. It inflates fragment_list when the parent supplies no view, binds the three
 * view fields through an OnViewChangedNotifier once the view is created, and clears them on
 * destroy. loadRegion is moved onto BackgroundExecutor and onLoadRegionDone onto the UI thread,
 * where viewDestroyed_ decides whether a result is delivered. The parent's newInstance and
 * FragmentBuilder_ both create this class with arguments under OFFICE_ID_ARG.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.Region;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectRegionFragment_ extends SelectRegionFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Shared by newInstance, the builder and injectFragmentArguments_. Changing it on only one
     * side would leave officeId unset.
     */
    public static final String OFFICE_ID_ARG = "officeId";

    /**
     * The view returned from onCreateView. It is null outside the view's lifetime, and
     * internalFindViewById then returns null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Starts true, so a result posted before the first view exists is dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current while init_ registers the listener, so the
        // registration lands on it. The previous notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent returns no view, the @EFragment layout is inflated without attaching it
        // to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        // Cleared only after the view exists, so results can reach onLoadRegionDone from here on.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The instance is retained, so view fields are cleared here. Otherwise they would keep
        // views from the destroyed activity. The flag is then set, so later results are skipped.
        swipeContainer = null;
        switcher = null;
        listView = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers onViewChanged, which runs when onViewCreated notifies and binds the view
        // fields.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so the view fields are bound before
        // onActivityCreated uses them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups are made by id, and an id missing from the layout leaves its field null.
        swipeContainer = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_container);
        switcher = (ViewSwitcher) hasViews.internalFindViewById(R.id.switcher);
        listView = (ListView) hasViews.internalFindViewById(R.id.list_view);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments or no key, officeId keeps its current value.
        if (args != null) {
            if (args.containsKey(OFFICE_ID_ARG)) {
                officeId = args.getString(OFFICE_ID_ARG);
            }
        }
    }

    @Override
    protected void onLoadRegionDone(final boolean success, final List<Region> result,
            final String errorMessage) {
        // Posted with no delay. Implements @IgnoreWhen(VIEW_DESTROYED): the result is dropped once
        // the view is gone (on the back stack or detached), read when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDestroyed_) {
                    SelectRegionFragment_.super.onLoadRegionDone(success, result, errorMessage);
                }
            }
        }, 0L);
    }

    @Override
    protected void loadRegion(final Context context, final String officeId, final String regionName) {
        // The parent's loadRegion runs as a task on BackgroundExecutor. Any Throwable it lets
        // escape is handed to the thread's default uncaught-exception handler rather than dropped
        // by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SelectRegionFragment_.super.loadRegion(context, officeId, regionName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SelectRegionFragment> {

        @Override
        public SelectRegionFragment build() {
            // Builds this subclass, not the parent, so the overrides above apply.
            SelectRegionFragment_ fragment_ = new SelectRegionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores officeId under the key that injectFragmentArguments_ reads.
         */
        public FragmentBuilder_ officeId(String officeId) {
            args.putString(OFFICE_ID_ARG, officeId);
            return this;
        }

    }

}
