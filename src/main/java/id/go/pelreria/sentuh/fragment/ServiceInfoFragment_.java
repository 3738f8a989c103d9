/*
 * Subclass of ServiceInfoFragment that binds the fragment_list views, runs list loading on a
 * background thread and hands the result back on the main thread, through the AndroidAnnotations
 * runtime. onCreate registers the fragment with its own OnViewChangedNotifier and onCreateView
 * keeps the root view. onViewCreated then fires the notifier, so onViewChanged looks up each view
 * by id through internalFindViewById. loadServiceInfo runs the superclass load on
 * BackgroundExecutor, and onLoadListDone posts the superclass handler to the main thread, skipping
 * it once the fragment has no activity. onDestroyView clears the root and every bound view field.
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
import id.go.pelreria.sentuh.model.ServiceInfo;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceInfoFragment_
    extends ServiceInfoFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ registers this fragment, so the registration
        // lands in this fragment's own notifier; the previous one is put back afterward so later
        // registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when there is no root view to
        // search.
        return ((contentView_ == null)?null:(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; the list layout is inflated only when it returns
        // null, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and view fields keeps no reference to the destroyed hierarchy;
        // onViewChanged binds them again for the next view.
        contentView_ = null;
        swipeContainer = null;
        noDataView = null;
        staticInfoView = null;
        switcher = null;
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the root view exists, so the lookups in onViewChanged can find every id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ServiceInfoFragment_.FragmentBuilder_ builder() {
        return new ServiceInfoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeContainer = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_container));
        noDataView = ((TextView) hasViews.internalFindViewById(R.id.no_data_view));
        staticInfoView = ((TextView) hasViews.internalFindViewById(R.id.static_info_view));
        switcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.switcher));
        listView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
    }

    @Override
    protected void onLoadListDone(final boolean success, final List<ServiceInfo> serviceInfoList, final String errorMessage) {
        // The load reports from a background thread, so the result is posted to the main thread
        // with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The check is made when the task runs, not when it is posted, so a result that
                // arrives after the fragment is detached is dropped.
                if (getActivity()!= null) {
                    ServiceInfoFragment_.super.onLoadListDone(success, serviceInfoList, errorMessage);
                }
            }

        }
        , 0);
    }

    @Override
    protected void loadServiceInfo(final Context context) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ServiceInfoFragment_.super.loadServiceInfo(context);
                } catch (Throwable e) {
                    // Any throwable from the load goes to the default uncaught exception handler
                    // instead of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ServiceInfoFragment_.FragmentBuilder_, ServiceInfoFragment>
    {


        @Override
        public ServiceInfoFragment build() {
            ServiceInfoFragment_ fragment_ = new ServiceInfoFragment_();
            // args is the Bundle the builder has collected; it becomes the new fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
