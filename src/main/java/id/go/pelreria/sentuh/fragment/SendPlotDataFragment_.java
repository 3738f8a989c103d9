/*
 * Subclass that puts SendPlotDataFragment's annotations into effect. In onCreate it reads
 * plotAreaData from the arguments, and it inflates fragment_send_plot_data when the parent
 * supplies no view. send runs on BackgroundExecutor, and onSendDone is posted to the UI thread and
 * delivered only while an activity is attached. FragmentBuilder_ stores the plot under
 * PLOT_AREA_DATA_ARG, the same key newInstance uses.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.PlotAreaData;
import id.go.pelreria.sentuh.model.ResponseMessage;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendPlotDataFragment_ extends SendPlotDataFragment
    implements HasViews {

    /**
     * newInstance, the builder and injectFragmentArguments_ share this key.
     */
    public static final String PLOT_AREA_DATA_ARG = "plotAreaData";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The arguments are read before the parent's onCreate, so plotAreaData is set by the time
        // onActivityCreated starts the send.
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
            contentView_ = inflater.inflate(R.layout.fragment_send_plot_data, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(PLOT_AREA_DATA_ARG)) {
                // The stored value is cast back, so a Serializable of another type under this key
                // throws ClassCastException.
                plotAreaData = (PlotAreaData) args.getSerializable(PLOT_AREA_DATA_ARG);
            }
        }
    }

    @Override
    protected void onSendDone(final boolean success, final ResponseMessage response,
            final String errorMessage) {
        // Posted with no delay. The attach check runs when the task runs, not when it is posted,
        // so a result arriving while detached is dropped and sendingDone stays false.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity()!= null) {
                    SendPlotDataFragment_.super.onSendDone(success, response, errorMessage);
                }
            }
        }, 0L);
    }

    @Override
    protected void send(final Context context, final PlotAreaData plotAreaData) {
        // The parent's send runs as a task on BackgroundExecutor. Any Throwable it lets escape,
        // not only a RepositoryException, goes to the thread's default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SendPlotDataFragment_.super.send(context, plotAreaData);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SendPlotDataFragment> {

        @Override
        public SendPlotDataFragment build() {
            // Builds the subclass so that the background and UI-thread overrides apply.
            SendPlotDataFragment_ fragment_ = new SendPlotDataFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ plotAreaData(PlotAreaData plotAreaData) {
            // Uses the key that injectFragmentArguments_ reads, and the plot must be Serializable
            // to be stored this way.
            args.putSerializable(PLOT_AREA_DATA_ARG, plotAreaData);
            return this;
        }

    }

}
