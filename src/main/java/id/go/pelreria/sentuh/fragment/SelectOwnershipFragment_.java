/*
 * Subclass of SelectOwnershipFragment that carries out its annotations. It binds views through an
 * OnViewChangedNotifier, runs loadOwnershipList on a background executor and posts
 * onLoadOwnershipListDone to the UI thread. A volatile viewDestroyed_ flag is cleared in
 * onCreateView and set in onDestroyView. That flag decides whether a posted result reaches the
 * base method. With no fragment arguments to inject, init_ only registers for view changes.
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
import id.go.pelreria.sentuh.model.OwnershipRight;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectOwnershipFragment_ extends SelectOwnershipFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Starts true, so a result posted before the first view is created is dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for the length of init_, then restores the previous
        // one, so the registration lands on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null when no content view exists, before creation or after destruction.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching, since the container attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        // Cleared only after the view exists, so results can reach onLoadOwnershipListDone from
        // here on.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references once the view is gone, so nothing uses stale views. The flag is
        // then set, so later results are skipped.
        contentView_ = null;
        swipeContainer = null;
        switcher = null;
        listView = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which fills the view fields before the base onActivityCreated
        // reads swipeContainer and switcher.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current content view. Each lookup runs again
        // whenever a new view is created.
        swipeContainer = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_container);
        switcher = (ViewSwitcher) hasViews.internalFindViewById(R.id.switcher);
        listView = (ListView) hasViews.internalFindViewById(R.id.list_view);
    }

    @Override
    protected void onLoadOwnershipListDone(final boolean success, final List<OwnershipRight> ownershipRightList, final String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Stands in for @IgnoreWhen(VIEW_DESTROYED): the result is dropped when the view
                // is gone (on the back stack or detached).
                if (!viewDestroyed_) {
                    SelectOwnershipFragment_.super.onLoadOwnershipListDone(success, ownershipRightList, errorMessage);
                }
            }
        }, 0L);
    }

    @Override
    protected void loadOwnershipList(final Context context) {
        // Runs the base load on a worker thread. Anything thrown, checked or not, goes to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SelectOwnershipFragment_.super.loadOwnershipList(context);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SelectOwnershipFragment> {

        @Override
        public SelectOwnershipFragment build() {
            // Arguments set on the builder are passed through unchanged; the builder defines no
            // setters of its own.
            SelectOwnershipFragment_ fragment_ = new SelectOwnershipFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
