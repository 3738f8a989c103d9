/*
 * Shows one land certificate's details in a retained fragment, filling its text views and lists
 * from data loaded off the main thread. When the activity is created, the fragment either starts a
 * background fetch (refreshing the token first) or redraws the detail it already holds. Each
 * background load hands its result to a UI-thread callback, and these callbacks are skipped once
 * the fragment is detached. Rendering the detail shows the content pane and, when reviews are
 * enabled, starts the review list load. On every resume the fragment also fetches an outbox count
 * and passes it to the host's Listener.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.adapter.AdapterListener;
import id.go.pelreria.sentuh.adapter.CertDetailRegNoteAdapter;
import id.go.pelreria.sentuh.adapter.CertificateReviewAdapter;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.CertReviewItem;
import id.go.pelreria.sentuh.model.CertReviewItemResponse;
import id.go.pelreria.sentuh.model.CertificateDetail;
import id.go.pelreria.sentuh.model.Office;
import id.go.pelreria.sentuh.model.OwnershipRight;
import id.go.pelreria.sentuh.model.PlotAreaData;
import id.go.pelreria.sentuh.model.Region;
import id.go.pelreria.sentuh.model.ShareCertOutboxResponse;
import id.go.pelreria.sentuh.repository.CertReviewRepository;
import id.go.pelreria.sentuh.repository.CertificateDetailRepository;
import id.go.pelreria.sentuh.repository.OwnershipRightService;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.ShareCertRepository;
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
import org.apache.commons.lang3.text.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_certificate_detail)
public class CertificateDetailFragment extends Fragment implements ReviewCertDialogFragment.Listener,
        AdapterListener<CertReviewItem> {
    /**
     * LIMIT is the second paging argument in the review list request, so each load asks for up to
     * 100 reviews.
     */
    private static final Logger logger = LoggerFactory.getLogger(CertificateDetailFragment.class);
    private static final int LIMIT = 100;
    @ViewById
    protected ViewSwitcher switcher;
    @ViewById
    protected TextView certificateNo;
    @ViewById
    protected TextView ownershipRightView;
    @ViewById
    protected TextView publishDateView;
    @ViewById
    protected TextView validUntilView;
    @ViewById
    protected TextView regionLocationView;
    @ViewById
    protected TextView areaMainNumberView;
    @ViewById
    protected TextView areaView;
    @ViewById
    protected TextView firstOwnerView;
    @ViewById
    protected TextView dobView;
    @ViewById
    protected TextView measurementNoView;
    @ViewById
    protected TextView measurementLocationView;
    @ViewById
    protected TextView measurementAreaView;
    @ViewById
    protected TextView measurementValidFromView;
    @ViewById
    protected RecyclerView registrationNoteRecycleView;
    @ViewById
    protected View regNoteNoDataView;
    @ViewById
    protected RecyclerView reviewRecyclerView;
    @ViewById
    protected View reviewTitle;
    @ViewById
    protected View reviewContent;
    @ViewById
    protected View reviewNoDataView;
    /**
     * Filled from the "certificateId" key of the arguments Bundle, and used by every repository
     * call and by the review dialog.
     */
    @FragmentArg
    protected String certificateId;
    @FragmentArg
    protected boolean showReview;
    @FragmentArg
    protected boolean loadOutboxCount;

    /**
     * Set for the length of a detail load, so a call made while one is still running returns at
     * once.
     */
    private boolean running;
    private BpnDate bpnDate;
    /**
     * Holds the last loaded detail. Because the instance is retained, this survives activity
     * re-creation, and onActivityCreated can redraw from it without fetching again.
     */
    private CertificateDetail certificateDetail;
    /**
     * True while a counter request is in progress, so onResume does not start an overlapping one.
     */
    private boolean loadCertCounter;
    private Listener listener;

    public static CertificateDetailFragment newInstance(String certificateId, boolean loadOutboxCount, boolean showReview) {
        Bundle args = new Bundle();
        args.putString("certificateId", certificateId);
        args.putBoolean("loadOutboxCount", loadOutboxCount);
        args.putBoolean("showReview", showReview);
        CertificateDetailFragment fragment = new CertificateDetailFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes is what lets certificateDetail and the
        // other fields outlive the activity.
        this.setRetainInstance(true);
        this.bpnDate = new BpnDate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host's outbox counter is refreshed each time this screen
        // comes back to the front.
        this.loadShareCertCounter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before any load result arrives, because the callbacks use the layout managers
        // and visibility set here.
        this.configureViews();
        this.listener = FragmentListener.getListener(this, Listener.class, null);

        // With no cached detail, switcher child 1 stays in view during the fetch, and
        // onLoadCertificateDone later switches to child 0. A retained detail is drawn straight
        // away instead.
        if (this.certificateDetail == null) {
            this.switcher.setDisplayedChild(1);
            this.loadCertificateDetail(this.getActivity(), this.certificateId);
        } else {
            showCertificateDetail(this.certificateDetail);
        }
        TrackerHelper.trackingScreen(getActivity(), getString(R.string.analytics_cert_own_detail_screen));
    }

    private void configureViews() {
        // Turning off nested scrolling lets both lists scroll with their parent instead of on
        // their own.
        this.reviewRecyclerView.setNestedScrollingEnabled(false);
        this.reviewRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.reviewTitle.setVisibility(this.showReview ? View.VISIBLE : View.GONE);
        this.reviewContent.setVisibility(this.showReview ? View.VISIBLE : View.GONE);

        this.registrationNoteRecycleView.setNestedScrollingEnabled(false);
        this.registrationNoteRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // An empty review section doubles as the button for writing the first review.
        this.reviewNoDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addReview();
            }
        });
    }

    private void addReview() {
        ReviewCertDialogFragment dialog = ReviewCertDialogFragment.newInstance(this.certificateId);
        // Setting this fragment as target gives the dialog its callback receiver, and
        // onSendReviewSuccess then reloads the list.
        dialog.setTargetFragment(this, 0);
        dialog.show(this.getFragmentManager(), "review_cert");
    }

    @Override
    public void onSendReviewSuccess() {
        // Only the review list is refetched after a review is sent; the certificate detail stays
        // as it is.
        this.loadCertReviewList(this.getActivity(), this.certificateId);
    }

    @Background
    protected void loadCertificateDetail(final Context context, final String certificateId) {
        if (this.running) {
            return;
        }
        this.running = true;
        CertificateDetailRepository repository = new CertificateDetailRepository(context);
        RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);

        try {
            // The token is refreshed before the certificate request. A RepositoryException from
            // either call lands in the same catch block and reports a failure with its message.
            refreshTokenRepository.refreshTokenAndSave();
            CertificateDetail detail = repository.getCertificate(certificateId);
            this.onLoadCertificateDone(true, detail, null);
        } catch (RepositoryException e) {
            logger.debug("Load certificate failed");
            this.onLoadCertificateDone(false, null, e.getMessage());
        }

        this.running = false;
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onLoadCertificateDone(boolean success, CertificateDetail certificateDetail, String message) {
        if (success) {
            this.certificateDetail = certificateDetail;
            this.showCertificateDetail(this.certificateDetail);
        } else {
            String title = this.getString(R.string.lbl_process_failed);
            this.getFragmentManager().beginTransaction()
                    .add(MessageDialogFragment.newInstance(title, message), "load_error").commitAllowingStateLoss();
        }
    }

    private void loadShareCertCounter() {
        if (this.loadCertCounter) {
            return;
        }
        // The guard stops a second background request while one is still under way.
        this.loadShareCertCounter(this.getActivity(), this.certificateId);
    }

    @Background
    protected void loadShareCertCounter(final Context context, final String certificateId) {
        this.loadCertCounter = true;
        String identityNumber = new UserConfig(context).getIdentityNumber();
        ShareCertRepository repository = new ShareCertRepository(context);
        try {
            // Both paging arguments are 0. Only getCount() from the response is used, so no list
            // items are needed.
            ShareCertOutboxResponse response = repository.getSharedCertOutboxList(certificateId, identityNumber, 0, 0);
            this.onLoadShareCountDone(true, response, "");
        } catch (RepositoryException e) {
            logger.debug("Failed to get cert counter", e);
            this.onLoadShareCountDone(false, null, e.getMessage());
        }
        this.loadCertCounter = false;
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onLoadShareCountDone(boolean success, ShareCertOutboxResponse response, String message) {
        if (!success) {
            return;
        }
        // Failures are ignored silently. On success the count goes to the host through the
        // Listener found in onActivityCreated.
        this.listener.updateOutboxCounter(response.getCount());
    }

    @Click
    protected void showAreaButtonClicked() {
        // Does nothing until a detail with at least one parcel is loaded. The dialog then gets the
        // id of the first parcel only.
        if (this.certificateDetail == null || this.certificateDetail.getParcel() == null || this.certificateDetail.getParcel().size() == 0) {
            return;
        }
        String parcelId = this.certificateDetail.getParcel().get(0).getParcelId();
        LoadUserParcelAreaDialogFragment dialog = LoadUserParcelAreaDialogFragment.newInstance(parcelId);
        dialog.show(this.getFragmentManager(), "load_user_parcel");
    }

    /**
     * Fills each section from the first entry of its list. A null or empty list puts the
     * lbl_na_value text in every field of that section.
     */
    private void showCertificateDetail(CertificateDetail certDetail) {
        this.certificateNo.setText(TextUtil.valueOf(certDetail.getCertificateNo()));
        this.ownershipRightView.setText(TextUtil.valueOf(certDetail.getOwnershipRight()));
        this.publishDateView.setText(TextUtil.valueOf(this.bpnDate.convertDateStringFormat(certDetail.getValidFrom())));
        this.validUntilView.setText(TextUtil.valueOf(this.bpnDate.convertDateStringFormat(certDetail.getValidTo())));

        List<CertificateDetail.Region> regionList = certDetail.getRegionList();
        if (regionList == null || regionList.size() == 0) {
            this.regionLocationView.setText(getString(R.string.lbl_na_value));
        } else {
            this.showRegion(regionList);
        }

        List<CertificateDetail.Parcel> parcelList = certDetail.getParcel();
        if (parcelList == null || parcelList.size() == 0) {
            this.areaMainNumberView.setText(getString(R.string.lbl_na_value));
            this.areaView.setText(getString(R.string.lbl_na_value));
        } else {
            CertificateDetail.Parcel parcel = parcelList.get(0);
            // "%.0f" rounds the area to a whole number, so 120.6 becomes "121". The fixed English
            // locale keeps the digits the same whatever the device locale is.
            String areaInfo = getString(R.string.lbl_area_info, String.format(Locale.ENGLISH, "%.0f", parcel.getArea()));
            this.areaMainNumberView.setText(TextUtil.valueOf(parcel.getAreaMainNumber()));
            this.areaView.setText(TextUtil.valueOf(areaInfo));
        }

        List<CertificateDetail.FirstOwner> firstOwnerList = certDetail.getFirstOwnerList();
        if (firstOwnerList == null || firstOwnerList.size() == 0) {
            this.firstOwnerView.setText(getString(R.string.lbl_na_value));
            this.dobView.setText(getString(R.string.lbl_na_value));
        } else {
            CertificateDetail.FirstOwner firstOwner = firstOwnerList.get(0);
            this.firstOwnerView.setText(TextUtil.valueOf(firstOwner.getName()));
            this.dobView.setText(TextUtil.valueOf(firstOwner.getDateOfBirth()));
        }

        List<CertificateDetail.Measurement> measurementList = certDetail.getMeasurementList();
        if (measurementList == null || measurementList.size() == 0) {
            this.measurementNoView.setText(getString(R.string.lbl_na_value));
            this.measurementAreaView.setText(getString(R.string.lbl_na_value));
            this.measurementLocationView.setText(getString(R.string.lbl_na_value));
            this.measurementValidFromView.setText(getString(R.string.lbl_na_value));
        } else {
            CertificateDetail.Measurement measure = measurementList.get(0);
            String areaInfo = getString(R.string.lbl_area_info, String.format(Locale.ENGLISH, "%.0f", measure.getArea()));
            // Builds "Type Name" from the fully capitalized region type and name, so "KELURAHAN"
            // and "SUKA MAJU" give "Kelurahan Suka Maju". A null part is left out, and a type with
            // no name leaves a trailing space.
            StringBuilder locationInfo = new StringBuilder();
            if (measure.getRegionType() != null) {
                locationInfo.append(WordUtils.capitalizeFully(measure.getRegionType()))
                        .append(" ");
            }
            if (measure.getRegionName() != null) {
                locationInfo.append(WordUtils.capitalizeFully(measure.getRegionName()));
            }
            this.measurementNoView.setText(TextUtil.valueOf(measure.getNumber()));
            this.measurementAreaView.setText(TextUtil.valueOf(areaInfo));
            this.measurementLocationView.setText(TextUtil.valueOf(locationInfo.toString()));
            this.measurementValidFromView.setText(TextUtil.valueOf(this.bpnDate.convertDateStringFormat(measure.getValidFrom())));
        }
        this.showRegistrationNote(certDetail);
        // The content is shown only after every field is filled. The review load that follows runs
        // again on each redraw, including after the activity is re-created.
        this.switcher.setDisplayedChild(0);
        if (this.showReview) {
            loadCertReviewList(this.getActivity(), this.certificateId);
        }
    }

    @Background
    protected void loadCertReviewList(final Context context, final String certificateId) {
        // Loads reviews for the current user's identity number, with 0 and LIMIT as paging
        // arguments. Both success and failure report through onLoadDone on the UI thread.
        CertReviewRepository repository = new CertReviewRepository(context);
        String identityNumber = new UserConfig(context).getIdentityNumber();
        try {
            CertReviewItemResponse response = repository.getCertReviewList(certificateId, identityNumber, 0, LIMIT);
            this.onLoadDone(true, response, "");
        } catch (RepositoryException e) {
            this.onLoadDone(false, null, e.getMessage());
            logger.debug("Failed to get certificate list", e);
        }
    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onLoadDone(boolean success, CertReviewItemResponse response, String message) {
        List<CertReviewItem> list = null;
        if (response != null) {
            list = response.getList();
        }

        // The no-data view, which also opens the review dialog, shows on failure and on an empty
        // result alike.
        this.reviewNoDataView.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);

        // The adapter is replaced only when a list arrived. After a failure the previous adapter,
        // if any, stays in place.
        if (success && list != null) {
            this.showReviewList(list);
        }
    }

    private void showReviewList(List<CertReviewItem> list) {
        // A new adapter is built on each load, sharing this fragment's date formatter and using
        // this fragment as its click listener.
        CertificateReviewAdapter adapter = new CertificateReviewAdapter(this.bpnDate, list, this);
        this.reviewRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClicked(CertReviewItem certReviewItem, int position) {
        // A click on any review item opens the same add-review dialog; the item and position are
        // not used.
        this.addReview();
    }

    private void showRegistrationNote(CertificateDetail certDetail) {
        List<CertificateDetail.RegistrationNote> registrationNoteList = certDetail.getRegistrationNoteList();
        // An empty note list shows the placeholder and leaves the RecyclerView without a new
        // adapter.
        if (registrationNoteList == null || registrationNoteList.size() == 0) {
            this.regNoteNoDataView.setVisibility(View.VISIBLE);
        } else {
            this.regNoteNoDataView.setVisibility(View.GONE);
            CertDetailRegNoteAdapter adapter = new CertDetailRegNoteAdapter(registrationNoteList);
            this.registrationNoteRecycleView.setAdapter(adapter);
        }
    }

    private void showRegion(List<CertificateDetail.Region> regionList) {
        int size = regionList.size();
        CertificateDetail.Region region;
        StringBuilder location = new StringBuilder();
        // Walks the list from the last entry to the first and skips entries of type "Negara". A ",
        // " separator goes between appended entries, so [A, B, C] renders as "C, B, A".
        for (int i = size - 1; i >= 0; i--) {
            region = regionList.get(i);
            if ("Negara".equals(region.getType())) {
                continue;
            }
            if (location.length() > 0) {
                location.append(", ");
            }
            location.append(WordUtils.capitalizeFully(region.getType()))
                    .append(' ')
                    .append(WordUtils.capitalizeFully(region.getName()));
        }
        this.regionLocationView.setText(TextUtil.valueOf(location.toString()));
    }

    /**
     * Gives the host the plot data taken from the cached detail. Before the detail has loaded, it
     * returns an empty PlotAreaData.
     */
    public PlotAreaData getPlotAreaData() {
        PlotAreaData plotArea = new PlotAreaData();

        if (this.certificateDetail == null) {
            return plotArea;
        }

        List<Office> officeList = this.certificateDetail.getOfficeList();
        if (officeList != null && officeList.size() > 0) {
            // Only the first office is used.
            plotArea.setOffice(officeList.get(0));
        }

        List<CertificateDetail.Region> regionList = this.certificateDetail.getRegionList();
        if (regionList != null) {
            // The region is null when no entry has the type "Kelurahan".
            plotArea.setRegion(this.findRegion(regionList));
        }

        String certificateNo = this.certificateDetail.getCertificateNo();
        // Only a number longer than five characters yields a certificate number, and only one
        // with a ninth character an ownership right; otherwise they stay unset. The last five
        // characters are kept: for a 12-character number, substring(7, 12).
        if (certificateNo != null && certificateNo.length() > 5) {
            int len = certificateNo.length();
            plotArea.setCertificateNo(certificateNo.substring(len - 5, len));
            if (len > 8) {
                plotArea.setOwnershipRight(this.getOwnershipRight(certificateNo));
            }
        }
        return plotArea;
    }

    private OwnershipRight getOwnershipRight(String certificate) {
        // The id joins "BT" with the ninth character (index 8), so "123456789012" gives "BT9". The
        // caller makes sure the string is longer than eight characters.
        String id = "BT" + certificate.charAt(8);
        OwnershipRightService service = new OwnershipRightService(this.getActivity());
        return service.findOwnershipById(id);
    }

    /**
     * Copies id, name and code from the first entry whose type is "Kelurahan" and then stops. It
     * returns null when there is no such entry.
     */
    private Region findRegion(List<CertificateDetail.Region> regionList) {
        Region region = null;

        for (CertificateDetail.Region certRegion : regionList) {
            if (!"Kelurahan".equals(certRegion.getType())) {
                continue;
            }
            region = new Region();
            region.setRegionId(certRegion.getRegionId());
            region.setName(certRegion.getName());
            region.setCode(certRegion.getCode());
            break;
        }
        return region;
    }

    /**
     * The host implements this to receive the outbox count loaded on each resume.
     */
    public interface Listener {
        void updateOutboxCounter(int count);
    }
}
