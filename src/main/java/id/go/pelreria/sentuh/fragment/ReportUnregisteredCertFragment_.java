/*
 * Gives the report form what its annotations ask for: inflating
 * R.layout.fragment_report_unregistered_cert, finding each widget by id, wiring clicks and focus
 * changes to the base handlers, and saving and restoring the data field. onCreate restores data
 * before the base onCreate runs. In onViewCreated the notifier calls onViewChanged, which binds
 * the views, attaches listeners and finally calls afterViews. onDestroyView drops the view
 * references, and onSaveInstanceState writes data under the key "data", which
 * restoreSavedInstanceState_ reads back.
 */
package id.go.pelreria.sentuh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.UnregisteredCertData;
import id.go.pelreria.sentuh.view.CaptureImageInputGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportUnregisteredCertFragment_ extends ReportUnregisteredCertFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ attaches to it; the
        // previous notifier is put back once creation ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Restoring before super.onCreate lets the base class see the restored data and skip
        // creating an empty one.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is inflated or after it is destroyed, and then every lookup
        // in onViewChanged returns null too.
        return (this.contentView_==null)?null:((T) this.contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the parent onCreateView if there is one; otherwise it inflates the
        // layout without attaching it, because the fragment manager adds the returned view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_report_unregistered_cert, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed views so a fragment kept alive, for example on the
        // back stack, does not hold them; onViewChanged sets them again for the next view.
        this.contentView_ = null;
        this.officeView = null;
        this.regionView = null;
        this.ownershipView = null;
        this.certificateNoView = null;
        this.photoLabel = null;
        this.captureGroupView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once per created view, after the view is inflated and belongs to
        // this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is matched to a layout id; an id absent from the layout leaves its field
        // null.
        this.officeView = hasViews.internalFindViewById(R.id.office_view);
        this.regionView = hasViews.internalFindViewById(R.id.region_view);
        this.ownershipView = hasViews.internalFindViewById(R.id.ownership_view);
        this.certificateNoView = hasViews.internalFindViewById(R.id.certificate_no_view);
        this.photoLabel = hasViews.internalFindViewById(R.id.photo_label);
        this.captureGroupView = hasViews.internalFindViewById(R.id.capture_group_view);
        View view_office_button = hasViews.internalFindViewById(R.id.office_button);
        View view_region_button = hasViews.internalFindViewById(R.id.region_button);
        View view_ownership_button = hasViews.internalFindViewById(R.id.ownership_button);
        View view_submit_button = hasViews.internalFindViewById(R.id.submit_button);
        // Listeners are attached only to widgets that were found, so a missing id skips the wiring
        // instead of throwing.
        if (officeView!= null) {
            officeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUnregisteredCertFragment_.this.officeViewClicked();
                }
            });
            // The text field gets both a click and a focus listener, and each one leads to the
            // office selector.
            officeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    ReportUnregisteredCertFragment_.this.focusChangeOnOfficeView(view, hasFocus);
                }
            });
        }
        if (view_office_button!= null) {
            view_office_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUnregisteredCertFragment_.this.officeButtonClicked();
                }
            });
        }
        if (regionView!= null) {
            regionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUnregisteredCertFragment_.this.regionViewClicked();
                }
            });
            regionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    ReportUnregisteredCertFragment_.this.focusChangeOnRegionView(view, hasFocus);
                }
            });
        }
        if (view_region_button!= null) {
            view_region_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUnregisteredCertFragment_.this.regionButtonClicked();
                }
            });
        }
        if (ownershipView!= null) {
            ownershipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUnregisteredCertFragment_.this.ownershipViewClicked();
                }
            });
            ownershipView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    ReportUnregisteredCertFragment_.this.focusChangeOnOwnershipView(view, hasFocus);
                }
            });
        }
        if (view_ownership_button!= null) {
            view_ownership_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUnregisteredCertFragment_.this.ownershipButtonClicked();
                }
            });
        }
        if (view_submit_button!= null) {
            view_submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportUnregisteredCertFragment_.this.submitButtonClicked();
                }
            });
        }
        // Called last, after every field is assigned, because afterViews reads officeView,
        // captureGroupView and the other widgets.
        this.afterViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState_, and data is stored as a
        // Serializable.
        outState.putSerializable("data", this.data);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a fresh start data is left untouched, so the base onCreate creates an empty one.
        if (savedInstanceState == null) {
            return ;
        }
        this.data = ((UnregisteredCertData) savedInstanceState.getSerializable("data"));
    }

    /**
     * Builder alternative to newInstance; build creates this subclass and gives it the collected
     * arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ReportUnregisteredCertFragment> {


        @Override
        public ReportUnregisteredCertFragment build() {
            ReportUnregisteredCertFragment_ fragment_ = new ReportUnregisteredCertFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
