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

/**
 * Subclass that does the annotation work: view binding and thread dispatch.
 */
public final class SelectOwnershipFragment_ extends SelectOwnershipFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This installs this fragment's notifier so init_ registers on it, then restores the
        // previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class supplies no view, the @EFragment layout is inflated unattached.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references once the view is gone, so nothing uses stale views.
        contentView_ = null;
        swipeContainer = null;
        switcher = null;
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // There are no fragment arguments to inject here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, before onActivityCreated reads them.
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

    @Override
    protected void onLoadOwnershipListDone(final boolean success, final List<OwnershipRight> ownershipRightList, final String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Stands in for @IgnoreWhen(DETACHED): the result is dropped when there is no
                // activity.
                if (getActivity() != null) {
                    SelectOwnershipFragment_.super.onLoadOwnershipListDone(success, ownershipRightList, errorMessage);
                }
            }
        }, 0L);
    }

    @Override
    protected void loadOwnershipList(final Context context) {
        // The task has an empty id and serial and no delay, so calls are neither deduplicated nor
        // serialized.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SelectOwnershipFragment_.super.loadOwnershipList(context);
                } catch (Throwable e) {
                    // Exceptions other than RepositoryException are passed to the default uncaught
                    // exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder with no argument setters. build() always yields the generated subclass.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SelectOwnershipFragment> {

        @Override
        public SelectOwnershipFragment build() {
            SelectOwnershipFragment_ fragment_ = new SelectOwnershipFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
