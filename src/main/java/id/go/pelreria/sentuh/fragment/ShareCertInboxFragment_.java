/*
 * Subclass of ShareCertInboxFragment that binds its views, reads the certId argument, runs load on
 * a background executor and posts onLoadDone back to the main thread, through the
 * AndroidAnnotations runtime. onCreate registers the fragment with its own notifier and injects
 * the arguments. onViewCreated fires the notifier so onViewChanged binds the refresh layout, list
 * and empty view. viewDestroyed_ is set false in onCreateView and true in onDestroyView, and
 * results that arrive while it is true are dropped.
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
import id.go.pelreria.sentuh.model.ShareCertInboxResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareCertInboxFragment_
    extends ShareCertInboxFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the certId argument, shared by the builder and injectFragmentArguments_.
     */
    public final static String CERT_ID_ARG = "certId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * True while there is no view, so onLoadDone drops results that arrive then. Volatile because
     * the view callbacks write it and the posted task reads it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier before init_ makes the registration land there; the
        // previous one is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null when there is no root view, before onCreateView or after onDestroyView.
        return ((contentView_ == null)?null:(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_share_cert_inbox, container, false);
        }
        // Cleared only after the view exists, so results reach onLoadDone from this point on.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the fields pairs with viewDestroyed_ = true below, so a pending onLoadDone does
        // not reach the cleared fields.
        contentView_ = null;
        refreshLayout = null;
        recycleView = null;
        noDataView = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read in onCreate, before the superclass onCreate, so certId is set before
        // any later lifecycle method uses it.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ShareCertInboxFragment_.FragmentBuilder_ builder() {
        return new ShareCertInboxFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh_layout));
        recycleView = ((RecyclerView) hasViews.internalFindViewById(R.id.recycle_view));
        noDataView = hasViews.internalFindViewById(R.id.no_data_view);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // certId keeps its current value when the bundle is null or lacks the key;
            // newInstance's empty bundle leaves it null.
            if (args_.containsKey(CERT_ID_ARG)) {
                certId = args_.getString(CERT_ID_ARG);
            }
        }
    }

    @Override
    protected void onLoadDone(final boolean success, final ShareCertInboxResponse data, final String message) {
        // Posted to the main thread; the result is dropped if the fragment no longer has a view
        // (@IgnoreWhen(VIEW_DESTROYED)).
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Checked when the posted task runs, so a result that arrives after the view is
                // destroyed never touches the nulled fields.
                if (!viewDestroyed_) {
                    ShareCertInboxFragment_.super.onLoadDone(success, data, message);
                }
            }

        }
        , 0);
    }

    @Override
    protected void load(final Context context, final String certId) {
        // The superclass load, with its network calls, runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShareCertInboxFragment_.super.load(context, certId);
                } catch (Throwable e) {
                    // Any throwable goes to the default uncaught exception handler instead of
                    // ending silently in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ShareCertInboxFragment_.FragmentBuilder_, ShareCertInboxFragment>
    {


        @Override
        public ShareCertInboxFragment build() {
            ShareCertInboxFragment_ fragment_ = new ShareCertInboxFragment_();
            // args holds whatever certId the builder was given.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ShareCertInboxFragment_.FragmentBuilder_ certId(String certId) {
            // Stored under CERT_ID_ARG, the key injectFragmentArguments_ reads back.
            args.putString(CERT_ID_ARG, certId);
            return this;
        }

    }

}
