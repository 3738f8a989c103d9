/*
 * Extends CertificateListFragment with view binding, click wiring and threading for its annotated
 * members. A viewDestroyed_ flag follows the view's lifetime, and onLoadListDone uses it to drop
 * results that arrive while no view exists. loadCertificates runs the parent's load on a
 * background executor, and its result is posted back to the UI thread. onViewChanged binds the six
 * widget fields and attaches handlers for the static info view and the close and report buttons.
 * The builder only creates the fragment and attaches its argument Bundle.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.Certificate;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CertificateListFragment_ extends CertificateListFragment implements HasViews, OnViewChangedListener {


    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true because no view exists until onCreateView; it is true again after onDestroyView.
     * Volatile because the background load path and the UI thread both rely on it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers on it, then puts the previous
        // one back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        // From here until onDestroyView, load results are applied to the views.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        reportCertificateView = null;
        swipeContainer = null;
        noDataView = null;
        staticInfoView = null;
        switcher = null;
        listView = null;
        // Set after the widget fields are nulled; results that arrive from now on are dropped
        // instead of touching null views.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CertificateListFragment_.FragmentBuilder_ builder() {
        return new CertificateListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        reportCertificateView = hasViews.internalFindViewById(R.id.report_certificate_view);
        swipeContainer = hasViews.internalFindViewById(R.id.swipe_container);
        noDataView = hasViews.internalFindViewById(R.id.no_data_view);
        staticInfoView = hasViews.internalFindViewById(R.id.static_info_view);
        switcher = hasViews.internalFindViewById(R.id.switcher);
        listView = hasViews.internalFindViewById(R.id.list_view);
        // These two buttons are not kept in fields; they are only used to attach listeners, and
        // each listener is skipped when its view is absent from the layout.
        View view_close_button = hasViews.internalFindViewById(R.id.close_button);
        View view_report_button = hasViews.internalFindViewById(R.id.report_button);
        if (staticInfoView!= null) {
            staticInfoView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CertificateListFragment_.this.staticInfoViewClicked();
                }

            }
            );
        }
        if (view_close_button!= null) {
            view_close_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CertificateListFragment_.this.closeButtonClicked();
                }

            }
            );
        }
        if (view_report_button!= null) {
            view_report_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CertificateListFragment_.this.reportButtonClicked();
                }

            }
            );
        }
    }

    @Override
    protected void onLoadListDone(final boolean success, final List<Certificate> data, final String reason) {
        // Runs the parent's handler on the main thread, since the load calls this from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // If the view is gone, the result is dropped. The running flag is cleared on the
                // background thread regardless, so a later load can still start.
                if (!viewDestroyed_) {
                    CertificateListFragment_.super.onLoadListDone(success, data, reason);
                }
            }

        }
        , 0);
    }

    @Override
    protected void loadCertificates(final Context context, final String identityNumber) {
        // Returns at once; the parent's synchronized running check then runs on the background
        // thread, so overlapping calls are screened there and not here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CertificateListFragment_.super.loadCertificates(context, identityNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CertificateListFragment_.FragmentBuilder_, CertificateListFragment>
    {


        @Override
        public CertificateListFragment build() {
            // Creates the concrete subclass so that the binding and threading above apply, and
            // then attaches the builder's arguments.
            CertificateListFragment_ fragment_ = new CertificateListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
