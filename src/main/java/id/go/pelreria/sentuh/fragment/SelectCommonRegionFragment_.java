/*
 * Runs SelectCommonRegionFragment's lifecycle with its own plumbing, in a fixed order. onCreate
 * first reads parentId and level from the arguments, then calls the parent's onCreate.
 * onCreateView falls back to the fragment_list layout. onViewCreated then makes onViewChanged look
 * up the swipe container, switcher and list view. The region load runs on an executor thread, and
 * its result is dropped if no activity is attached by the time it reaches the main thread.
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
import id.go.pelreria.sentuh.model.CommonRegion;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views, injects the parent id and level, runs loadRegion on a background executor and
 * posts onLoadRegionDone to the main thread.
 */
public final class SelectCommonRegionFragment_ extends SelectCommonRegionFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys written by FragmentBuilder_ and read by injectFragmentArguments_, so a change to
     * either key must be made in both places.
     */
    public static final String PARENT_ID_ARG = "parentId";
    public static final String LEVEL_ARG = "level";

    /**
     * Root view from onCreateView, cleared in onDestroyView; while it is null,
     * internalFindViewById returns null for every id.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only for init_ and the parent's onCreate, so the
        // listener registered in init_ lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so parentId and level already hold their
        // argument values when the parent's onCreate runs.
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
        // A null from the parent means it inflated nothing itself, so the fragment_list layout is
        // inflated here without attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root and all three bound views are dropped, so nothing keeps the destroyed view
        // tree; onViewChanged binds them again after the next onViewCreated.
        contentView_ = null;
        swipeContainer = null;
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
        // Only at this point does contentView_ exist, so this is where onViewChanged can find the
        // views by id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeContainer = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_container);
        switcher = (ViewSwitcher) hasViews.internalFindViewById(R.id.switcher);
        listView = (ListView) hasViews.internalFindViewById(R.id.list_view);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Each key is read only if present, so a missing key leaves that field's current value
            // unchanged.
            if (args.containsKey(PARENT_ID_ARG)) {
                parentId = args.getString(PARENT_ID_ARG);
            }
            if (args.containsKey(LEVEL_ARG)) {
                level = args.getInt(LEVEL_ARG);
            }
        }
    }

    @Override
    protected void onLoadRegionDone(final boolean success, final List<CommonRegion.RegionData> result,
            final String errorMessage) {
        // Posted with zero delay; the getActivity check runs when the task executes, so a result
        // arriving after the fragment has detached never reaches the parent's handler.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    SelectCommonRegionFragment_.super.onLoadRegionDone(success, result, errorMessage);
                }
            }
        }, 0L);
    }

    @Override
    protected void loadRegion(final Context context, final String parentId, final int level) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The parent's load runs on the executor thread; any throwable it raises is
                    // handed to the default uncaught-exception handler.
                    SelectCommonRegionFragment_.super.loadRegion(context, parentId, level);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SelectCommonRegionFragment> {

        @Override
        public SelectCommonRegionFragment build() {
            // Creates the subclass rather than SelectCommonRegionFragment, so the injection and
            // threading above take effect; args holds whichever of parentId and level were set.
            SelectCommonRegionFragment_ fragment_ = new SelectCommonRegionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ parentId(String parentId) {
            args.putString(PARENT_ID_ARG, parentId);
            return this;
        }

        public FragmentBuilder_ level(int level) {
            args.putInt(LEVEL_ARG, level);
            return this;
        }
    }
}
