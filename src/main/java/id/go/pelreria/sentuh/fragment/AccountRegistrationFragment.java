/*
 * Collects a username, email, password and confirmation, checks them locally, and sends a
 * registration request off the UI thread. The outcome is shown in a message dialog. A click runs
 * submitButtonClicked, which validates, switches to the progress child and calls registerUser. The
 * AccountRegistrationFragment_ subclass runs registerUser on a background executor and posts
 * onRegisterDone back to the UI thread. The volatile running flag is shared between those threads
 * and read by afterViews, so a view rebuilt mid-request reopens on the progress child.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.UserRegistrationRepository;
import id.go.pelreria.sentuh.util.SoftKeyboardUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_account_registration)
public class AccountRegistrationFragment extends Fragment implements MessageDialogFragment.Listener {

    private static final Logger logger = LoggerFactory.getLogger(AccountRegistrationFragment.class);

    private MessageDialogFragment dialogFragment;

    /**
     * Written on the background thread and read on the UI thread, hence volatile; true from a
     * valid click until the background call finishes.
     */
    private volatile boolean running;

    @ViewById
    protected ViewSwitcher switcher;

    @ViewById
    protected EditText usernameView;

    @ViewById
    protected EditText emailView;

    @ViewById
    protected EditText passwordView;

    @ViewById
    protected EditText passwordConfirmationView;

    /**
     * Instantiates the AccountRegistrationFragment_ subclass, because only that subclass binds the
     * views and moves registerUser and onRegisterDone onto their threads; the arguments bundle
     * stays empty.
     */
    public static AccountRegistrationFragment newInstance() {
        Bundle args = new Bundle();
        AccountRegistrationFragment fragment = new AccountRegistrationFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps running across activity recreation, while its views are
        // rebound and afterViews restores the switcher from the flag.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @AfterViews
    protected void afterViews() {
        // Child 1 is the progress view and child 0 the form, the same indexes submitButtonClicked
        // and onRegisterDone use.
        switcher.setDisplayedChild(running ? 1 : 0);
    }

    @Click
    protected void submitButtonClicked() {
        // Username and email are lower-cased before validation and sending, so "Alice" is
        // registered as "alice"; the password fields are compared exactly as typed.
        String username = usernameView.getText().toString().toLowerCase();
        String email = emailView.getText().toString().toLowerCase();
        String password = passwordView.getText().toString();
        String passwordConfirmation = passwordConfirmationView.getText().toString();

        // validate has already put error messages on the failing fields, so the click simply ends
        // here.
        if (!validate(username, email, password, passwordConfirmation)) {
            return;
        }

        SoftKeyboardUtil.dismissKeyboard(getActivity());
        switcher.setDisplayedChild(1);
        // Set here too, so a view rebuilt before the background task starts still shows progress.
        running = true;
        // The activity is captured as the Context here on the UI thread and used by the repository
        // on the background thread.
        registerUser(getActivity(), username, email, password);
    }

    @Background
    protected void registerUser(final Context context, String username, String email, String password) {
        running = true;
        UserRegistrationRepository userRegistrationRepository = new UserRegistrationRepository(context);
        try {
            // Only RepositoryException is caught; its message becomes the body of the failure
            // dialog.
            userRegistrationRepository.registerUser(username, email, password);
            onRegisterDone(true, null);
        } catch (RepositoryException e) {
            logger.debug("Register failed", e);
            onRegisterDone(false, e.getMessage());
        }
        running = false;
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    protected void onRegisterDone(boolean status, String errorMessage) {
        // Returns to the form in both outcomes before the dialog is added.
        switcher.setDisplayedChild(0);
        if (status) {
            // Only the success dialog sets this fragment as its target, with request code 1.
            dialogFragment = MessageDialogFragment.newInstance(getString(R.string.msg_register_user_success));
            dialogFragment.setTargetFragment(AccountRegistrationFragment.this, 1);
            // commitAllowingStateLoss lets the dialog be added even when the result arrives after
            // the activity saved its state.
            getFragmentManager().beginTransaction().add(dialogFragment, "register_success").commitAllowingStateLoss();
        }
        else {
            dialogFragment = MessageDialogFragment.newInstance(getString(R.string.lbl_registtration_failed), errorMessage);
            getFragmentManager().beginTransaction().add(dialogFragment, "register_failed").commitAllowingStateLoss();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Checks every field instead of stopping at the first problem, so all errors show at once. For
     * example, a password "abc" with an empty confirmation first puts the required error on the
     * confirmation field, then the mismatch check overwrites it.
     */
    private boolean validate(String username, String email, String password, String passwordConfirmation) {
        boolean valid = true;
        if (username.length() == 0) {
            usernameView.setError(getString(R.string.lbl_required_field));
            valid = false;
        }
        if (email.length() == 0) {
            emailView.setError(getString(R.string.lbl_required_field));
            valid = false;
        }
        if (password.length() == 0) {
            passwordView.setError(getString(R.string.lbl_required_field));
            valid = false;
        }
        if (passwordConfirmation.length() == 0) {
            passwordConfirmationView.setError(getString(R.string.lbl_required_field));
            valid = false;
        }
        if (!passwordConfirmation.equals(password)) {
            passwordConfirmationView.setError(getString(R.string.msg_password_not_match));
            valid = false;
        }
        return valid;
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment source) {
        // Closes the hosting activity when the dialog reports its OK button.
        getActivity().finish();
    }
}
