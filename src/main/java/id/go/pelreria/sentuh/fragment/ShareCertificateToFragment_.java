/*
 * Subclass that carries out what the annotations on ShareCertificateToFragment ask for: layout
 * inflation, view binding, click and focus listeners, certId injection and the thread changes.
 * loadUserPreview runs its parent body on BackgroundExecutor, and onLoadDone posts its parent body
 * to the main thread. The posted result is dropped once the view is destroyed, which
 * viewDestroyed_ tracks, rather than when the activity is gone. Views and listeners are bound when
 * onViewCreated fires the notifier that init_ registered during onCreate.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.UserSharePreview;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareCertificateToFragment_ extends ShareCertificateToFragment implements HasViews,
        OnViewChangedListener {

    public static final String CERT_ID_ARG = "certId";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Starts true and is false only between onCreateView and onDestroyView; volatile because the
     * task posted by onLoadDone reads it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in around init_ so that the listener registration
        // lands here, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View>T internalFindViewById(int id) {
        // Returns null when no view exists, so lookups made then leave fields and listeners unset.
        return (((contentView_) == (null))?(null):(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_share_cert_to, container, false);
        }
        // Marks the view as live, so results posted from now on are delivered.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        switcher = null;
        recipientUsernameView = null;
        durationView = null;
        // Set after the fields are cleared, so a result posted during a rotation is dropped, and
        // the new view restores progress from loading instead.
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ShareCertificateToFragment_.FragmentBuilder_ builder() {
        return new ShareCertificateToFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        switcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.switcher));
        recipientUsernameView = ((EditText) hasViews.internalFindViewById(R.id.recipient_username_view));
        durationView = ((EditText) hasViews.internalFindViewById(R.id.duration_view));
        // The two buttons are only needed to attach listeners, so they stay local instead of
        // becoming fields.
        View view_duration_button = hasViews.internalFindViewById(R.id.duration_button);
        View view_submit_button = hasViews.internalFindViewById(R.id.submit_button);
        if (view_duration_button!= null) {
            view_duration_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareCertificateToFragment_.this.durationButtonClicked();
                }
            });
        }
        // durationView gets both a click and a focus listener, so the duration picker opens on
        // either.
        if (durationView!= null) {
            durationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareCertificateToFragment_.this.durationButtonClicked();
                }
            });
            durationView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    ShareCertificateToFragment_.this.durationViewFocusChange(view, focused);
                }
            });
        }
        if (view_submit_button!= null) {
            view_submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareCertificateToFragment_.this.submitButtonClicked();
                }
            });
        }
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(CERT_ID_ARG)) {
                certId = args_.getString(CERT_ID_ARG);
            }
        }
    }

    @Override
    protected void onLoadDone(final boolean success, final UserSharePreview result, final int durationInDay, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Implements VIEW_DESTROYED: without a view, showProgress would reach a null
                // switcher.
                if (!viewDestroyed_) {
                    ShareCertificateToFragment_.super.onLoadDone(success, result, durationInDay, message);
                }
            }
        }, 0L);
    }

    @Override
    protected void loadUserPreview(final Context context, final String recipientUsername, final int durationInDay) {
        // Runs the lookup and its token refresh on a BackgroundExecutor thread instead of the
        // caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ShareCertificateToFragment_.super.loadUserPreview(context, recipientUsername, durationInDay);
                } catch (Throwable e) {
                    // Any throwable from the parent body, not just RepositoryException, is passed
                    // to the default uncaught-exception handler.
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
        extends FragmentBuilder<ShareCertificateToFragment_.FragmentBuilder_, ShareCertificateToFragment>
    {


        @Override
        public ShareCertificateToFragment build() {
            ShareCertificateToFragment_ fragment_ = new ShareCertificateToFragment_();
            // args is the builder's Bundle, filled by certId(String).
            fragment_.setArguments(args);
            return fragment_;
        }

        public ShareCertificateToFragment_.FragmentBuilder_ certId(String certId) {
            args.putString(CERT_ID_ARG, certId);
            return this;
        }

    }

}
