/*
 * Lets a signed-in user change their password. A submit click validates the three fields, hides
 * the keyboard, switches to the progress child and hands both passwords to a background call on
 * ChangePasswordRepository. The outcome comes back on the UI thread, which restores the form child
 * and shows a message dialog. Confirming the success dialog deletes the stored UserConfig and
 * finishes every activity in the task. The retained instance keeps the running flag across
 * activity recreation, so a rebuilt view reopens on the progress child while a request is still in
 * flight.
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
import id.go.pelreria.sentuh.repository.ChangePasswordRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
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

@EFragment(R.layout.fragment_change_password)
public class ChangePasswordFragment extends Fragment implements MessageDialogFragment.Listener {
    private static final Logger logger = LoggerFactory.getLogger(ChangePasswordFragment.class);
    /**
     * Holds the most recent result dialog; each result replaces it.
     */
    private MessageDialogFragment dialogFragment;

    @ViewById
    protected ViewSwitcher switcher;
    @ViewById
    protected EditText oldPasswordView;
    @ViewById
    protected EditText newPasswordView;
    @ViewById
    protected EditText newPasswordConfirmationView;
    /**
     * True from the start of the background request until it returns; afterViews and isRunning
     * read it.
     */
    private boolean running;

    public static ChangePasswordFragment newInstance() {
        Bundle args = new Bundle();

        // Instantiates the ChangePasswordFragment_ subclass, because view binding, click wiring
        // and thread dispatch live there; a plain ChangePasswordFragment would keep null views.
        ChangePasswordFragment fragment = new ChangePasswordFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance when the activity is recreated, so running and the pending UI
        // callback survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public boolean isRunning() {
        return running;
    }

    @AfterViews
    protected void afterViews() {
        // Child 1 is the progress view and child 0 the form, the same indices used by
        // submitButtonClicked and onChangePasswordDone.
        switcher.setDisplayedChild(running ? 1 : 0);
    }

    @Click
    protected void submitButtonClicked() {
        if (!validate())
            return;

        SoftKeyboardUtil.dismissKeyboard(getActivity());

        String currentPassword = oldPasswordView.getText().toString();
        String newPassword = newPasswordView.getText().toString();
        // Progress is shown before the request is dispatched; onChangePasswordDone switches back
        // to child 0 whatever the outcome.
        switcher.setDisplayedChild(1);
        changePassword(getActivity(), currentPassword, newPassword);
    }

    @Background
    protected void changePassword(Context context, String currentPassword, String newPassword) {
        running = true;

        // Runs on a worker thread via the subclass, so the repository call may block without
        // stalling the UI.
        ChangePasswordRepository repo = new ChangePasswordRepository(context);
        try {
            repo.changePassword(currentPassword, newPassword);
            onChangePasswordDone(true, null);
        } catch (RepositoryException e) {
            logger.debug("Change password failed", e);
            // The exception message becomes the body of the failure dialog.
            onChangePasswordDone(false, e.getMessage());
        }

        running = false;
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onChangePasswordDone(boolean ok, String error) {
        switcher.setDisplayedChild(0);
        if (ok) {
            dialogFragment = MessageDialogFragment.newInstance(getString(R.string.msg_change_password_success));
            // Only the success dialog names this fragment as its target; the failure dialog sets
            // none.
            dialogFragment.setTargetFragment(this, 1);
            dialogFragment.show(getFragmentManager(), "change_password_success");
        } else {
            dialogFragment = MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), error);
            dialogFragment.show(getFragmentManager(), "change_password_failed");
        }
    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment fragment) {
        // Deletes the stored user settings, then closes this activity and all below it in the same
        // task.
        new UserConfig(getActivity()).delete();
        getActivity().finishAffinity();
    }

    private boolean validate() {
        // Every check runs even after one fails, so all bad fields show their errors at once.
        boolean valid = true;

        if (oldPasswordView.getText().length() == 0) {
            oldPasswordView.setError(getString(R.string.lbl_required_field));
            valid = false;
        }

        if (newPasswordView.getText().length() == 0) {
            newPasswordView.setError(getString(R.string.lbl_required_field));
            valid = false;
        }

        if (!newPasswordConfirmationView.getText().toString().equals(newPasswordView.getText().toString())) {
            newPasswordConfirmationView.setError(getString(R.string.msg_password_not_match));
            valid = false;
        }

        // This runs after the mismatch check. An empty confirmation with a non-empty new password
        // first gets the mismatch error, which is then replaced by the required-field error.
        if (newPasswordConfirmationView.getText().length() == 0) {
            newPasswordConfirmationView.setError(getString(R.string.lbl_required_field));
            valid = false;
        }

        return valid;
    }

}
