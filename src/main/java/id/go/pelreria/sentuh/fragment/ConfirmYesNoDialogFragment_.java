/*
 * Generated subclass that fills the @FragmentArg field of ConfirmYesNoDialogFragment. Its onCreate
 * copies the "message" argument into message before the parent's onCreate runs. It also tracks the
 * content view so HasViews lookups can find child views. FragmentBuilder_ is a fluent alternative
 * to newInstance: it builds this same subclass with the same argument key.
 */
package id.go.pelreria.sentuh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class ConfirmYesNoDialogFragment_ extends ConfirmYesNoDialogFragment implements HasViews {


    public static final String MESSAGE_ARG = "message";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made the current one while init_ and the parent's onCreate
        // run. Registrations made in between therefore go to it, and the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so message is already set when
        // onCreateDialog builds the dialog.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView, after onDestroyView, or whenever the parent's
        // onCreateView returned null. Lookups then return null instead of failing.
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
        // Clearing the reference makes lookups after the view is destroyed return null rather than
        // search a stale hierarchy.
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

    public static ConfirmYesNoDialogFragment_.FragmentBuilder_ builder() {
        return new ConfirmYesNoDialogFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing bundle or a missing key leaves message unchanged, so it stays null.
        if (args!= null) {
            if (args.containsKey(MESSAGE_ARG)) {
                message = args.getString(MESSAGE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ConfirmYesNoDialogFragment_.FragmentBuilder_, ConfirmYesNoDialogFragment> {


        @Override
        public ConfirmYesNoDialogFragment build() {
            ConfirmYesNoDialogFragment_ fragment_ = new ConfirmYesNoDialogFragment_();
            // args is the bundle filled by the builder's setters. For example,
            // builder().message("Delete?").build() returns a fragment whose arguments map
            // "message" to "Delete?".
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ message(String message) {
            args.putString(MESSAGE_ARG, message);
            return this;
        }

    }
}
