/*
 * Sends a password reset for an entered email. Submit checks that the field is not empty, hides
 * the keyboard, shows the progress child of the switcher and runs resetPassword off the main
 * thread. onResetDone then shows the form again along with a success or failure dialog. The
 * running flag, together with the retained instance, lets a recreated view pick the right switcher
 * child while the request is still in progress.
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
import id.go.pelreria.sentuh.repository.ResetPasswordRepository;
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

@EFragment(R.layout.fragment_reset_password)
public class ResetPasswordFragment extends Fragment implements MessageDialogFragment.Listener {
    private static final Logger logger = LoggerFactory.getLogger(ResetPasswordFragment.class);


    public static ResetPasswordFragment newInstance() {
        Bundle args = new Bundle();
        ResetPasswordFragment f = new ResetPasswordFragment_();
        f.setArguments(args);
        return f;
    }


    @ViewById protected ViewSwitcher switcher;
    @ViewById protected EditText emailView;

    private boolean running;
    private MessageDialogFragment dialogFragment;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the same instance, with its running flag, survives a configuration change
        // while the request is in flight.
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
        // Child 1 is the progress state and child 0 the form, the same values submitButtonClicked
        // and onResetDone use.
        switcher.setDisplayedChild(running ? 1 : 0);
    }

    @Click
    protected void submitButtonClicked() {
        if(!validate()) {
            return;
        }

        SoftKeyboardUtil.dismissKeyboard(getActivity());

        String email = emailView.getText().toString();

        // Shows progress before the request starts; onResetDone switches back.
        switcher.setDisplayedChild(1);
        resetPassword(getActivity(), email);
    }

    @Background
    protected void resetPassword(Context context, String email) {
        // Set and cleared on the background thread; both success and failure reach onResetDone
        // before the flag is cleared.
        running = true;

        ResetPasswordRepository repository = new ResetPasswordRepository(context);
        try {
            repository.resetPassword(email);
            onResetDone(true, null);
        } catch (RepositoryException e) {
            logger.debug("Reset password failed", e);
            // The exception message becomes the text of the failure dialog.
            onResetDone(false, e.getMessage());
        }

        running = false;
    }

    /**
     * Skipped when the fragment is detached, so no dialog is shown without a host.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onResetDone(boolean success, @Nullable String message) {
        switcher.setDisplayedChild(0);

        final String msg;

        if(success) {
            msg = getString(R.string.msg_reset_password_success);

            // only the success dialog closes the activity when confirmed
            dialogFragment = MessageDialogFragment.newInstance(msg);
            dialogFragment.setTargetFragment(this, 1);
            dialogFragment.show(getFragmentManager(), "reset_password_success");
        }
        else {
            msg = message;

            dialogFragment = MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), msg);
            dialogFragment.show(getFragmentManager(), "reset_password_failed");
        }

    }

    @Override
    public void onOkButtonClicked(MessageDialogFragment sender) {
        // Confirming the success dialog closes the host activity, which ends the reset flow.
        getActivity().finish();
    }


    private boolean validate() {
        boolean success = true;

        // Only an empty field fails; any other text is passed to the request as typed.
        if(emailView.getText().length() == 0) {
            success = false;
            emailView.setError(getString(R.string.lbl_required_field));
        }

        return success;
    }

}
