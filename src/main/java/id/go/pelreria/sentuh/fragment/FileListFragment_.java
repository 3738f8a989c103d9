/*
 * Subclass that carries out FileListFragment's annotations. It inflates the layout when the parent
 * supplies no view, looks up the five views by id once the view exists, and wires the info-view
 * click. It runs loadFiles on a background executor and onLoadListDone on the UI thread. onCreate
 * registers this instance with its own notifier so that onViewCreated reaches onViewChanged, and
 * onDestroyView clears every view field so the retained instance holds no destroyed views.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.File;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FileListFragment_ extends FileListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in around init_ makes the registration in init_ land on this
        // instance's notifier; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup made then yields
        // null fields.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onCreateView is asked first; only when it returns no view is the layout
        // inflated here, without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are nulled because the retained instance outlives its views when the
        // activity is recreated.
        swipeContainer = null;
        noDataView = null;
        staticInfoView = null;
        switcher = null;
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, which fills the view fields before
        // onActivityCreated uses them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FileListFragment_ .FragmentBuilder_ builder() {
        return new FileListFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeContainer = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_container));
        noDataView = ((TextView) hasViews.internalFindViewById(R.id.no_data_view));
        staticInfoView = ((TextView) hasViews.internalFindViewById(R.id.static_info_view));
        switcher = ((ViewSwitcher) hasViews.internalFindViewById(R.id.switcher));
        listView = ((ListView) hasViews.internalFindViewById(R.id.list_view));
        // The click listener is attached only if the layout contains the static info view.
        if (staticInfoView!= null){
            staticInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileListFragment_ .this.staticInfoViewClicked();
                }
            });
        }
    }

    /**
     * The Fragment builder.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FileListFragment_ .FragmentBuilder_, FileListFragment> {


        @Override
        public FileListFragment build() {
            // Builds the subclass so the annotation behavior is present, the same type
            // FileListFragment.newInstance returns.
            FileListFragment_  fragment_ = new FileListFragment_ ();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    protected void onLoadListDone(final boolean success, final List<File> fileList, final String message) {
        // Posted with no delay; the parent method runs only while an activity is attached,
        // matching @IgnoreWhen(DETACHED).
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                if (getActivity()!= null) {
                    FileListFragment_.super.onLoadListDone(success, fileList, message);
                }
            }
        }, 0L);
    }

    @Override
    protected void loadFiles(final Context context, final String identityNumber) {
        // Runs the parent's loadFiles on the background executor; any Throwable, including runtime
        // exceptions, is handed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FileListFragment_.super.loadFiles(context, identityNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
