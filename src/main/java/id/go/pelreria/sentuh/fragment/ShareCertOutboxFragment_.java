/*
 * Subclass that carries out what the annotations on ShareCertOutboxFragment ask for: it inflates
 * the layout, binds the three view fields, copies certId from the arguments and changes threads.
 * load and deleteShare run their parent bodies on BackgroundExecutor. onLoadDone and onDeleteShare
 * post their parent bodies to the main thread and drop them when no activity is attached. View
 * binding goes through an OnViewChangedNotifier: this fragment registers with it in onCreate, and
 * onViewCreated fires it, so the fields are set before onActivityCreated reads them.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.ShareCertOutboxResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareCertOutboxFragment_ extends ShareCertOutboxFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle key used by newInstance, by the builder and by injectFragmentArguments_.
     */
    public static final String CERT_ID_ARG = "certId";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in around init_ so that
        // registerOnViewChangedListener attaches it here, and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View>T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so binding at those times
        // leaves the fields null.
        return (((contentView_) == (null))?(null):(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent supplies no view, the layout is inflated here without attaching it,
        // leaving that to the fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_share_cert_outbox, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are cleared so that a retained instance does not keep the old activity's
        // views.
        contentView_ = null;
        refreshLayout = null;
        recycleView = null;
        noDataView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which looks up the refresh layout, list and empty view by id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ShareCertOutboxFragment_.FragmentBuilder_ builder() {
        return new ShareCertOutboxFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh_layout));
        recycleView = ((RecyclerView) hasViews.internalFindViewById(R.id.recycle_view));
        noDataView = hasViews.internalFindViewById(R.id.no_data_view);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // If there are no arguments or no certId key, certId keeps its current value.
        if (args_ != null) {
            if (args_.containsKey(CERT_ID_ARG)) {
                certId = args_.getString(CERT_ID_ARG);
            }
        }
    }

    @Override
    protected void onLoadDone(final boolean success, final ShareCertOutboxResponse response, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Implements the DETACHED check when the posted task runs, so a result that
                // arrives after the activity is gone is dropped.
                if (getActivity() != null) {
                    ShareCertOutboxFragment_.super.onLoadDone(success, response, message);
                }
            }
        }, 0L);
    }

    @Override
    protected void onDeleteShare(final boolean success, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Implements @IgnoreWhen(DETACHED), checked when the posted task runs.
                if (getActivity() != null) {
                    ShareCertOutboxFragment_.super.onDeleteShare(success, message);
                }
            }
        }, 0L);
    }

    @Override
    protected void load(final Context context, final String certId) {
        // Runs the parent body on a BackgroundExecutor thread, so the network calls never block
        // the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ShareCertOutboxFragment_.super.load(context, certId);
                } catch (Throwable e) {
                    // Any throwable from the parent body, not just RepositoryException, is passed
                    // to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void deleteShare(final Context context, final String shareId) {
        // Same pattern as load: the delete and its token refresh run on a BackgroundExecutor
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ShareCertOutboxFragment_.super.deleteShare(context, shareId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent alternative to newInstance; certId must be set before build for the argument to be
     * present.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ShareCertOutboxFragment_.FragmentBuilder_, ShareCertOutboxFragment>
    {


        @Override
        public ShareCertOutboxFragment build() {
            ShareCertOutboxFragment_ fragment_ = new ShareCertOutboxFragment_();
            // args is the builder's Bundle, filled by certId(String).
            fragment_.setArguments(args);
            return fragment_;
        }

        public ShareCertOutboxFragment_.FragmentBuilder_ certId(String certId) {
            args.putString(CERT_ID_ARG, certId);
            return this;
        }

    }

}
