/*
 * Subclass of CaptureImageDialogFragment that supplies what the base class's annotations ask for.
 * It copies the path argument into its field and saves and restores capturedImage and
 * prepareCapture. It also routes camera results to onCaptureImageDone, runs resize on a background
 * executor and posts onResizeDone to the UI thread. Arguments and saved state are applied in
 * onCreate before the base onCreate runs, so onCreateDialog already sees them.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaptureImageDialogFragment_
    extends CaptureImageDialogFragment
    implements HasViews
{

    /**
     * Argument key; it must equal the "path" key written by the base class's newInstance and by
     * the builder.
     */
    public static final String PATH_ARG = "path";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during this call, and the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are applied first and saved state second, so a restored capturedImage takes
        // precedence in onCreateDialog over the path argument.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated here; the dialog content comes from onCreateDialog, so this holds
        // whatever the base returns, possibly null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CaptureImageDialogFragment_.FragmentBuilder_ builder() {
        return new CaptureImageDialogFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // The field is set only when the key is present, so a missing key leaves path null.
            if (args.containsKey(PATH_ARG)) {
                path = args.getString(PATH_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in restoreSavedInstanceState_; File values are stored as
        // Serializable.
        outState.putSerializable("capturedImage", capturedImage);
        outState.putSerializable("prepareCapture", prepareCapture);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        capturedImage = ((File) savedInstanceState.getSerializable("capturedImage"));
        prepareCapture = ((File) savedInstanceState.getSerializable("prepareCapture"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 3235 equals REQUEST_CAPTURE_IMAGE in the base class; other request codes are
            // ignored, and the result code is passed on for onCaptureImageDone to check.
            case 3235:
                onCaptureImageDone(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResizeDone(final File file) {
        // The getActivity check is how the base method's DETACHED condition is applied: when no
        // activity is attached, the base method is not run at all.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity()!= null) {
                    CaptureImageDialogFragment_.super.onResizeDone(file);
                }
            }

        }
        , 0L);
    }

    @Override
    protected void resize(final Context context, final File file) {
        // The base resize runs off the UI thread so decoding and compression do not block it; any
        // Throwable is handed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CaptureImageDialogFragment_.super.resize(context, file);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CaptureImageDialogFragment_.FragmentBuilder_, CaptureImageDialogFragment>
    {


        @Override
        public CaptureImageDialogFragment build() {
            CaptureImageDialogFragment_ fragment_ = new CaptureImageDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Writes the same key that injectFragmentArguments_ reads back in onCreate.
         */
        public CaptureImageDialogFragment_.FragmentBuilder_ path(String path) {
            args.putString(PATH_ARG, path);
            return this;
        }

    }

}
