/*
 * Extends CollateralizedCertificateListFragment to carry out its AndroidAnnotations annotations.
 * Creation registers this fragment with a private notifier. Once onCreateView has inflated
 * fragment_list, onViewCreated triggers onViewChanged, which binds the five views and makes the
 * identity prompt clickable. This class defines no afterViews call, so onActivityCreated does the
 * screen setup. loadCollateralizedCertificates runs on a background executor. onLoadListDone is
 * posted back to the UI thread and skipped once the fragment has no activity. onDestroyView clears
 * the stored views so the retained instance does not keep them.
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
import id.go.pelreria.sentuh.model.CollateralizedCertificate;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class CollateralizedCertificateListFragment_ extends CollateralizedCertificateListFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view kept for lookups; set in onCreateView and cleared in onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier only while init_ registers this
        // fragment, then restores whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists or after it is destroyed return null instead of throwing.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_list is inflated only if the superclass produced no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The retained fragment outlives its views, so every bound view reference is dropped here.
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
        // Firing after super means the root is already stored, so the lookups in onViewChanged
        // find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeContainer = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_container));
        noDataView = ((TextView) hasViews.internalFindViewById(R.id.no_data_view));
        staticInfoView = ((TextView) hasViews.internalFindViewById(R.id.static_info_view));
        switcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.switcher));
        listView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
        // Only a layout that has the prompt view gets the click handler; without it,
        // staticInfoViewClicked is never called.
        if (staticInfoView!= null) {
            staticInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CollateralizedCertificateListFragment_.this.staticInfoViewClicked();
                }
            });
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CollateralizedCertificateListFragment> {


        @Override
        public CollateralizedCertificateListFragment build() {
            // Same subclass as newInstance returns, with the builder's argument bundle attached.
            CollateralizedCertificateListFragment_ fragment_ = new CollateralizedCertificateListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    protected void onLoadListDone(final boolean ok, final List<CollateralizedCertificate> list, final String error) {
        // Queued with zero delay; the superclass body runs on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // A result that arrives after detachment is discarded, matching IgnoreWhen
                // DETACHED.
                if (CollateralizedCertificateListFragment_.super.getActivity() != null) {
                    CollateralizedCertificateListFragment_.super.onLoadListDone(ok, list, error);
                }
            }
        }, 0L);
    }

    @Override
    protected void loadCollateralizedCertificates(final Context context, final String identityNumber) {
        // The superclass load, including its running check, executes on a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CollateralizedCertificateListFragment_.super.loadCollateralizedCertificates(context, identityNumber);
                } catch (Throwable e) {
                    // Throwables other than those caught inside the load reach the default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
