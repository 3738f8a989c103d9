/*
 * Shows a bottom-sheet dialog where the user rates a file, identified by the id argument, and
 * writes a review, then posts it off the main thread. The submit handler accepts only non-empty
 * text with a rating of at least one and hands it to process. process starts sendFileReview and
 * switches to the progress child. The background call posts through FileReviewRepository and
 * reports to onSendReviewDone on the UI thread. Results are committed in ways that tolerate
 * arriving after the host has saved its state.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.repository.FileReviewRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.util.TrackerHelper;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment
public class ReviewFileDialogFragment extends BottomSheetDialogFragment {

    /**
     * File id sent with the review; injected from the "id" argument by the subclass before the
     * base onCreate.
     */
    @FragmentArg protected String id;

    /**
     * Host callback, invoked only when a post succeeds.
     */
    private Listener listener;
    private ViewSwitcher switcher;
    private TextView errorInfoView;

    /**
     * Set for the duration of sendFileReview so a view rebuilt mid-request starts on the progress
     * child.
     */
    private boolean loading;
    /**
     * Maximum length from resources, used to show how many characters remain.
     */
    private int maxReviewLength;

    public interface Listener {
        void onSendReviewSuccess();
    }

    /**
     * Returns the ReviewFileDialogFragment_ subclass, which supplies the background and UI-thread
     * dispatch for the annotated methods.
     */
    public static ReviewFileDialogFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        ReviewFileDialogFragment fragment = new ReviewFileDialogFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so id, loading and an in-flight request survive rotation, letting
        // onActivityCreated show progress again.
        setRetainInstance(true);
        Resources resources = getResources();
        maxReviewLength = resources.getInteger(R.integer.max_review_length);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Safe to use switcher here because onCreateView runs before onActivityCreated.
        showProgress(loading);
        // Re-fetched on every activity creation because a retained fragment may be attached to a
        // new host.
        listener = FragmentListener.getListener(this, Listener.class, null);
        trackScreen();
    }

    private void trackScreen() {
        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_review_file_screen));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        LayoutInflater activityLayoutInflater = activity.getLayoutInflater();
        View content = activityLayoutInflater.inflate(R.layout.fragment_review_dialog, null);
        RatingBar ratingBar = content.findViewById(R.id.rating_view);
        // Review text; its length drives the counter and the submit check.
        EditText reviewEditView = content.findViewById(R.id.review_edit_view);
        TextView counterView = content.findViewById(R.id.counter_view);
        errorInfoView = content.findViewById(R.id.error_info_view);
        errorInfoView.setVisibility(View.GONE);
        switcher = content.findViewById(R.id.switcher);
        // Starts at the full limit when the field is empty, e.g. 500 for a limit of 500.
        counterView.setText(String.valueOf(maxReviewLength - reviewEditView.getText().length()));
        content.findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String review = reviewEditView.getText().toString();
                // Truncating cast: a half-star of 0.5 yields 0 and fails the check, 4.5 is sent as
                // 4.
                int rating = (int) ratingBar.getRating();
                // Empty text or a zero rating shows the error label and sends nothing.
                if (review.length() > 0 && rating > 0) {
                    errorInfoView.setVisibility(View.GONE);
                    process(rating, review);
                } else {
                    errorInfoView.setVisibility(View.VISIBLE);
                }
            }
        });
        reviewEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count, e.g. 500 - 42 = 458 after typing 42 characters.
                counterView.setText(String.valueOf(maxReviewLength - s.length()));
            }
        });
        return content;
    }

    private void process(int rating, String review) {
        // The subclass queues this call, so the progress child appears without waiting for the
        // request.
        sendFileReview(getActivity(), rating, review);
        showProgress(true);
    }

    @Background
    protected void sendFileReview(Context context, int rating, String review) {
        loading = true;
        FileReviewRepository fileReviewRepository = new FileReviewRepository(context);
        UserConfig userConfig = new UserConfig(context);
        // The stored identity number is posted together with the file id, rating and review.
        String identityNumber = userConfig.getIdentityNumber();
        try {
            fileReviewRepository.postFileReview(id, identityNumber, rating, review);
            // No message on success; the failure branch is the only one that shows it.
            onSendReviewDone(true, "");
        } catch (RepositoryException e) {
            // The repository's message becomes the body of the error dialog.
            onSendReviewDone(false, e.getMessage());
        }
        // Cleared once the UI-thread callback has been queued, not after it has run.
        loading = false;
    }

    /**
     * Success toasts, notifies the host, logs and closes; the allowing-state-loss variants keep
     * closing and showing the error dialog from throwing when the result lands after the host
     * saved its state.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onSendReviewDone(boolean success, String message) {
        if (success) {
            Toast.makeText(getActivity(), R.string.lbl_review_sent, Toast.LENGTH_SHORT).show();
            listener.onSendReviewSuccess();
            trackEventSuccess();
            dismissAllowingStateLoss();
        } else {
            showProgress(false);
            // Adds the error dialog through a transaction committed with state loss allowed,
            // tagged send_review_failed.
            getFragmentManager().beginTransaction().add(MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), message), "send_review_failed").commitAllowingStateLoss();
            trackEventFailed();
        }
    }

    private void trackEventSuccess() {
        // Both outcomes log under the same category, with a success or failure action.
        TrackerHelper.trackingEvent(getActivity(), getString(R.string.analytics_review_file_event_category), getString(R.string.analytics_review_file_success_action));
    }

    private void trackEventFailed() {
        TrackerHelper.trackingEvent(getActivity(), getString(R.string.analytics_review_file_event_category), getString(R.string.analytics_review_file_failed_action));
    }

    private void showProgress(boolean show) {
        // Index 1 is the progress view and index 0 the form.
        switcher.setDisplayedChild(show ? 1 : 0);
    }
}
