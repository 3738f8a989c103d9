/*
 * Subclass of SearchFileFragment that binds its views and click handlers, runs searchFile on a
 * background thread and runs onSearchingDone on the UI thread. onCreate registers the fragment as
 * a view-changed listener while its own notifier is installed. onViewCreated fires that notifier,
 * which calls onViewChanged to look up the switcher, office view, file number and year fields,
 * attach three click handlers and finally run afterViews. onDestroyView clears the view fields so
 * none keeps the destroyed hierarchy.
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
import id.go.pelreria.sentuh.model.FileSearchResult;
import id.go.pelreria.sentuh.model.Office;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFileFragment_ extends SearchFileFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this fragment's notifier must be
        // installed first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Returns null before the view exists or after it is destroyed, which the null checks in
        // onViewChanged allow for.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass returns no view, fragment_search_file is inflated here without being
        // attached to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search_file, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are cleared along with the content view and filled again by the next
        // onViewChanged.
        switcher = null;
        officeView = null;
        fileNumberView = null;
        yearView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SearchFileFragment_.FragmentBuilder_ builder() {
        return new SearchFileFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, and the matching click handler
        // below is then not set.
        switcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.switcher));
        officeView = ((TextView) hasViews.internalFindViewById(R.id.office_view));
        fileNumberView = ((EditText) hasViews.internalFindViewById(R.id.file_number_view));
        yearView = ((EditText) hasViews.internalFindViewById(R.id.year_view));
        View view_office_button = hasViews.internalFindViewById(R.id.office_button);
        View view_submit_button = hasViews.internalFindViewById(R.id.submit_button);
        if (officeView!= null) {
            officeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchFileFragment_.this.officeViewClicked();
                }
            });
        }
        if (view_office_button!= null) {
            view_office_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchFileFragment_.this.officeButtonClicked();
                }
            });
        }
        if (view_submit_button!= null) {
            view_submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchFileFragment_.this.submitButtonClicked();
                }
            });
        }
        // afterViews runs last, after every field and handler is in place.
        afterViews();
    }

    @Override
    protected void onSearchingDone(final boolean result, final FileSearchResult searchResult, final Office office, final String title, final String message) {
        // Posted to the UI thread with zero delay. If the fragment has no activity by the time it
        // runs, the result is dropped.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (getActivity()!= null) {
                    SearchFileFragment_.super.onSearchingDone(result, searchResult, office, title, message);
                }
            }
        }, 0L);
    }

    @Override
    protected void searchFile(final Context context, final Office office, final String fileNumber, final String year) {
        // The superclass search runs on a background thread, and this method returns to its caller
        // immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SearchFileFragment_.super.searchFile(context, office, fileNumber, year);
                } catch (Throwable e) {
                    // A throwable from the search goes to the default uncaught exception handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<SearchFileFragment_.FragmentBuilder_, SearchFileFragment> {


        @Override
        public SearchFileFragment build() {
            // Returns the subclass, typed as SearchFileFragment, so the bindings and thread
            // switching above apply.
            SearchFileFragment_ fragment_ = new SearchFileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
