/*
 * Shows the discussion comments of one file in a pull-to-refresh list and lets the user post a new
 * comment. The refresh gesture, the send button and the first display go through loadData or
 * sendCommentButtonClicked, which start the background methods load or sendComment. Those report
 * to onLoadDone or onSendCommentDone, which update the views and, after a successful send, reload
 * the list. The loading flag is written on the worker thread and read on the main thread; while it
 * is set, a refresh is ignored and a send is refused. The fragment is retained, so the last
 * response survives a configuration change.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.adapter.FileDiscussionAdapter;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.FileDiscussionItem;
import id.go.pelreria.sentuh.model.FileDiscussionResponse;
import id.go.pelreria.sentuh.model.ResponseMessage;
import id.go.pelreria.sentuh.repository.FileDiscussionRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.util.SoftKeyboardUtil;
import id.go.pelreria.sentuh.util.TrackerHelper;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_discussion_list)
public class FileDiscussionListFragment extends Fragment {

    private static final Logger logger =  LoggerFactory.getLogger(FileDiscussionListFragment.class);
    /**
     * Every request in this class starts at offset 0 and asks for at most 100 items, so each
     * refresh replaces the whole list instead of appending to it.
     */
    private static final int START = 0;
    private static final int LIMIT = 100;
    /**
     * Set at the start of load and sendComment, and cleared once they have reported their result.
     */
    private boolean loading;

    @FragmentArg
    protected String fileId;

    @ViewById
    SwipeRefreshLayout refreshLayout;

    @ViewById
    RecyclerView recycleView;

    @ViewById
    View noDataView;

    @ViewById
    View inputCommentGroup;

    @ViewById
    EditText inputCommentView;

    @ViewById
    View sendCommentButton;

    @ViewById
    TextView remainingCounterLabel;

    /**
     * Read from resources in onActivityCreated. The remaining-character counter shows this value
     * minus the current text length.
     */
    private int maxDiscussionLength;
    private FileDiscussionResponse data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, data and loading outlive a recreated activity, while
        // the view fields are bound again for each new view.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_ask_file_screen));
        maxDiscussionLength = getResources().getInteger(R.integer.max_discussion_length);
        configViews();
        // Stays hidden until show decides, so no empty-state message appears while the first load
        // is still running.
        noDataView.setVisibility(View.GONE);
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(START, LIMIT);
            }
        });
        // Must come after the setup above, because it may start a load that shows progress through
        // refreshLayout and the input views.
        updateView();
    }

    private void configViews() {
        // The counter is shown only while the input has focus. The focus listener checks for a
        // null label because the view fields are cleared when the view is destroyed.
        remainingCounterLabel.setVisibility(View.GONE);
        inputCommentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (remainingCounterLabel == null)
                    return;
                remainingCounterLabel.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                remainingCounterLabel.setText(clipValue(maxDiscussionLength - inputCommentView.getText().length()));
            }
        });
        inputCommentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int enteredLength = editable.length();
                remainingCounterLabel.setText(clipValue(maxDiscussionLength - enteredLength));
                // Enables the button only when there is text. showProgress additionally keeps it
                // disabled while a request runs.
                sendCommentButton.setEnabled(enteredLength > 0);
            }
        });
    }

    /**
     * Keeps the counter from going negative. With a maximum of 10 and 12 characters typed, 10 - 12
     * = -2, and the label reads 0.
     */
    private String clipValue(int i) {
        if (i < 0)
            return "0";
        return String.valueOf(i);
    }

    private void updateView() {
        // On a recreated view, restores the spinner of a request that is still running, then
        // either starts the first load or redraws the retained response.
        showProgress(loading);
        if (data == null) {
            loadData(START, LIMIT);
        } else {
            show(data.getList());
        }
    }

    @Click
    protected void sendCommentButtonClicked() {
        // A request is already running, so the tap is refused with a toast instead of starting a
        // second one.
        if (loading) {
            Toast.makeText(getActivity(), R.string.msg_please_wait, Toast.LENGTH_SHORT).show();
            return;
        }
        String comment = inputCommentView.getText().toString();
        // An empty comment marks the field as required and never reaches the server.
        if (comment.length() == 0) {
            inputCommentView.setError(getString(R.string.lbl_required_field));
            return;
        }
        showProgress(true);
        SoftKeyboardUtil.dismissKeyboard(getActivity());
        sendComment(getActivity(), fileId, comment);
    }

    private void loadData(int start, int limit) {
        // Ignores the call while any request runs, for example a pull to refresh during a send.
        if (loading)
            return;
        showProgress(true);
        load(getActivity(), fileId, start, limit);
    }

    @Background
    protected void load(Context context, String fileId, int start, int limit) {
        // The token is refreshed before the list request. A RepositoryException from either step
        // is logged and reported as a failure carrying its message.
        loading = true;
        String identityNumber = new UserConfig(context).getIdentityNumber();
        FileDiscussionRepository repository = new FileDiscussionRepository(context);
        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        try {
            refreshTokenRepository.refreshTokenAndSave();
            FileDiscussionResponse response = repository.getFileDiscussionList(fileId, identityNumber, start, limit);
            onLoadDone(true, response, null);
        } catch (RepositoryException e) {
            logger.debug("Get file discussion failed", e);
            onLoadDone(false, null, e.getMessage());
        }
        // Cleared only after the result has been handed on to the main thread.
        loading = false;
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    protected void onLoadDone(boolean success, FileDiscussionResponse response, String errorMessage) {
        showProgress(false);
        if (success) {
            // The response is kept so that updateView can redraw it after the view is recreated,
            // without another server call.
            data = response;
            show(data.getList());
        } else {
            // commitAllowingStateLoss lets the error dialog be added even after the activity has
            // saved its state, but then the dialog is not restored.
            getFragmentManager().beginTransaction().add(MessageDialogFragment.newInstance(
                    getString(R.string.lbl_process_failed),
                    errorMessage), "load_list_failed").commitAllowingStateLoss();
        }
    }

    @Background
    protected void sendComment(Context context, String fileId, String comment) {
        // loading stays set for the whole server call, and the comment is sent with the identity
        // number stored in UserConfig.
        loading = true;
        String identityNumber = new UserConfig(context).getIdentityNumber();
        FileDiscussionRepository repository = new FileDiscussionRepository(context);
        try {
            ResponseMessage responseMessage = repository.sendFileDiscussionComment(fileId, identityNumber, comment);
            // Cleared before the result is posted, so that its loadData is not turned away.
            loading = false;
            onSendCommentDone(true, responseMessage, null);
        } catch (RepositoryException e) {
            logger.debug("Send Comment failed", e);
            loading = false;
            onSendCommentDone(false, null, e.getMessage());
        }
    }

    @UiThread
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    protected void onSendCommentDone(boolean success, ResponseMessage responseMessage, String errorMessage) {
        showProgress(false);
        // After a successful send, the input is emptied and unfocused and the full list is
        // reloaded; show then scrolls the reloaded list to its last item.
        if (success) {
            inputCommentView.setText("");
            inputCommentView.clearFocus();
            remainingCounterLabel.setVisibility(View.GONE);
            loadData(START, LIMIT);
            TrackerHelper.trackingEvent(getActivity(), getString(R.string.analytics_ask_file_event_category), getString(R.string.analytics_ask_file_success_action));
        } else {
            getFragmentManager().beginTransaction().add(MessageDialogFragment.newInstance(
                    getString(R.string.lbl_process_failed),
                    errorMessage), "send_comment_failed").commitAllowingStateLoss();
            TrackerHelper.trackingEvent(getActivity(), getString(R.string.analytics_ask_file_event_category), getString(R.string.analytics_ask_file_failed_action));
        }
    }

    private void show(List<FileDiscussionItem> list) {
        int size = list.size();
        noDataView.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        // Each call builds a new adapter that replaces the old one. With 5 items, the list scrolls
        // to position 4, the last one.
        FileDiscussionAdapter adapter = new FileDiscussionAdapter(list);
        recycleView.setAdapter(adapter);
        if (size > 0) {
            recycleView.scrollToPosition(size - 1);
        }
        showProgress(false);
    }

    public static FileDiscussionListFragment newInstance(String fileId) {
        Bundle bundle = new Bundle();
        // Uses the subclass's key and creates a subclass instance, so the argument injection fills
        // fileId during onCreate.
        bundle.putString(FileDiscussionListFragment_.FILE_ID_ARG, fileId);
        FileDiscussionListFragment f = new FileDiscussionListFragment_();
        f.setArguments(bundle);
        return f;
    }

    protected void showProgress(boolean show) {
        refreshLayout.setRefreshing(show);
        // Every input is disabled while busy. Afterwards the send button comes back only if text
        // remains, so after a failed send the typed comment can be sent again.
        inputCommentGroup.setEnabled(!show);
        inputCommentView.setEnabled(!show);
        sendCommentButton.setEnabled(!show && inputCommentView.length() > 0);
    }
}
