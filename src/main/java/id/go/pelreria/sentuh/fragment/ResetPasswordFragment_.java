/*
 * Adds view binding and threading to the reset form. onViewChanged finds the switcher and the
 * email field, wires the submit button and calls afterViews, and onDestroyView clears those
 * references. resetPassword runs the base method as a BackgroundExecutor task. onResetDone posts
 * the base method to the main thread, where it runs only if the fragment still has an activity.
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResetPasswordFragment_ extends ResetPasswordFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ registers with it, then puts the previous
        // one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, either before inflation or after onDestroyView.
        return (this.contentView_==null)?null:((T) this.contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating the reset layout, unattached, when the parent supplied no
            // view.
            contentView_ = inflater.inflate(R.layout.fragment_reset_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references; since the instance is retained, the fragment outlives its
        // views across configuration changes.
        contentView_ = null;
        switcher = null;
        emailView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers for view callbacks; no instance state is restored, because running is
        // kept by the retained instance.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        switcher = hasViews.internalFindViewById(R.id.switcher);
        emailView = hasViews.internalFindViewById(R.id.email_view);
        View view_submit_button = hasViews.internalFindViewById(R.id.submit_button);
        if (view_submit_button!= null) {
            view_submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResetPasswordFragment_.this.submitButtonClicked();
                }
            });
        }
        // Runs after switcher is assigned, because afterViews reads it to pick the child.
        this.afterViews();
    }

    @Override
    protected void onResetDone(final boolean success, final String message) {
        // Posts to the main thread with no delay, so the base method can touch views even though
        // the background task calls it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // A null activity means the fragment was detached in the meantime, and the result
                // is then dropped.
                if (ResetPasswordFragment_.this.getActivity() != null) {
                    ResetPasswordFragment_.super.onResetDone(success, message);
                }
            }
        }, 0L);
    }

    @Override
    protected void resetPassword(final Context context, final String email) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Runs the base method, and with it the repository call, on a background
                    // thread instead of the main thread.
                    ResetPasswordFragment_.super.resetPassword(context, email);
                } catch (Throwable e) {
                    // Any throwable that escapes the base method goes to the default uncaught
                    // exception handler with the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ResetPasswordFragment> {


        @Override
        public ResetPasswordFragment build() {
            // Creates the subclass so the built fragment has view binding and threading.
            ResetPasswordFragment_ fragment_ = new ResetPasswordFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
