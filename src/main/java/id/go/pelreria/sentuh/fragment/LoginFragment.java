/*
 * Login screen that validates the username and password fields, signs in off the main thread, and
 * on success opens the main menu and finishes the current activity. A ViewSwitcher toggles between
 * the form (child 0) and a busy view (child 1). The volatile running flag survives recreation
 * through setRetainInstance and lets afterViews restore the right child. login runs in the
 * background and posts its result to onLoginDone on the UI thread, which is skipped while
 * detached. When the activity is created, a user already marked as logged in skips the form.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.onesignal.OneSignal;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.AccountRegistrationActivity;
import id.go.pelreria.sentuh.activity.ForgotPasswordActivity;
import id.go.pelreria.sentuh.activity.MainMenuActivity;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.SignInRepository;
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

import static org.androidannotations.annotations.IgnoreWhen.State.DETACHED;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends Fragment {

    private static final Logger logger = LoggerFactory.getLogger(LoginFragment.class);

    @ViewById
    protected ViewSwitcher switcher;

    @ViewById
    protected EditText usernameView;

    @ViewById
    protected EditText passwordView;

    /**
     * volatile because the click handler and the background login write it, and afterViews reads
     * it on the main thread.
     */
    private volatile boolean running;

    private UserConfig userConfig;

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();

        LoginFragment fragment = new LoginFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps running across rotation, so a login in progress is not
        // redrawn as an idle form.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // No push notifications while logged out
        OneSignal.setSubscription(false);

        userConfig = new UserConfig(getActivity());
        // Runs on every activity creation, so returning to this screen while logged in goes
        // straight to the main menu.
        checkAlreadyLoggedInBefore();
    }

    private void checkAlreadyLoggedInBefore() {
        if (userConfig.isLoggedIn()) {
            showMainMenu();
        }
    }

    @AfterViews
    protected void afterViews() {
        // A rebuilt view would otherwise show whatever child it starts with; this selects the busy
        // child while a login is still running.
        switcher.setDisplayedChild(running ? 1 : 0);
    }

    @Click
    protected void loginButtonClicked() {
        // On invalid input, error hints are set and no request is sent.
        if (!validate()) {
            return;
        }

        SoftKeyboardUtil.dismissKeyboard(getActivity());

        String username = usernameView.getText().toString();
        String password = passwordView.getText().toString();
        switcher.setDisplayedChild(1);
        // Set here too, so a view rebuilt before the background task starts still shows progress.
        running = true;
        login(getActivity(), username, password);
    }

    @Background
    protected void login(Context context, String username, String password) {
        // Set again on the worker thread; it is cleared below only after onLoginDone has been
        // posted.
        running = true;

        SignInRepository repository = new SignInRepository(context);
        try {
            // Any RepositoryException, whether from signing in or from saving the token, goes to
            // the failure branch with its message.
            repository.loginAndSaveToken(username, password);
            onLoginDone(true, null);

        } catch (RepositoryException exc) {
            logger.debug("Login failed", exc);
            onLoginDone(false, exc.getMessage());
        }

        running = false;
    }

    @IgnoreWhen(DETACHED)
    @UiThread
    protected void onLoginDone(boolean success, String message) {
        if (success) {
            showMainMenu();
        } else {
            // Switches back to the form so the user can retry; the dialog is committed with state
            // loss allowed, so it is added even after the state has been saved.
            switcher.setDisplayedChild(0);
            getFragmentManager().beginTransaction()
                    .add(MessageDialogFragment.newInstance(message), "login_failed").commitAllowingStateLoss();
        }
    }

    /**
     * Both fields are checked without stopping at the first failure, so an empty username and an
     * empty password each get an error at once. Only emptiness is tested; whitespace counts as
     * input.
     */
    private boolean validate() {
        boolean valid = true;
        if (usernameView.getText().length() == 0) {
            usernameView.setError(getString(R.string.lbl_required_field));
            valid = false;
        }

        if (passwordView.getText().length() == 0) {
            passwordView.setError(getString(R.string.lbl_required_field));
            valid = false;
        }

        return valid;
    }

    @Click
    protected void forgotPasswordButtonClicked() {
        Log.d("Forgot Password", "Forgot Password Button Clicked...");

        Intent intent = ForgotPasswordActivity.newIntent(getActivity());
        startActivity(intent);
    }


    @Click
    protected void registrationButtonClicked() {
        Log.d("Account Registration", "Registration Button Clicked...");

        Intent intent = AccountRegistrationActivity.newIntent(getActivity());
        startActivity(intent);
    }

    private void showMainMenu() {
        Intent intent = MainMenuActivity.newIntent(getActivity());
        startActivity(intent);
        // Finishing the login activity means Back from the main menu does not return to it.
        getActivity().finish();
    }
}
