/*
 * Subclass of SelectOfficeFragment that carries out its annotations. It reads the showKanwil
 * argument in onCreate and binds the three views after the view is created. It drops those views
 * when the view is destroyed. It also runs loadOffice on a background executor and posts
 * onLoadOfficeDone to the UI thread. Views are bound through an OnViewChangedNotifier that this
 * instance registers with during onCreate. onViewCreated fires it, so the fields are set before
 * onActivityCreated in the base class uses them.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.model.Office;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectOfficeFragment_ extends SelectOfficeFragment implements HasViews, OnViewChangedListener {

    /**
     * The argument key shared by newInstance, the builder and injectFragmentArguments_.
     */
    public static final String SHOW_KANWIL_ARG = "showKanwil";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers with it. Restoring the previous one
        // afterwards keeps the registration to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then give
        // null.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass supplies no view, the fragment_list layout is inflated without
        // attaching it, because the container attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, so this retained instance holds no views from an activity that
        // has gone.
        contentView_ = null;
        switcher = null;
        listView = null;
        swipeContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which fills the view fields before the base onActivityCreated
        // reads them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        switcher = (ViewSwitcher) hasViews.internalFindViewById(R.id.switcher);
        listView = (ListView) hasViews.internalFindViewById(R.id.list_view);
        swipeContainer = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_container);
    }

    /**
     * showKanwil keeps its default of false when there are no arguments or the key is absent.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(SHOW_KANWIL_ARG)) {
                showKanwil = args.getBoolean(SHOW_KANWIL_ARG);
            }
        }
    }

    @Override
    protected void onLoadOfficeDone(final boolean success, final List<Office> officeList, final String errorMessage) {
        // Posts with no delay. The base method runs only while getActivity() is non-null, which
        // drops results that arrive after the fragment is detached.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    SelectOfficeFragment_.super.onLoadOfficeDone(success, officeList, errorMessage);
                }
            }
        }, 0L);
    }

    @Override
    protected void loadOffice(final Context context, final String searchText) {
        // Runs the base loadOffice on a worker thread. Any Throwable, including unchecked ones,
        // goes to the default uncaught exception handler instead of ending silently.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SelectOfficeFragment_.super.loadOffice(context, searchText);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SelectOfficeFragment> {

        @Override
        public SelectOfficeFragment build() {
            // Builds with whatever arguments were set; showKanwil stays false unless showKanwil()
            // was called.
            SelectOfficeFragment_ fragment_ = new SelectOfficeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ showKanwil(boolean showKanwil) {
            args.putBoolean(SHOW_KANWIL_ARG, showKanwil);
            return this;
        }
    }
}
