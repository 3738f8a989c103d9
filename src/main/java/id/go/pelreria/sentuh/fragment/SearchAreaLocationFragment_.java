/*
 * Subclass that binds the base fragment to its layout and moves its annotated methods onto the
 * right threads. onCreate restores plotAreaData from the saved bundle before the base onCreate
 * runs, and onViewCreated triggers onViewChanged, which finds the views by id, attaches click
 * listeners to the base handlers and then calls afterViews. The three overrides at the end run
 * searchAreaLocation on BackgroundExecutor and post the two result callbacks to the main thread,
 * dropping them when the fragment has no activity. onDestroyView clears every view reference,
 * because the retained instance outlives its layout.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.PlotAreaData;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchAreaLocationFragment_ extends SearchAreaLocationFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView; null before creation and after onDestroyView, which makes
     * internalFindViewById return null then.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's own notifier while init_ runs, so registerOnViewChangedListener
        // there registers on onViewChangedNotifier_; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so plotAreaData is already restored when the base
        // class checks it for null.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (this.contentView_ == null)?null:((T) this.contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class supplies no view, the layout is inflated here with attachToRoot
        // false, leaving attachment to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_area_location, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the views lets the retained instance let go of the destroyed layout; fresh ones
        // are bound in the next onViewChanged.
        this.contentView_ = null;
        this.switcher = null;
        this.officeView = null;
        this.regionView = null;
        this.ownershipView = null;
        this.certificateNoView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, once the view exists, so onViewChanged can find every child
        // through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        switcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.switcher));
        officeView = ((TextView) hasViews.internalFindViewById(R.id.office_view));
        regionView = ((TextView) hasViews.internalFindViewById(R.id.region_view));
        ownershipView = ((TextView) hasViews.internalFindViewById(R.id.ownership_view));
        certificateNoView = ((EditText) hasViews.internalFindViewById(R.id.certificate_no_view));
        View view_submit_button = hasViews.internalFindViewById(R.id.submit_button);
        View view_office_button = hasViews.internalFindViewById(R.id.office_button);
        View view_region_button = hasViews.internalFindViewById(R.id.region_button);
        View view_ownership_button = hasViews.internalFindViewById(R.id.ownership_button);
        // Each listener is attached only when its id exists in the layout; both a label and its
        // button lead to the same selector.
        if (view_submit_button!= null) {
            view_submit_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    submitButtonClicked();
                }

            }
            );
        }
        if (officeView!= null) {
            officeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    officeViewClicked();
                }

            }
            );
        }
        if (view_office_button!= null) {
            view_office_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    officeButtonClicked();
                }

            }
            );
        }
        if (regionView!= null) {
            regionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    regionViewClicked();
                }

            }
            );
        }
        if (view_region_button!= null) {
            view_region_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    regionButtonClicked();
                }

            }
            );
        }
        if (ownershipView!= null) {
            ownershipView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ownershipViewClicked();
                }

            }
            );
        }
        if (view_ownership_button!= null) {
            view_ownership_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ownershipButtonClicked();
                }

            }
            );
        }
        // Called last, after every field is bound, because afterViews uses switcher.
        afterViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under "plotAreaData", the key restoreSavedInstanceState_ reads back;
        // PlotAreaData must be Serializable.
        outState.putSerializable("plotAreaData", plotAreaData);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // With no bundle, as on first creation, the field stays null and the base onCreate creates
        // a new PlotAreaData.
        if (savedInstanceState == null) {
            return ;
        }
        this.plotAreaData = (PlotAreaData)(savedInstanceState.getSerializable("plotAreaData"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, SearchAreaLocationFragment> {


        @Override
        public SearchAreaLocationFragment build() {
            // Builds the subclass with the builder's argument bundle, like newInstance does.
            SearchAreaLocationFragment_ fragment_ = new SearchAreaLocationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

protected void onFeatureNotAvailable() {
    // Posts to the main thread with zero delay; the getActivity check drops a result that arrives
    // after the fragment left its activity.
    UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
            if (getActivity()!= null) {
                SearchAreaLocationFragment_.super.onFeatureNotAvailable();
            }
        }
    }
    , 0L);
}

protected void onSearchingDone(final boolean result, final String geoJson, final String message) {
    UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
            if (getActivity()!= null) {
                SearchAreaLocationFragment_.super.onSearchingDone(result, geoJson, message);
            }
        }
    }
    , 0L);
}

protected void searchAreaLocation(final Context context, final String regionId, final String ownershipId, final String certNo) {
    // Runs the base search on a BackgroundExecutor worker with zero delay, so the UI thread
    // returns at once after the switcher shows progress.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
        @SuppressWarnings("try")
        public void execute() {
            try {
                SearchAreaLocationFragment_.super.searchAreaLocation(context, regionId, ownershipId, certNo);
            } catch (Throwable e) {
                // Any throwable from the search, including ones the base method does not catch, is
                // handed to the default uncaught exception handler.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
    });
}

}
