/*
 * Stands in for FileDiscussionListFragment at runtime: it injects the fileId argument, binds the
 * seven view fields and the send button's click after the view is created, runs the parent's two
 * background methods on an executor, and runs its two result callbacks on the main thread.
 * onCreate registers this instance with its own notifier before the parent's onCreate runs, and
 * onCreateView keeps the root view. onViewCreated then triggers onViewChanged, which looks up the
 * views inside that root. Because the parent is retained, onDestroyView clears every view
 * reference, and the next onViewCreated binds the new views.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.FileDiscussionResponse;
import id.go.pelreria.sentuh.model.ResponseMessage;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FileDiscussionListFragment_
    extends FileDiscussionListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This key is written by newInstance and by the builder, and read by injectFragmentArguments_.
     */
    public static final String FILE_ID_ARG = "fileId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ registers onViewChanged on it, and
        // restores the previous notifier after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for any id before onCreateView or after onDestroyView; the cast is
        // unchecked.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates fragment_discussion_list, the layout named on the parent, whenever the
            // parent supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_discussion_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // While these are null, only the parent's focus listener checks for them; it returns early
        // rather than touching a cleared label.
        contentView_ = null;
        refreshLayout = null;
        recycleView = null;
        noDataView = null;
        inputCommentGroup = null;
        inputCommentView = null;
        sendCommentButton = null;
        remainingCounterLabel = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views after the parent's onViewCreated. The parent's onActivityCreated, which
        // relies on them, runs later in the lifecycle.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh_layout));
        recycleView = ((RecyclerView) hasViews.internalFindViewById(R.id.recycle_view));
        noDataView = hasViews.internalFindViewById(R.id.no_data_view);
        inputCommentGroup = hasViews.internalFindViewById(R.id.input_comment_group);
        inputCommentView = ((EditText) hasViews.internalFindViewById(R.id.input_comment_view));
        sendCommentButton = hasViews.internalFindViewById(R.id.send_comment_button);
        remainingCounterLabel = ((TextView) hasViews.internalFindViewById(R.id.remaining_counter_label));
        // Taps go to the parent's sendCommentButtonClicked, which applies its loading and
        // empty-text checks.
        if (sendCommentButton!= null) {
            sendCommentButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FileDiscussionListFragment_
                        .this.sendCommentButtonClicked();
                }

            });
        }
    }

    private void injectFragmentArguments_() {
        // fileId keeps its previous value when the key is absent or when there are no arguments.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(FILE_ID_ARG)) {
                fileId = args_.getString(FILE_ID_ARG);
            }
        }
    }

    @Override
    protected void onLoadDone(final boolean success, final FileDiscussionResponse response, final String errorMessage) {
        // Delivers the result on the main thread, and only if the fragment still has an activity.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    FileDiscussionListFragment_.super.onLoadDone(success, response, errorMessage);
                }
            }

        }
        , 0L);
    }

    @Override
    protected void onSendCommentDone(final boolean success, final ResponseMessage responseMessage, final String errorMessage) {
        // Uses the same main-thread delivery and activity check as onLoadDone.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    FileDiscussionListFragment_.super.onSendCommentDone(success, responseMessage, errorMessage);
                }
            }

        }
        , 0L);
    }

    @Override
    protected void load(final Context context, final String fileId, final int start, final int limit) {
        // The parent's load runs on the executor. Any Throwable that escapes it, including
        // unchecked ones the parent does not catch, goes to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FileDiscussionListFragment_.super.load(context, fileId, start, limit);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void sendComment(final Context context, final String fileId, final String comment) {
        // Uses the same background dispatch and error reporting as load.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FileDiscussionListFragment_.super.sendComment(context, fileId, comment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FileDiscussionListFragment>
    {


        @Override
        public FileDiscussionListFragment build() {
            // Builds the subclass with the collected arguments; with only fileId set, the result
            // matches the parent's newInstance.
            FileDiscussionListFragment_ fragment_ = new FileDiscussionListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ fileId(String fileId) {
            args.putString(FILE_ID_ARG, fileId);
            return this;
        }

    }

}
