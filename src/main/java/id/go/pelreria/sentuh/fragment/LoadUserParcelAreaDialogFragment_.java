/*
 * Concrete subclass that newInstance creates; it injects featureId from the arguments and moves
 * the parent's methods onto the right threads. loadUserParcel is wrapped so that the parent's body
 * runs on BackgroundExecutor. onLoadDone and onFeatureNotAvailable are posted to the UI thread and
 * dropped when the fragment has no activity. The parent's background code therefore calls these
 * overrides, which queue the real handlers. The view returned by the parent's onCreateView is kept
 * for internalFindViewById and cleared in onDestroyView.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class LoadUserParcelAreaDialogFragment_
    extends LoadUserParcelAreaDialogFragment
        implements org.androidannotations.api.view.HasViews
{

    /**
     * Same key as the literal used in the parent's newInstance; both must stay the same.
     */
    public final static String FEATURE_ID_ARG = "featureId";

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectFragmentArguments_ runs inside init_ before super.onCreate, so featureId is
        // already set when the parent's onCreate and later onActivityCreated use it.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or the key, featureId stays null and is passed to the repository as
        // null.
        if (args_!= null) {
            if (args_.containsKey(FEATURE_ID_ARG)) {
                featureId = args_.getString(FEATURE_ID_ARG);
            }
        }
    }

    @Override
    protected void onFeatureNotAvailable() {
        // Posted with no delay; the parent's body runs later on the main thread, not inside the
        // background call that triggered it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // A result that arrives while the fragment has no activity is discarded: no
                // listener call and no dismissal happen for it.
                if (getActivity() == null) {
                    return ;
                }

                LoadUserParcelAreaDialogFragment_ .super.onFeatureNotAvailable();
            }

        }, 0L);
    }

    @Override
    protected void onLoadDone(final boolean success, final String geoData, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity() == null) {
                    return ;
                }

                LoadUserParcelAreaDialogFragment_ .super.onLoadDone(success, geoData, message);
            }

        }, 0L);
    }

    @Override
    protected void loadUserParcel(final Context context, final String featureId) {
        // The parent's loading code runs on a background thread, and this method returns at once
        // to its caller, onActivityCreated.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LoadUserParcelAreaDialogFragment_ .super.loadUserParcel(context, featureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, LoadUserParcelAreaDialogFragment>
    {


        @Override
        public LoadUserParcelAreaDialogFragment build() {
            // Instances made by the builder read featureId through FEATURE_ID_ARG, just like those
            // made by newInstance.
            LoadUserParcelAreaDialogFragment_ fragment_ = new LoadUserParcelAreaDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ featureId(String featureId) {
            args.putString(FEATURE_ID_ARG, featureId);
            return this;
        }

    }

}
