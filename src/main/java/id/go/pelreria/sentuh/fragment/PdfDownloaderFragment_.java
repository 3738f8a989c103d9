/*
 * Subclass of PdfDownloaderFragment that runs downloadAndShow on a background executor and posts
 * onLoadDone back to the main thread. The posted result is ignored when the fragment no longer has
 * an activity. It binds no views: init_ is empty and nothing listens to the notifier. When the
 * base class returns no view, the content view is inflated from fragment_pdf_downloader.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import id.go.pelreria.sentuh.R;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PdfDownloaderFragment_
    extends PdfDownloaderFragment
    implements HasViews
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap is undone after super.onCreate, so registrations made during creation
        // stay scoped to this instance.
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
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only when the base class supplies no view; the result is kept for
        // internalFindViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pdf_downloader, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    protected void onLoadDone(final boolean success, final File file, final String message) {
        // Runs with zero delay on the main thread. If the activity is gone, the result is
        // discarded, and the error dialog or viewer never appears.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // if activity still alive, we could proceed
                if (getActivity()!= null) {
                    PdfDownloaderFragment_.super.onLoadDone(success, file, message);
                }
            }

        }, 0);
    }

    @Override
    protected void downloadAndShow(final Context context, final String url) {
        // The base download, including its loading check, runs on a background thread, so callers
        // such as onActivityCreated return at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PdfDownloaderFragment_.super.downloadAndShow(context, url);
                } catch (Throwable e) {
                    // Throwables other than the ones the base method catches go to the default
                    // uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PdfDownloaderFragment>
    {


        @Override
        public PdfDownloaderFragment build() {
            // The builder's argument bundle becomes the fragment arguments; onActivityCreated
            // later reads "url" from them.
            PdfDownloaderFragment_ fragment_ = new PdfDownloaderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
