/*
 * Arguments are read in onCreate before the superclass's onCreate runs, so title and message are
 * already set for it and for every later lifecycle step. The builder is the path that puts them
 * into the bundle. The fragment's own notifier is installed only around onCreate and fired from
 * onViewCreated. The content view is recorded in onCreateView and cleared again in onDestroyView.
 */
package id.go.pelreria.sentuh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that injects the title and message arguments and tracks the content view for
 * view lookups.
 */
@SuppressWarnings("unused")
public final class MessageDialogFragment_ extends MessageDialogFragment implements HasViews {


    /**
     * Bundle keys shared by the builder and injectFragmentArguments_. Both must use the same
     * strings.
     */
    public static final String TITLE_ARG = "title";
    public static final String MESSAGE_ARG = "message";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own during init and restored
        // afterwards, so listeners registered in that window attach to this instance only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that the injected fields are set before the
        // superclass's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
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

    public static MessageDialogFragment_.FragmentBuilder_ builder() {
        return new MessageDialogFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A key missing from the bundle leaves its field at its current value.
        if (args!= null) {
            if (args.containsKey(TITLE_ARG)) {
                title = args.getString(TITLE_ARG);
            }
            if (args.containsKey(MESSAGE_ARG)) {
                message = args.getString(MESSAGE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MessageDialogFragment_.FragmentBuilder_, MessageDialogFragment> {


        @Override
        public MessageDialogFragment build() {
            MessageDialogFragment_ fragment_ = new MessageDialogFragment_();
            // args is the bundle that the title and message methods fill.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ message(String message) {
            args.putString(MESSAGE_ARG, message);
            return this;
        }

    }
}
