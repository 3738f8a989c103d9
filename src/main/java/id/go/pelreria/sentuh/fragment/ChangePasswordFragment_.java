/*
 * Extends ChangePasswordFragment to carry out what its AndroidAnnotations annotations declare. In
 * onCreate it registers itself with its own view-change notifier. onCreateView inflates
 * fragment_change_password and keeps the root. onViewCreated then fires the notifier, so
 * onViewChanged looks up the four views, wires the submit button and calls afterViews.
 * changePassword is re-posted to a background executor, and onChangePasswordDone to the UI thread,
 * where it runs only while an activity is attached. onDestroyView drops every view reference, so
 * the retained instance holds nothing of a destroyed layout.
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

@SuppressWarnings("all")
public final class ChangePasswordFragment_ extends ChangePasswordFragment implements HasViews, OnViewChangedListener {

    /**
     * Root of the inflated layout; null outside the onCreateView–onDestroyView window.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_, so registerOnViewChangedListener
        // attaches this fragment to onViewChangedNotifier_; the previous notifier is then put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a lookup in those windows
        // yields a null view.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; fragment_change_password is inflated only when
        // it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_change_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these matters because setRetainInstance keeps this object alive after its views
        // are destroyed.
        contentView_ = null;
        switcher = null;
        oldPasswordView = null;
        newPasswordView = null;
        newPasswordConfirmationView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the view is in place; this notification is what binds the fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        switcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.switcher));
        oldPasswordView = ((EditText) hasViews.internalFindViewById(R.id.old_password_view));
        newPasswordView = ((EditText) hasViews.internalFindViewById(R.id.new_password_view));
        newPasswordConfirmationView = ((EditText) hasViews.internalFindViewById(R.id.new_password_confirmation_view));
        View view_submit_button = hasViews.internalFindViewById(R.id.submit_button);
        // The null check lets a layout without a submit button load without a crash.
        if (view_submit_button!= null) {
            view_submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangePasswordFragment_.this.submitButtonClicked();
                }
            });
        }
        // Called on every view creation, including after a rotation, so the switcher is restored
        // from running each time.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChangePasswordFragment> {


        @Override
        public ChangePasswordFragment build() {
            ChangePasswordFragment_ fragment_ = new ChangePasswordFragment_();
            // Produces the same subclass as newInstance, carrying whatever arguments the builder
            // collected.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    protected void onChangePasswordDone(final boolean ok, final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Carries out IgnoreWhen DETACHED: a result that arrives after the activity is
                // gone is dropped.
                if (ChangePasswordFragment_.super.getActivity() != null) {
                    ChangePasswordFragment_.super.onChangePasswordDone(ok, error);
                }
            }
        }, 0L);
    }

    @Override
    protected void changePassword(final Context context, final String currentPassword, final String newPassword) {
        // The task is queued with zero delay; the request runs off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChangePasswordFragment_.super.changePassword(context, currentPassword, newPassword);
                } catch (Throwable e) {
                    // Any throwable from the request goes to the default uncaught-exception
                    // handler rather than dying silently on the worker.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
