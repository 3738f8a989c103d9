/*
 * Shows the details of one file: tariff, procedure, people, dates, office contact, parties and
 * forwarding history, plus an optional review list and discussion badge. onActivityCreated either
 * redraws a cached FileDetail or switches to the loading child and starts loadFileDetail on a
 * background thread. The result returns on the UI thread, is cached, and show() fills the views.
 * show() then starts more background work: with showReview it loads reviews and checks discussion
 * status afterwards, otherwise it checks status directly. setRetainInstance keeps the cached
 * detail across activity recreation.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.activity.FileDiscussionListActivity;
import id.go.pelreria.sentuh.adapter.AdapterListener;
import id.go.pelreria.sentuh.adapter.FileDetailForwardingAdapter;
import id.go.pelreria.sentuh.adapter.FileDetailPartyAdapter;
import id.go.pelreria.sentuh.adapter.FileReviewAdapter;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.DiscussionStatus;
import id.go.pelreria.sentuh.model.FileDetail;
import id.go.pelreria.sentuh.model.FileReviewItem;
import id.go.pelreria.sentuh.model.FileReviewItemResponse;
import id.go.pelreria.sentuh.repository.FileDetailRepository;
import id.go.pelreria.sentuh.repository.FileDiscussionRepository;
import id.go.pelreria.sentuh.repository.FileReviewRepository;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.util.BpnDate;
import id.go.pelreria.sentuh.util.TextUtil;
import id.go.pelreria.sentuh.util.TrackerHelper;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_file_detail)
public class FileDetailFragment extends Fragment implements
        ReviewFileDialogFragment.Listener,
        AdapterListener<FileReviewItem> {

    private static final Logger logger = LoggerFactory.getLogger(FileDetailFragment.class);

    /**
     * Reviews are always requested as a single page, starting at offset 0, with a limit of 100.
     */
    private static final int LIMIT = 100;

    @ViewById
    protected ViewSwitcher switcher;

    @ViewById
    protected TextView tariffView;
    @ViewById
    protected TextView procedureNameView;
    @ViewById
    protected TextView profileNameView;
    @ViewById
    protected TextView staffView;
    @ViewById
    protected TextView createdAtView;
    @ViewById
    protected TextView finishedAtView;

    @ViewById
    protected TextView officeNameView;
    @ViewById
    protected TextView officeAddressView;
    @ViewById
    protected TextView emailView;
    @ViewById
    protected TextView phoneView;
    @ViewById
    protected TextView faxView;

    @ViewById
    protected RecyclerView partyListRecycleView;

    @ViewById
    protected RecyclerView fileForwardingRecycleView;

    @ViewById
    protected View partyNoDataView;

    @ViewById
    protected View forwardingNoDataView;


    @FragmentArg
    protected String fileId;

    @FragmentArg
    protected String officeTypeId;

    @FragmentArg
    protected boolean showFileDiscussion;

    @FragmentArg
    protected boolean showReview;

    @ViewById
    protected View fileDiscussionGroup;

    @ViewById
    protected View discussionBadgeView;

    @ViewById
    protected RecyclerView reviewRecyclerView;

    @ViewById
    protected View reviewNoDataView;

    @ViewById
    protected View reviewTitle;

    @ViewById
    protected View reviewContent;

    @ViewById
    protected View fileDiscussionButton;

    /**
     * One instance is shared by the date views and by the review and forwarding adapters.
     */
    private BpnDate bpnDate;

    /**
     * Result of the last successful load. Because the instance is retained, it survives activity
     * recreation and lets onActivityCreated skip the network call.
     */
    private FileDetail fileDetail;

    /**
     * Set while loadFileDetail is working, so a repeated call returns at once instead of starting
     * a second load.
     */
    private boolean running;

    public static FileDetailFragment newInstance(@NonNull String fileId, @NonNull String officeTypeId) {
        // Both flags default to false, which hides the discussion group and the review section.
        return newInstance(fileId, officeTypeId, false, false);
    }

    public static FileDetailFragment newInstance(@NonNull String fileId, @NonNull String officeTypeId, boolean showFileDiscussion, boolean showReview) {
        Bundle args = new Bundle();
        args.putString("fileId", fileId);
        args.putString("officeTypeId", officeTypeId);
        args.putBoolean("showFileDiscussion", showFileDiscussion);
        args.putBoolean("showReview", showReview);

        FileDetailFragment fragment = new FileDetailFragment_();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Only fileId is set. officeTypeId stays null, so loadFileDetail uses the one-argument
     * repository call, and both show flags read as false.
     */
    public static FileDetailFragment newInstanceForNotifDetail(@NonNull String fileId) {
        Bundle args = new Bundle();
        args.putString("fileId", fileId);

        FileDetailFragment fragment = new FileDetailFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps fileDetail and running when the activity is recreated.
        setRetainInstance(true);
        bpnDate = new BpnDate();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_file_own_detail_screen));

        configureViews();

        // A detail cached by an earlier load is drawn at once. Otherwise switcher child 1 stays
        // visible until show() switches to child 0.
        if (fileDetail != null) {
            show(fileDetail);
        } else {
            switcher.setDisplayedChild(1);
            loadFileDetail(getActivity(), fileId, officeTypeId);
        }
    }

    private void configureViews() {
        fileDiscussionGroup.setVisibility(showFileDiscussion ? View.VISIBLE : View.GONE);
        discussionBadgeView.setVisibility(View.GONE);

        reviewRecyclerView.setNestedScrollingEnabled(false);
        reviewRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        partyListRecycleView.setNestedScrollingEnabled(false);
        partyListRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));

        reviewTitle.setVisibility(showReview ? View.VISIBLE : View.GONE);
        reviewContent.setVisibility(showReview ? View.VISIBLE : View.GONE);

        fileForwardingRecycleView.setNestedScrollingEnabled(false);
        fileForwardingRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Tapping the empty-review placeholder opens the same review dialog as tapping an existing
        // review item.
        reviewNoDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addReview();
            }
        });
    }

    @Click
    protected void fileDiscussionButtonClicked() {
        // Before the detail has loaded, the file name is null, and the discussion activity
        // receives null.
        String fileName = getFileName(fileDetail);
        startActivity(FileDiscussionListActivity.newIntent(getActivity(), fileId, fileName));
    }

    private String getFileName(FileDetail fileDetail) {
        if (fileDetail == null) {
            return null;
        }
        // Joins number and year with a slash, e.g. number "15" and year "21" give "15/21".
        return String.format(Locale.ENGLISH, "%s/%s", fileDetail.getNumber(), fileDetail.getYear());
    }

    @Background
    protected void loadFileDetail(Context context, String fileId, String officeTypeId) {
        // When a load is already running, this call returns without any callback. The switcher
        // then shows whatever the first load produces.
        if (running) {
            return;
        }

        running = true;
        FileDetailRepository fileDetailRepository = new FileDetailRepository(context);
        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
        try {
            // The token refresh runs first. If it throws, the detail is never requested, and the
            // error goes to onLoadFileDetailDone like a fetch failure.
            refreshTokenRepository.refreshTokenAndSave();
            // A null officeTypeId, as set by newInstanceForNotifDetail, selects the one-argument
            // overload.
            FileDetail result = officeTypeId != null ? fileDetailRepository.getFileDetail(fileId, officeTypeId) : fileDetailRepository.getFileDetail(fileId);
            onLoadFileDetailDone(true, result, null);
        } catch (RepositoryException e) {
            logger.debug("Load file detail failed", e);
            onLoadFileDetailDone(false, null, e.getMessage());

        }
        // Reset after both the success path and the caught-failure path, so a later call can load
        // again.
        running = false;
    }

    /**
     * Skipped once the fragment is detached, so no views are touched without an activity. On
     * failure an error dialog appears and the switcher stays on child 1.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onLoadFileDetailDone(boolean success, FileDetail fileDetail, String errorMessage) {
        if (success) {
            this.fileDetail = fileDetail;
            show(this.fileDetail);
        } else {
            MessageDialogFragment.newInstance(getString(R.string.lbl_process_failed), errorMessage)
                    .show(getFragmentManager(), "load_error");
        }
    }

    private void show(FileDetail fileDetail) {
        getActivity().setTitle(getFileName(fileDetail));

        // The Indonesian locale groups digits with dots, e.g. a tariff of 1500000 is shown as "Rp
        // 1.500.000".
        Locale locale = new Locale("in");
        tariffView.setText(String.format(locale, "Rp %,d", fileDetail.getTariff()));
        procedureNameView.setText(TextUtil.valueOf(fileDetail.getProcedureName()));
        profileNameView.setText(TextUtil.valueOf(fileDetail.getProfileName()));
        staffView.setText(TextUtil.valueOf(fileDetail.getStaffName()));
        createdAtView.setText(TextUtil.valueOf(bpnDate.convertDateStringFormat(fileDetail.getCreateDate())));
        finishedAtView.setText(TextUtil.valueOf(bpnDate.convertDateStringFormat(fileDetail.getFinishDate())));

        FileDetail.OfficeContact officeContact = fileDetail.getOfficeContact();
        // A missing office contact is replaced by an empty one, so the five contact views get
        // TextUtil.valueOf of null fields instead of a NullPointerException.
        if (officeContact == null) {
            officeContact = new FileDetail.OfficeContact();
        }

        officeNameView.setText(TextUtil.valueOf(officeContact.getName()));
        officeAddressView.setText(TextUtil.valueOf(officeContact.getAddress()));
        emailView.setText(TextUtil.valueOf(officeContact.getEmail()));
        phoneView.setText(TextUtil.valueOf(officeContact.getPhone()));
        faxView.setText(TextUtil.valueOf(officeContact.getFax()));

        showPartyList(fileDetail.getPartyList());
        showFileForwarding(fileDetail.getFileForwardingList());

        // With reviews on, the discussion check waits until the review list returns
        // (onLoadReviewListDone calls it), so the two requests run one after the other.
        if (showReview) {
            loadReviewList(getActivity(), fileId);
        } else {
            checkFileDiscussionStatus(getActivity(), fileId);
        }

        // Child 0 is shown only after all synchronous view filling is done. The review and
        // discussion loads finish later.
        switcher.setDisplayedChild(0);
    }

    @Background
    protected void checkFileDiscussionStatus(Context context, String fileId) {
        // When discussion is hidden, this returns before any network work, so the chained calls
        // from show and onLoadReviewListDone cost nothing.
        if (!showFileDiscussion) {
            return;
        }

        String identityNumber = new UserConfig(context).getIdentityNumber();
        FileDiscussionRepository fileDiscussionRepository = new FileDiscussionRepository(context);
        try {
            DiscussionStatus result = fileDiscussionRepository.checkFileDiscussionStatus(fileId, identityNumber);
            onCheckStatusDone(true, result, "");
        } catch (RepositoryException e) {
            logger.debug("Failed to get discussion status", e);
            onCheckStatusDone(false, null, e.getMessage());
        }
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onCheckStatusDone(boolean success, DiscussionStatus status, String errorMessage) {
        if (success) {
            // On failure nothing changes, so the badge keeps the hidden state set in
            // configureViews.
            discussionBadgeView.setVisibility(status.isHasNewAnswer() ? View.VISIBLE : View.GONE);
        }
    }

    @Background
    protected void loadReviewList(Context context, String fileId) {
        FileReviewRepository fileReviewRepository = new FileReviewRepository(context);
        String createdBy = new UserConfig(context).getIdentityNumber();

        try {
            FileReviewItemResponse response = fileReviewRepository.getFileReviewList(fileId, createdBy, 0, LIMIT);
            onLoadReviewListDone(true, response, "");
        } catch (RepositoryException e) {
            logger.debug("Failed to get file review list", e);
            onLoadReviewListDone(false, null, e.getMessage());
        }
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onLoadReviewListDone(boolean success, FileReviewItemResponse response, String errorMessage) {
        List<FileReviewItem> list = response != null ? response.getList() : null;
        // The placeholder appears both on failure, when response is null, and on a successful
        // empty list.
        reviewNoDataView.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
        if (success && list != null) {
            showReviewList(list);
        }

        // Runs whether or not the review load succeeded, so the discussion badge is still checked.
        checkFileDiscussionStatus(getActivity(), fileId);
    }

    private void showReviewList(List<FileReviewItem> list) {
        // A new adapter is set each time, so a reload after sending a review replaces the whole
        // list.
        reviewRecyclerView.setAdapter(new FileReviewAdapter(bpnDate, list, this));
    }

    @Override
    public void onItemClicked(FileReviewItem item, int position) {
        // Any item tap opens a new review dialog for the file, whatever the item or position.
        addReview();
    }

    private void addReview() {
        ReviewFileDialogFragment dialogFragment = ReviewFileDialogFragment.newInstance(fileId);
        // The target fragment is this one, which implements ReviewFileDialogFragment.Listener.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getFragmentManager(), "file_review");
    }

    @Override
    public void onSendReviewSuccess() {
        // After a review is sent, the list reloads, and through onLoadReviewListDone the
        // discussion status is checked again.
        loadReviewList(getActivity(), fileId);
    }

    private void showPartyList(List<FileDetail.Party> list) {
        // A null or empty list shows the placeholder and leaves any earlier adapter in place.
        // showFileForwarding follows the same rule.
        if (list == null || list.size() == 0) {
            partyNoDataView.setVisibility(View.VISIBLE);
        } else {
            partyNoDataView.setVisibility(View.GONE);
            partyListRecycleView.setAdapter(new FileDetailPartyAdapter(getActivity(), list));
        }
    }

    private void showFileForwarding(List<FileDetail.FileForwarding> list) {
        if (list == null || list.size() == 0) {
            forwardingNoDataView.setVisibility(View.VISIBLE);
        } else {
            forwardingNoDataView.setVisibility(View.GONE);
            fileForwardingRecycleView.setAdapter(new FileDetailForwardingAdapter(bpnDate, list));
        }
    }
}
