/*
 * Subclass that SendPlotConfirmDialogFragment.newInstance and FragmentBuilder_ create. It has no
 * arguments or views to bind, so its lifecycle overrides only track the content view and fire the
 * view-changed notifier. onCreateView passes on whatever the parent returns, without inflating a
 * layout of its own. The parent's @EFragment names no layout, and the dialog content comes from
 * onCreateDialog.
 */
package id.go.pelreria.sentuh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendPlotConfirmDialogFragment_ extends SendPlotConfirmDialogFragment
    implements HasViews {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers nothing, yet the notifier is still swapped in around it and the previous
        // one restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no content view is held, which is the case before onCreateView and
        // after onDestroyView.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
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

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This class registers no listener on this notifier, so the call binds no fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SendPlotConfirmDialogFragment> {

        @Override
        public SendPlotConfirmDialogFragment build() {
            // Returns the subclass, the same type that newInstance gives.
            SendPlotConfirmDialogFragment_ fragment_ = new SendPlotConfirmDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
