/*
 * Lets a user enter an account verification code, prefilled from the fragment argument, and
 * verifies it off the UI thread. The outcome is shown in a message dialog, and analytics events
 * record the screen and the result. A click validates, shows progress and calls verifyAccount,
 * which the AccountVerificationFragment_ subclass runs on a background executor. That step
 * refreshes and saves a token, then verifies the code for the username in UserConfig. The result
 * returns through onVerifyAccountDone on the UI thread, and the dialog callback deletes UserConfig
 * and finishes the task's activities.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.VerifyUserAccountRepository;
import id.go.pelreria.sentuh.util.SoftKeyboardUtil;
import id.go.pelreria.sentuh.util.TrackerHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_account_verification)
public class AccountVerificationFragment extends Fragment implements MessageDialogFragment.Listener {

    private static final Logger logger = LoggerFactory.getLogger(AccountVerificationFragment.class);

    /**
     * Written by the background task and read on the UI thread; true from a valid click until
     * verifyAccount finishes.
     */
    private volatile boolean running;

    private MessageDialogFragment dialogFragment;

    /**
     * Set by the subclass from the "verificationCode" argument before super.onCreate runs; stays
     * null if the argument is absent.
     */
    @FragmentArg
    protected String verificationCode;

    @ViewById
    protected ViewSwitcher switcher;

    @ViewById
    protected EditText verificationCodeView;

    /**
     * Stores the value under the key the subclass reads with getString, which finds it because the
     * value is a String.
     */
    public static AccountVerificationFragment newInstance(String verificationCode) {
        Bundle args = new Bundle();
        args.putSerializable("verificationCode", verificationCode);
        AccountVerificationFragment fragment = new AccountVerificationFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps running and verificationCode across activity recreation,
        // while the views are rebound.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The field is already bound here because onViewCreated, which triggers binding, runs
        // before onActivityCreated.
        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_acc_verification_screen));

        verificationCodeView.setText(this.verificationCode);
    }

    public boolean isRunning() {
        return this.running;
    }

    @AfterViews
    protected void afterViews() {
        // Child 1 is the progress view and child 0 the form.
        switcher.setDisplayedChild(running ? 1 : 0);
    }

    @Click
    protected void submitButtonClicked() {
        if (!validate()) {
            return;
        }
        SoftKeyboardUtil.dismissKeyboard(getActivity());
        // The code is sent exactly as typed, with no trimming or case change.
        String verificationCode = verificationCodeView.getText().toString();

        switcher.setDisplayedChild(1);
        // Set here too, so a view rebuilt before the background task starts still shows progress.
        running = true;
        verifyAccount(getActivity(), verificationCode);
    }

    @Background
    protected void verifyAccount(Context context, String verificationCode) {
        running = true;
        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        VerifyUserAccountRepository verifyUserAccountRepository = new VerifyUserAccountRepository(context);
        try {
            // The token refresh runs first; if it throws RepositoryException, verification is
            // skipped and that message reaches the failure dialog.
            refreshTokenRepository.refreshTokenAndSave();
            // The username comes from the stored UserConfig, not from anything on this form.
            verifyUserAccountRepository.verifyUserAccount(new UserConfig(context).getUsername(), verificationCode);
            onVerifyAccountDone(true, null);
        } catch (RepositoryException e) {
            logger.debug("User account verification failed", e);
            onVerifyAccountDone(false, e.getMessage());
        }
        running = false;
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    protected void onVerifyAccountDone(boolean status, String errorMessage) {
        // Returns to the form in both outcomes before the dialog is added.
        switcher.setDisplayedChild(0);
        if (status) {
            dialogFragment = MessageDialogFragment.newInstance(getString(R.string.msg_verify_account_success));
            // Only the success dialog sets this fragment as its target, with request code 1.
            dialogFragment.setTargetFragment(AccountVerificationFragment.this, 1);
            // Added allowing state loss: the result can arrive after the activity saved its state,
            // and the dialog then shows when the user comes back.
            getFragmentManager().beginTransaction().add(dialogFragment, "account_verification_success").commitAllowingStateLoss();
            // Success and failure each send one event in the same category, with a different
            // action string.
            TrackerHelper.trackingEvent(getActivity(),
                    getString(R.string.analytics_acc_verification_event_category),
                    getString(R.string.analytics_acc_verification_success_action));
        }
        else {
            dialogFragment = MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), errorMessage);
            // commitAllowingStateLoss here has the same purpose as on the success path.
            getFragmentManager().beginTransaction().add(dialogFragment, "account_verification_failed").commitAllowingStateLoss();
            TrackerHelper.trackingEvent(getActivity(),
                    getString(R.string.analytics_acc_verification_event_category),
                    getString(R.string.analytics_acc_verification_failed_action));
        }
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment source) {
        // Deletes the stored user config first; finishAffinity then closes this activity and those
        // below it in the task that share its affinity.
        new UserConfig(getActivity()).delete();
        getActivity().finishAffinity();
    }

    /**
     * Only an empty field is rejected; the content of the code is not checked.
     */
    private boolean validate() {
        boolean valid = true;
        if (verificationCodeView.getText().length() == 0) {
            verificationCodeView.setError(getString(R.string.lbl_required_field));
            valid = false;
        }
        return valid;
    }
}
