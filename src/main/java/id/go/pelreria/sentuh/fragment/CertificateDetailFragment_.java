/*
 * Shows one certificate's details by extending CertificateDetailFragment and supplying its
 * arguments, view binding, click wiring and threading. builder() collects certificateId,
 * loadOutboxCount and showReview into a Bundle. onCreate copies those values into the parent's
 * fields before the parent's own onCreate runs. Once the view exists, onViewChanged finds every
 * widget field by id and attaches the show-area click handler, and onDestroyView nulls those
 * fields again. The three load methods run the parent's code on a background executor, and the
 * three done-callbacks post the parent's handling to the UI thread, dropping it if the fragment no
 * longer has an activity.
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
import id.go.pelreria.sentuh.model.CertReviewItemResponse;
import id.go.pelreria.sentuh.model.CertificateDetail;
import id.go.pelreria.sentuh.model.ShareCertOutboxResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CertificateDetailFragment_
    extends CertificateDetailFragment
    implements HasViews, OnViewChangedListener
{

    public final static String CERTIFICATE_ID_ARG = "certificateId";
    public final static String LOAD_OUTBOX_COUNT_ARG = "loadOutboxCount";
    public final static String SHOW_REVIEW_ARG = "showReview";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so that
        // registerOnViewChangedListener in init_ registers on it, then restores the previous
        // notifier so later registrations elsewhere do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so certificateId, loadOutboxCount and showReview already
        // hold their argument values when the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view to search, so every lookup
        // returns null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent builds no view of its own, the detail layout is inflated here;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_certificate_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound widget stops the fragment from holding a destroyed
        // view hierarchy; any code that touches these fields afterwards sees null until the next
        // onViewChanged.
        contentView_ = null;
        switcher = null;
        certificateNo = null;
        ownershipRightView = null;
        publishDateView = null;
        validUntilView = null;
        regionLocationView = null;
        areaMainNumberView = null;
        areaView = null;
        firstOwnerView = null;
        dobView = null;
        measurementNoView = null;
        measurementLocationView = null;
        measurementAreaView = null;
        measurementValidFromView = null;
        registrationNoteRecycleView = null;
        regNoteNoDataView = null;
        reviewRecyclerView = null;
        reviewNoDataView = null;
        reviewTitle = null;
        reviewContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so the widget fields are bound only after the parent's
        // onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CertificateDetailFragment_.FragmentBuilder_ builder() {
        return new CertificateDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout has no view with that id, and the field is then
        // left null.
        switcher = hasViews.internalFindViewById(R.id.switcher);
        certificateNo = hasViews.internalFindViewById(R.id.certificate_no);
        ownershipRightView = hasViews.internalFindViewById(R.id.ownership_right_view);
        publishDateView = hasViews.internalFindViewById(R.id.publish_date_view);
        validUntilView = hasViews.internalFindViewById(R.id.valid_until_view);
        regionLocationView = hasViews.internalFindViewById(R.id.region_location_view);
        areaMainNumberView = hasViews.internalFindViewById(R.id.area_main_number_view);
        areaView = hasViews.internalFindViewById(R.id.area_view);
        firstOwnerView = hasViews.internalFindViewById(R.id.first_owner_view);
        dobView = hasViews.internalFindViewById(R.id.dob_view);
        measurementNoView = hasViews.internalFindViewById(R.id.measurement_no_view);
        measurementLocationView = hasViews.internalFindViewById(R.id.measurement_location_view);
        measurementAreaView = hasViews.internalFindViewById(R.id.measurement_area_view);
        measurementValidFromView = hasViews.internalFindViewById(R.id.measurement_valid_from_view);
        registrationNoteRecycleView = hasViews.internalFindViewById(R.id.registration_note_recycle_view);
        regNoteNoDataView = hasViews.internalFindViewById(R.id.reg_note_no_data_view);
        reviewRecyclerView = hasViews.internalFindViewById(R.id.review_recycler_view);
        reviewNoDataView = hasViews.internalFindViewById(R.id.review_no_data_view);
        reviewTitle = hasViews.internalFindViewById(R.id.review_title);
        reviewContent = hasViews.internalFindViewById(R.id.review_content);
        {
            View view = hasViews.internalFindViewById(R.id.show_area_button);
            // The click handler is attached only if the layout contains the show-area button;
            // otherwise the button simply gets no listener.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CertificateDetailFragment_.this.showAreaButtonClicked();
                    }

                }
                );
            }
        }
    }

    private void injectFragmentArguments_() {
        // Fragments made with new and without setArguments have no Bundle, and then all three
        // fields keep their initial values.
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Only keys present in the Bundle overwrite a field; for example, a builder that set
            // just showReview leaves certificateId and loadOutboxCount unchanged.
            if (args_.containsKey(CERTIFICATE_ID_ARG)) {
                certificateId = args_.getString(CERTIFICATE_ID_ARG);
            }
            if (args_.containsKey(LOAD_OUTBOX_COUNT_ARG)) {
                loadOutboxCount = args_.getBoolean(LOAD_OUTBOX_COUNT_ARG);
            }
            if (args_.containsKey(SHOW_REVIEW_ARG)) {
                showReview = args_.getBoolean(SHOW_REVIEW_ARG);
            }
        }
    }

    @Override
    protected void onLoadCertificateDone(final boolean success, final CertificateDetail data, final String reason) {
        // The parent's handler runs on the main thread, because these callbacks are reached from
        // background work and the parent updates views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // If the fragment was detached while the load ran, getActivity() is null and the
                // result is discarded instead of being applied to a fragment with no host.
                if (getActivity()!= null) {
                    CertificateDetailFragment_.super.onLoadCertificateDone(success, data, reason);
                }
            }

        }
        , 0);
    }

    @Override
    protected void onLoadShareCountDone(final boolean success, final ShareCertOutboxResponse data, final String reason) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    CertificateDetailFragment_.super.onLoadShareCountDone(success, data, reason);
                }
            }

        }
        , 0);
    }

    @Override
    protected void onLoadDone(final boolean success, final CertReviewItemResponse result, final String reason) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    CertificateDetailFragment_.super.onLoadDone(success, result, reason);
                }
            }

        }
        , 0);
    }

    @Override
    protected void loadCertificateDetail(final Context context, final String certificateId) {
        // Runs the parent's network load off the main thread; the call returns at once and the
        // result comes back through onLoadCertificateDone.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CertificateDetailFragment_.super.loadCertificateDetail(context, certificateId);
                } catch (Throwable e) {
                    // Any throwable from the load goes to the process's default uncaught exception
                    // handler rather than ending quietly inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadShareCertCounter(final Context context, final String certificateId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CertificateDetailFragment_.super.loadShareCertCounter(context, certificateId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadCertReviewList(final Context context, final String certId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CertificateDetailFragment_.super.loadCertReviewList(context, certId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder whose setters each write one key and return itself; for example
     * builder().certificateId("A").showReview(true).build() yields a fragment whose Bundle holds
     * exactly two keys.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<CertificateDetailFragment_.FragmentBuilder_, CertificateDetailFragment>
    {


        @Override
        public CertificateDetailFragment build() {
            CertificateDetailFragment_ fragment_ = new CertificateDetailFragment_();
            // The Bundle is attached as the fragment's arguments, so the fragment system can
            // recreate the fragment with the same values.
            fragment_.setArguments(args);
            return fragment_;
        }

        public CertificateDetailFragment_.FragmentBuilder_ certificateId(String certificateId) {
            args.putString(CERTIFICATE_ID_ARG, certificateId);
            return this;
        }

        public CertificateDetailFragment_.FragmentBuilder_ loadOutboxCount(boolean loadOutboxCount) {
            args.putBoolean(LOAD_OUTBOX_COUNT_ARG, loadOutboxCount);
            return this;
        }

        public CertificateDetailFragment_.FragmentBuilder_ showReview(boolean showReview) {
            args.putBoolean(SHOW_REVIEW_ARG, showReview);
            return this;
        }

    }

}
