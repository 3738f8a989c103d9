/*
 * Carries out the annotations of ReviewCertDialogFragment. It copies the id argument into the
 * field before the base onCreate runs. It sends sendCertReview to a background executor and posts
 * onSendReviewDone to the main thread, running it only while an activity is attached. It keeps the
 * content view for internalFindViewById and clears it in onDestroyView. FragmentBuilder_ writes
 * the same "id" key that newInstance uses.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReviewCertDialogFragment_
    extends ReviewCertDialogFragment
    implements HasViews
{

    /**
     * Must match the key newInstance writes, or the injection step leaves id unset.
     */
    public final static String ID_ARG = "id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier while initialising and puts the previous one back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected first so id is set before any base lifecycle code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so lookups return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the base class's inflated view so internalFindViewById can search it.
        return contentView_ = super.onCreateView(inflater, container, savedInstanceState);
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
        // Fires after the view exists so view-change listeners can resolve views through
        // internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // A missing bundle or key leaves id as it was, null on a fresh instance.
        if (args!= null) {
            if (args.containsKey(ID_ARG)) {
                this.id = args.getString(ID_ARG);
            }
        }
    }

    @Override
    protected void onSendReviewDone(final boolean success, final String message) {
        // Posted to the main thread with no delay; the activity check at run time drops results
        // that arrive after the host is gone, matching the DETACHED rule.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (getActivity() != null) {
                    ReviewCertDialogFragment_.super.onSendReviewDone(success, message);
                }
            }
        }, 0);
    }

    @Override
    protected void sendCertReview(final Context context, final int rating, final String review) {
        {
            // Runs the base method on the library's background executor with no delay, so the
            // caller returns at once.
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                    public void execute() {
                        try {
                            ReviewCertDialogFragment_.super.sendCertReview(context, rating, review);
                        } catch (Throwable e) {
                            // Any throwable, including unchecked ones the base method does not
                            // catch, goes to the default uncaught-exception handler rather than
                            // vanishing in the executor.
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

            }
            );
        }
    }

    /**
     * Builder alternative to newInstance; build() always returns the subclass, so the threading
     * overrides apply.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ReviewCertDialogFragment>
    {


        @Override
        public ReviewCertDialogFragment build() {
            ReviewCertDialogFragment_ fragment_ = new ReviewCertDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ id(String id) {
            args.putString(ID_ARG, id);
            return this;
        }

    }

}
