/*
 * Fills the message and forced fields of UpdaterDialogFragment from its arguments before the base
 * onCreate runs, and offers FragmentBuilder_ as an alternative to newInstance. It tracks the
 * content view for lookups through internalFindViewById but binds no view fields and registers no
 * click listeners, since the dialog UI is built in onCreateDialog.
 */
package id.go.pelreria.sentuh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdaterDialogFragment_ extends UpdaterDialogFragment implements HasViews {

  /**
   * Keys written by newInstance and FragmentBuilder_ and read back by injectFragmentArguments_.
   */
  public static final String MESSAGE_ARG = "message";
  public static final String FORCED_ARG = "forced";

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This instance's notifier is current only during argument injection and the base onCreate;
    // the previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (this.contentView_ == null) ? null : (T) this.contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // No layout is inflated as a fallback; the view is whatever the base returns, and the visible
    // content comes from onCreateDialog.
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.contentView_ = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Only injects arguments; unlike the share preview fragment, no view listener is registered
    // here.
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
    Bundle args = getArguments();
    // A missing key leaves forced false and message null, which gives a non-forced dialog with no
    // message text.
    if (args != null) {
      if (args.containsKey(FORCED_ARG)) {
        forced = args.getBoolean(FORCED_ARG);
      }
      if (args.containsKey(MESSAGE_ARG)) {
        message = args.getString(MESSAGE_ARG);
      }
    }
  }

  /**
   * Each setter writes one argument, and build() attaches the collected Bundle to a new
   * UpdaterDialogFragment_.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, UpdaterDialogFragment> {

    @Override
    public UpdaterDialogFragment build() {
      UpdaterDialogFragment_ fragment_ = new UpdaterDialogFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ forced(boolean forced) {
      args.putBoolean(FORCED_ARG, forced);
      return this;
    }

    public FragmentBuilder_ message(String message) {
      args.putString(MESSAGE_ARG, message);
      return this;
    }

  }

}
