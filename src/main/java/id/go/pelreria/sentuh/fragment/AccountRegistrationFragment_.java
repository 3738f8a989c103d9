/*
 * Subclass that AccountRegistrationFragment.newInstance creates. It inflates the layout, finds the
 * annotated views and wires the submit button. It also reroutes registerUser to a background
 * executor and onRegisterDone to the UI thread. onCreate registers this object with its own
 * OnViewChangedNotifier, and onViewCreated later fires that notifier. The notifier's onViewChanged
 * binds the views and then calls afterViews, and onDestroyView clears the references again.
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

public final class AccountRegistrationFragment_ extends AccountRegistrationFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced by this instance's one only around init_, so the
        // registration there lands on onViewChangedNotifier_; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null while no content view exists, that is before onCreateView and after
        // onDestroyView; the cast to T is unchecked.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the superclass if it made one, otherwise inflates the layout without
        // attaching it, because the fragment manager adds the returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_account_registration, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The instance is retained across configuration changes, so clearing these fields keeps it
        // from holding the old views until onViewChanged binds new ones.
        contentView_ = null;
        switcher = null;
        usernameView = null;
        emailView = null;
        passwordView = null;
        passwordConfirmationView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the layout; only the submit button is
        // null-checked before use.
        switcher = (ViewSwitcher) hasViews.internalFindViewById(R.id.switcher);
        usernameView = (EditText) hasViews.internalFindViewById(R.id.username_view);
        emailView = (EditText) hasViews.internalFindViewById(R.id.email_view);
        passwordView = (EditText) hasViews.internalFindViewById(R.id.password_view);
        passwordConfirmationView = (EditText) hasViews.internalFindViewById(R.id.password_confirmation_view);
        View view_submit_button = hasViews.internalFindViewById(R.id.submit_button);
        if (view_submit_button != null) {
            view_submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountRegistrationFragment_.this.submitButtonClicked();
                }
            });
        }
        // Called only after every field is bound, because afterViews reads switcher.
        afterViews();
    }

    /**
     * Builder alternative to newInstance: build puts the accumulated args on a new
     * AccountRegistrationFragment_.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AccountRegistrationFragment> {

        @Override
        public AccountRegistrationFragment build() {
            AccountRegistrationFragment_ fragment_ = new AccountRegistrationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    protected void onRegisterDone(final boolean status, final String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Skips the callback once the fragment has no activity, matching the DETACHED rule
                // on the superclass method; the result is then dropped.
                if (getActivity() != null) {
                    AccountRegistrationFragment_.super.onRegisterDone(status, errorMessage);
                }
            }
        }, 0L);
    }

    @Override
    protected void registerUser(final Context context, final String username, final String email, final String password) {
        // Queues the superclass body on the executor, so the click handler returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    AccountRegistrationFragment_.super.registerUser(context, username, email, password);
                } catch (Throwable e) {
                    // Any throwable from the body goes to the process-wide default
                    // uncaught-exception handler rather than vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
