/*
 * Subclass that newInstance creates, adding argument injection and threading to
 * SendUnregisteredCertDataFragment. onCreate copies the serialized report data from the arguments
 * before the parent's onCreate runs, so the data is set by the time onActivityCreated starts the
 * send. onCreateView falls back to the fragment_load_dialog layout. The send runs on an executor
 * thread, and its result is dropped if no activity is attached when it reaches the main thread.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.UnregisteredCertData;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the report data argument, runs send on a background executor and posts onSendDone to
 * the main thread.
 */
public final class SendUnregisteredCertDataFragment_ extends SendUnregisteredCertDataFragment
    implements HasViews {

    /**
     * Key that newInstance writes the data under and injectFragmentArguments_ reads it back from.
     */
    public static final String DATA_ARG = "data";

    /**
     * Root view, null before onCreateView and after onDestroyView; internalFindViewById returns
     * null whenever it is null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only for init_ and the parent's onCreate; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Data is injected before super.onCreate, so it is already set when onActivityCreated
        // passes it to send.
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
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_load_dialog, container, false);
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

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(DATA_ARG)) {
                // Read only when the key is present; without it, data keeps its current value.
                data = (UnregisteredCertData) args.getSerializable(DATA_ARG);
            }
        }
    }

    @Override
    protected void onSendDone(final boolean success, final String errorMessage) {
        // Posted with zero delay; the activity check runs when the task executes, so a result
        // arriving after detach never reaches the parent's handler.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity()!= null) {
                    SendUnregisteredCertDataFragment_.super.onSendDone(success, errorMessage);
                }
            }
        }, 0L);
    }

    @Override
    protected void send(final Context context, final UnregisteredCertData data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The parent's send, including its sending guard, runs on the executor thread;
                    // any throwable is handed to the default uncaught-exception handler.
                    SendUnregisteredCertDataFragment_.super.send(context, data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
