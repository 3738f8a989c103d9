/*
 * Stands in for FileDetailFragment at runtime and wires it up: it copies the fragment arguments
 * into the parent's fields, binds the parent's view fields and the discussion button once the view
 * exists, runs the parent's three loaders on a background executor, and runs their three result
 * callbacks on the main thread. The call order matters. onCreate registers this object with its
 * own view-change notifier and injects the arguments before the parent's onCreate runs.
 * onCreateView stores the root view, and onViewCreated then fires onViewChanged, which looks up
 * each view through that root. The nested builder writes the same argument keys that the injection
 * reads.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.DiscussionStatus;
import id.go.pelreria.sentuh.model.FileDetail;
import id.go.pelreria.sentuh.model.FileReviewItemResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FileDetailFragment_ extends FileDetailFragment implements HasViews, OnViewChangedListener {

    /**
     * These bundle keys are used by the builder setters when writing and by
     * injectFragmentArguments_ when reading, so both sides always agree on the names.
     */
    public static final String FILE_ID_ARG = "fileId";
    public static final String OFFICE_TYPE_ID_ARG = "officeTypeId";
    public static final String SHOW_FILE_DISCUSSION_ARG = "showFileDiscussion";
    public static final String SHOW_REVIEW_ARG = "showReview";
    /**
     * Holds the root view returned by onCreateView. It is null before that call and after
     * onDestroyView, and then internalFindViewById returns null for every id.
     */
    private View contentView_;
    /**
     * This notifier belongs to this instance: init_ registers onViewChanged on it, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration inside init_ lands
        // on it. The previous notifier is restored once the parent's onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so fileId, officeTypeId and the two flags
        // are already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to the caller's view type is unchecked, and an id that is not in the layout
        // yields null rather than an exception.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one. Otherwise fragment_file_detail is inflated
        // without being attached, because the fragment manager adds it to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_file_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The root and every bound view are cleared after the parent's teardown, so the fragment
        // keeps no reference to the destroyed hierarchy; the next onViewChanged binds them again.
        super.onDestroyView();
        contentView_ = null;
        switcher = null;
        procedureNameView = null;
        profileNameView = null;
        tariffView = null;
        staffView = null;
        createdAtView = null;
        finishedAtView = null;
        fileForwardingRecycleView = null;
        officeNameView = null;
        emailView = null;
        phoneView = null;
        faxView = null;
        officeAddressView = null;
        partyNoDataView = null;
        forwardingNoDataView = null;
        partyListRecycleView = null;
        fileDiscussionButton = null;
        fileDiscussionGroup = null;
        discussionBadgeView = null;
        reviewTitle = null;
        reviewContent = null;
        reviewNoDataView = null;
        reviewRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated has returned, by which time
        // contentView_ is set, so the lookups can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches only under contentView_, and a view missing from the layout leaves
        // its field null. The click listener is attached only when the discussion button exists,
        // and it forwards each tap to the parent's fileDiscussionButtonClicked.
        switcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.switcher));
        procedureNameView = ((TextView) hasViews.internalFindViewById(R.id.procedure_name_view));
        profileNameView = ((TextView) hasViews.internalFindViewById(R.id.profile_name_view));
        tariffView = ((TextView) hasViews.internalFindViewById(R.id.tariff_view));
        staffView = ((TextView) hasViews.internalFindViewById(R.id.staff_view));
        createdAtView = ((TextView) hasViews.internalFindViewById(R.id.created_at_view));
        finishedAtView = ((TextView) hasViews.internalFindViewById(R.id.finished_at_view));
        fileForwardingRecycleView = ((RecyclerView) hasViews.internalFindViewById(R.id.file_forwarding_recycle_view));
        officeNameView = ((TextView) hasViews.internalFindViewById(R.id.office_name_view));
        emailView = ((TextView) hasViews.internalFindViewById(R.id.email_view));
        phoneView = ((TextView) hasViews.internalFindViewById(R.id.phone_view));
        faxView = ((TextView) hasViews.internalFindViewById(R.id.fax_view));
        officeAddressView = ((TextView) hasViews.internalFindViewById(R.id.office_address_view));
        partyNoDataView = hasViews.internalFindViewById(R.id.party_no_data_view);
        forwardingNoDataView = hasViews.internalFindViewById(R.id.forwarding_no_data_view);
        partyListRecycleView = ((RecyclerView) hasViews.internalFindViewById(R.id.party_list_recycle_view));
        fileDiscussionButton = hasViews.internalFindViewById(R.id.file_discussion_button);
        fileDiscussionGroup = hasViews.internalFindViewById(R.id.file_discussion_group);
        discussionBadgeView = hasViews.internalFindViewById(R.id.discussion_badge_view);
        reviewTitle = hasViews.internalFindViewById(R.id.review_title);
        reviewContent = hasViews.internalFindViewById(R.id.review_content);
        reviewNoDataView = hasViews.internalFindViewById(R.id.review_no_data_view);
        reviewRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.review_recycler_view));
        if (fileDiscussionButton!= null) {
            fileDiscussionButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FileDetailFragment_
                        .this.fileDiscussionButtonClicked();
                }

            });
        }
    }

    private void injectFragmentArguments_() {
        // A field is overwritten only when its key is present. A fragment built without
        // showReview, for example, keeps the parent field's existing value, and with no arguments
        // at all nothing changes.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(FILE_ID_ARG)) {
                fileId = args_.getString(FILE_ID_ARG);
            }
            if (args_.containsKey(OFFICE_TYPE_ID_ARG)) {
                officeTypeId = args_.getString(OFFICE_TYPE_ID_ARG);
            }
            if (args_.containsKey(SHOW_FILE_DISCUSSION_ARG)) {
                showFileDiscussion = args_.getBoolean(SHOW_FILE_DISCUSSION_ARG);
            }
            if (args_.containsKey(SHOW_REVIEW_ARG)) {
                showReview = args_.getBoolean(SHOW_REVIEW_ARG);
            }
        }
    }

    @Override
    protected void onLoadFileDetailDone(final boolean success, final FileDetail data, final String errorMessage) {
        // Hands the parent's result handling to the main thread. The getActivity check drops the
        // result if the fragment has been detached in the meantime, so the parent's handler never
        // runs without an activity.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    FileDetailFragment_.super.onLoadFileDetailDone(success, data, errorMessage);
                }
            }

        }
        , 0L);
    }

    @Override
    protected void onCheckStatusDone(final boolean success, final DiscussionStatus data, final String errorMessage) {
        // Uses the same main-thread hand-off and detached check as onLoadFileDetailDone.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    FileDetailFragment_.super.onCheckStatusDone(success, data, errorMessage);
                }
            }

        }
        , 0L);
    }

    @Override
    protected void onLoadReviewListDone(final boolean success, final FileReviewItemResponse data, final String errorMessage) {
        // Uses the same main-thread hand-off and detached check as onLoadFileDetailDone.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    FileDetailFragment_.super.onLoadReviewListDone(success, data, errorMessage);
                }
            }

        }
        , 0L);
    }

    @Override
    protected void loadFileDetail(final Context context, final String fileId, final String officeTypeId) {
        // Queues the parent's loading work on the background executor and returns at once. Any
        // exception or error it throws is passed to the default uncaught-exception handler, so it
        // is reported like any other uncaught failure.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FileDetailFragment_.super.loadFileDetail(context, fileId, officeTypeId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void checkFileDiscussionStatus(final Context context, final String fileId) {
        // Uses the same background dispatch and error reporting as loadFileDetail.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FileDetailFragment_.super.checkFileDiscussionStatus(context, fileId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadReviewList(final Context context, final String fileId) {
        // Uses the same background dispatch and error reporting as loadFileDetail.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FileDetailFragment_.super.loadReviewList(context, fileId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Each setter returns this, so calls chain. For example,
     * builder().fileId("F1").showReview(true).build() gives a fragment whose fileId becomes "F1"
     * and whose showReview becomes true once onCreate injects them, while officeTypeId and
     * showFileDiscussion keep the parent's defaults.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FileDetailFragment>
    {


        @Override
        public FileDetailFragment build() {
            // Always builds the subclass, so the injection, binding and thread dispatch above take
            // effect; the bundle gathered by the setters becomes its arguments.
            FileDetailFragment_ fragment_ = new FileDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ fileId(String fileId) {
            args.putString(FILE_ID_ARG, fileId);
            return this;
        }

        public FragmentBuilder_ officeTypeId(String officeTypeId) {
            args.putString(OFFICE_TYPE_ID_ARG, officeTypeId);
            return this;
        }

        public FragmentBuilder_ showFileDiscussion(boolean showFileDiscussion) {
            args.putBoolean(SHOW_FILE_DISCUSSION_ARG, showFileDiscussion);
            return this;
        }

        public FragmentBuilder_ showReview(boolean showReview) {
            args.putBoolean(SHOW_REVIEW_ARG, showReview);
            return this;
        }

    }

}
