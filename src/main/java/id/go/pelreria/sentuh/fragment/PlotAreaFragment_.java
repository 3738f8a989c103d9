/*
 * Binds PlotAreaFragment to the Android lifecycle. Before the base onCreate runs, it injects the
 * "initialData" argument and restores plotAreaData from saved state. It inflates
 * fragment_plot_area and, once the view exists, looks up each view and attaches click and focus
 * listeners that call the base handlers. It then calls afterViews. It also saves plotAreaData,
 * routes activity result 2675 to onPlotAreaResult, and drops view references when the view is
 * destroyed.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.PlotAreaData;
import id.go.pelreria.sentuh.view.CaptureImageInputGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlotAreaFragment_
    extends PlotAreaFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects listeners registered during onCreate and notifies them in onViewCreated; here that
     * listener is this fragment itself.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    public final static String INITIAL_DATA_ARG = "initialData";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current so that registerOnViewChangedListener inside
        // init_ attaches to it. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate already sees initialData and any
        // restored plotAreaData.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PlotAreaFragment_.FragmentBuilder_ builder() {
        return new PlotAreaFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies no view of its own here, so the layout is inflated as a
        // fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_plot_area, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, which binds the views and runs afterViews each
        // time a view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing contentView_ makes internalFindViewById return null until the next
        // onCreateView. Nulling the fields stops handlers from touching destroyed views.
        contentView_ = null;
        officeView = null;
        regionView = null;
        ownershipView = null;
        plotDataView = null;
        certificateNoView = null;
        photoLabel = null;
        captureGroupView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves initialData null, and the base onCreate then starts with an
            // empty PlotAreaData.
            if (args_.containsKey(INITIAL_DATA_ARG)) {
                initialData = ((PlotAreaData) args_.getSerializable(INITIAL_DATA_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState_.
        outState.putSerializable("plotAreaData", plotAreaData);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // A saved null also comes back as null, and the base onCreate then initializes the form
        // again.
        plotAreaData = ((PlotAreaData) savedInstanceState.getSerializable("plotAreaData"));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong type only fails where the caller assigns the result.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Same value as REQUEST_PLOT_AREA in the base class; other request codes are passed to
            // super only.
            case  2675 :
                onPlotAreaResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, and listeners below are attached
        // only to views that were found.
        officeView = ((TextView) hasViews.internalFindViewById(R.id.office_view));
        regionView = ((TextView) hasViews.internalFindViewById(R.id.region_view));
        ownershipView = ((TextView) hasViews.internalFindViewById(R.id.ownership_view));
        plotDataView = ((EditText) hasViews.internalFindViewById(R.id.plot_data_view));
        certificateNoView = ((EditText) hasViews.internalFindViewById(R.id.certificate_no_view));
        photoLabel = ((TextView) hasViews.internalFindViewById(R.id.photo_label));
        captureGroupView = ((CaptureImageInputGroup) hasViews.internalFindViewById(R.id.capture_group_view));
        View view_office_button = (hasViews.internalFindViewById(R.id.office_button));
        View view_region_button = (hasViews.internalFindViewById(R.id.region_button));
        View view_ownership_button = (hasViews.internalFindViewById(R.id.ownership_button));
        View view_plot_data_button = (hasViews.internalFindViewById(R.id.plot_data_button));
        View view_submit_button = (hasViews.internalFindViewById(R.id.submit_button));
        if (officeView!= null) {
            officeView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlotAreaFragment_.this.officeViewClicked();
                }

            }
            );
        }
        if (view_office_button!= null) {
            view_office_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlotAreaFragment_.this.officeButtonClicked();
                }

            }
            );
        }
        if (regionView!= null) {
            regionView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlotAreaFragment_.this.regionViewClicked();
                }

            }
            );
        }
        if (view_region_button!= null) {
            view_region_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlotAreaFragment_.this.regionButtonClicked();
                }

            }
            );
        }
        if (ownershipView!= null) {
            ownershipView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlotAreaFragment_.this.ownershipViewClicked();
                }

            }
            );
        }
        if (view_ownership_button!= null) {
            view_ownership_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlotAreaFragment_.this.ownershipButtonClicked();
                }

            }
            );
        }
        if (plotDataView!= null) {
            // The plot field gets both a click and a focus listener, so a tap or gaining focus
            // opens the map.
            plotDataView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlotAreaFragment_.this.plotDataViewClicked();
                }

            }
            );
            plotDataView.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    PlotAreaFragment_.this.focusChangeOnPlotDataView(view, hasFocus);
                }

            }
            );
        }
        if (view_plot_data_button!= null) {
            view_plot_data_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlotAreaFragment_.this.plotDataButtonClicked();
                }

            }
            );
        }
        if (view_submit_button!= null) {
            view_submit_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PlotAreaFragment_.this.submitButtonClicked();
                }

            }
            );
        }
        // Runs last, because afterViews reads the fields bound above.
        afterViews();
    }

    /**
     * An alternative to newInstance that gathers arguments before build creates the subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PlotAreaFragment_.FragmentBuilder_ , PlotAreaFragment>
    {


        @Override
        public PlotAreaFragment build() {
            PlotAreaFragment_ fragment_ = new PlotAreaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PlotAreaFragment_.FragmentBuilder_ initialData(PlotAreaData initialData) {
            // Uses the same key as newInstance, so either path fills initialData the same way.
            args.putSerializable(INITIAL_DATA_ARG, initialData);
            return this;
        }

    }

}
