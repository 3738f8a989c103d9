/*
 * Form where the user enters a recipient username and picks a share duration in days. Submitting
 * checks that both fields are filled and that the recipient is not the signed-in user. It then
 * refreshes the token and looks up the recipient's preview on a background thread. The result
 * returns on the main thread in onLoadDone, which either shows an error dialog or passes the
 * preview and duration to the hosting activity through Listener. The duration comes from
 * SelectDayDurationDialogFragment, which calls onItemSelected, and is kept in
 * lastSelectedDuration.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.UserSharePreview;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.ShareCertRepository;
import id.go.pelreria.sentuh.util.TrackerHelper;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_share_cert_to)
public class ShareCertificateToFragment extends Fragment implements SelectDayDurationDialogFragment.Listener {

    @FragmentArg
    protected             String                certId;

    @ViewById
    protected ViewSwitcher switcher;

    @ViewById
    protected EditText recipientUsernameView;

    @ViewById
    protected EditText durationView;

    /**
     * The hosting activity, cast in onActivityCreated; an activity that does not implement
     * Listener makes that cast throw ClassCastException.
     */
    private Listener    listener;
    /**
     * Read by submit and onActivityCreated; loadUserPreview sets and clears it on the worker
     * thread.
     */
    private boolean     loading;
    /**
     * Null until a duration is picked; it survives recreation with the retained instance, and
     * onActivityCreated redraws its label from it.
     */
    private Integer     lastSelectedDuration;

    public static ShareCertificateToFragment newInstance(String certId) {
        Bundle args = new Bundle();
        args.putString(ShareCertificateToFragment_.CERT_ID_ARG, certId);

        ShareCertificateToFragment_ fragment = new ShareCertificateToFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_cert_outbox_share_screen));

        listener = (Listener) getActivity();
        // Restores the progress view if a lookup was still running when the activity was
        // recreated.
        showProgress(loading);

        if (lastSelectedDuration == null) {
            durationView.setText("");
        } else {
            durationView.setText(getString(R.string.lbl_share_duration_day, lastSelectedDuration));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.lbl_share_to);
    }

    @FocusChange(R.id.duration_view)
    protected void durationViewFocusChange(View v, boolean hasFocus) {
        // Opening the picker on focus as well as on click means that reaching the field by
        // keyboard also shows the dialog.
        if (hasFocus) {
            durationButtonClicked();
        }
    }

    @Click({R.id.duration_button, R.id.duration_view})
    protected void durationButtonClicked() {
        SelectDayDurationDialogFragment fragment = SelectDayDurationDialogFragment.newInstance();
        fragment.show(getFragmentManager(), "select_duration");
        // The dialog reports the chosen days back to this fragment through its target, calling
        // onItemSelected.
        fragment.setTargetFragment(this, 0);
    }

    @Click
    protected void submitButtonClicked() {
        boolean valid = true;
        String recipientUsername = recipientUsernameView.getText()
                                                        .toString();
        // The duration is taken from the stored pick, not parsed from durationView's text.
        final Integer durationInDay = lastSelectedDuration;
        if (recipientUsername.length() == 0) {
            recipientUsernameView.setError(getString(R.string.lbl_required_field));
            valid = false;
        }

        if (durationInDay == null) {
            durationView.setError(getString(R.string.lbl_required_field));
            valid = false;
        }

        // This check runs even when other checks fail, so a field error and the self-share warning
        // can appear together.
        if (recipientUsername.equals(new UserConfig(getActivity()).getUsername())) {
            MessageDialogFragment.newInstance(getString(R.string.lbl_warn), getString(R.string.msg_can_not_self_share))
                                 .show(getFragmentManager(), "invalid_user");
            valid = false;
        }

        if (valid) {
            // durationInDay cannot be null here, because a null duration sets valid to false, so
            // unboxing it for submit cannot throw.
            submit(recipientUsername, durationInDay);
        }
    }

    private void submit(String recipientUsername, int durationInDay) {
        if (loading) {
            return;
        }
        // Switches to the progress child at once; the loading flag is only set later, on the
        // worker thread.
        showProgress(true);
        loadUserPreview(getActivity(), recipientUsername, durationInDay);
    }

    @Background
    protected void loadUserPreview(Context context, String recipientUsername, int durationInDay) {
        loading = true;

        ShareCertRepository shareCertRepository = new ShareCertRepository(context);
        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        try {
            // The token is refreshed before the lookup; a failure in either call goes down the
            // same error path.
            refreshTokenRepository.refreshTokenAndSave();
            UserSharePreview result = shareCertRepository.getShareUsernamePreview(recipientUsername);

            onLoadDone(true, result, durationInDay, null);
        } catch (RepositoryException exception) {
            onLoadDone(false, null, durationInDay, exception.getMessage());
        }

        // Cleared after onLoadDone has been posted, not after it has run.
        loading = false;
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void onLoadDone(boolean success, UserSharePreview result, int durationInDay, String message) {
        showProgress(false);
        if (!success) {
            MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), message)
                                 .show(getFragmentManager(), "user_preview_failed");
            return;
        }

        // On success the activity gets the preview and the duration, for example 7 days, and takes
        // over from here.
        listener.onUserPreviewRetrieved(result, durationInDay);
    }

    /**
     * The chosen number of days is both stored and shown, for example 7 becomes the
     * day-duration label for 7.
     */
    @Override
    public void onItemSelected(int days) {
        lastSelectedDuration = days;
        durationView.setText(getString(R.string.lbl_share_duration_day, days));
    }

    private void showProgress(boolean inProgress) {
        // Shows child 1 while a lookup runs and child 0 otherwise.
        switcher.setDisplayedChild(inProgress
                                   ? 1
                                   : 0);
    }

    /**
     * Implemented by the hosting activity, which receives the recipient preview and the chosen
     * number of days.
     */
    public interface Listener {
        void onUserPreviewRetrieved(UserSharePreview recipient, int durationInDay);
    }
}
