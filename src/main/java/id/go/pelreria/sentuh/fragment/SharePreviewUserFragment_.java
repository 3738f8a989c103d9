/*
 * Wires SharePreviewUserFragment at runtime. During onCreate it copies the Bundle arguments into
 * the annotated fields; once the view exists it binds the view fields and the share button click;
 * it also reroutes startShare to a background executor and onShareDone to the UI thread. The
 * static OnViewChangedNotifier is swapped for this instance's notifier only around onCreate, so
 * registering this fragment as a listener lands on its own notifier. onViewCreated then fires that
 * notifier, which calls onViewChanged, and onDestroyView drops every view reference so the next
 * onViewCreated binds fresh ones.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import id.go.pelreria.sentuh.model.UserSharePreview;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharePreviewUserFragment_ extends SharePreviewUserFragment implements HasViews, OnViewChangedListener {

  /**
   * Argument keys shared with newInstance and FragmentBuilder_; renaming a key on one side stops
   * that argument from being injected.
   */
  public static final String USER_SHARE_PREVIEW_ARG = "userSharePreview";
  public static final String CERT_ID_ARG = "certId";
  public static final String DURATION_IN_DAY_ARG = "durationInDay";

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is restored afterwards, so components created later register on their
    // own notifier and not on this one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the fields already hold their argument values when the base
    // lifecycle code runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, which leaves any field bound at
    // those times null.
    return (this.contentView_ == null) ? null : (T) this.contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // If the base call returns no view, the layout is inflated here; attach is false because the
    // fragment manager adds the view to the container itself.
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (this.contentView_ == null) {
      this.contentView_ = inflater.inflate(id.go.pelreria.sentuh.R.layout.fragment_share_user_preview, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.contentView_ = null;
    this.switcher = null;
    this.avatarView = null;
    this.nameView = null;
    this.usernameView = null;
    this.emailView = null;
    this.nikView = null;
    this.sinceView = null;
    this.shareButton = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Registers with whichever notifier is current, which onCreate has just set to this instance's
    // own.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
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

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Rebinds every view field from the current content view. A missing view yields null, and the
    // click listener is attached only when the button was found.
    switcher = (ViewSwitcher) hasViews.internalFindViewById(id.go.pelreria.sentuh.R.id.switcher);
    avatarView = (ImageView) hasViews.internalFindViewById(id.go.pelreria.sentuh.R.id.avatar_view);
    nameView = (TextView) hasViews.internalFindViewById(id.go.pelreria.sentuh.R.id.name_view);
    usernameView = (TextView) hasViews.internalFindViewById(id.go.pelreria.sentuh.R.id.username_view);
    emailView = (TextView) hasViews.internalFindViewById(id.go.pelreria.sentuh.R.id.email_view);
    nikView = (TextView) hasViews.internalFindViewById(id.go.pelreria.sentuh.R.id.nik_view);
    sinceView = (TextView) hasViews.internalFindViewById(id.go.pelreria.sentuh.R.id.since_view);
    shareButton = (Button) hasViews.internalFindViewById(id.go.pelreria.sentuh.R.id.share_button);

    if (shareButton != null) {
      shareButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SharePreviewUserFragment_.this.shareButtonClicked();
        }
      });
    }
  }

  private void injectFragmentArguments_() {
    Bundle args = getArguments();
    // A key absent from the Bundle leaves its field at the Java default, null for the objects and
    // 0 for durationInDay.
    if (args != null) {
      if (args.containsKey(CERT_ID_ARG)) {
        certId = args.getString(CERT_ID_ARG);
      }
      if (args.containsKey(DURATION_IN_DAY_ARG)) {
        durationInDay = args.getInt(DURATION_IN_DAY_ARG);
      }
      if (args.containsKey(USER_SHARE_PREVIEW_ARG)) {
        userSharePreview = (UserSharePreview) args.getSerializable(USER_SHARE_PREVIEW_ARG);
      }
    }
  }

  @Override
  protected void onShareDone(final boolean success, final String message) {
    // Posts to the main thread with no delay and drops the call when the fragment has no activity,
    // so a result that arrives after detachment is ignored.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        if (SharePreviewUserFragment_.this.getActivity() != null) {
          SharePreviewUserFragment_.super.onShareDone(success, message);
        }
      }
    }, 0L);
  }

  @Override
  protected void startShare(final Context context, final UserSharePreview userSharePreview, final String certId, final int durationInDay) {
    // Runs the base startShare on the background executor. Anything it throws that it does not
    // catch itself, including unchecked errors, is handed to the thread's default uncaught
    // exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          SharePreviewUserFragment_.super.startShare(context, userSharePreview, certId, durationInDay);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  /**
   * A fluent alternative to newInstance: each setter writes one argument, and build() attaches the
   * Bundle to a new SharePreviewUserFragment_.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SharePreviewUserFragment> {

    @Override
    public SharePreviewUserFragment build() {
      SharePreviewUserFragment_ fragment_ = new SharePreviewUserFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ certId(String certId) {
      args.putString(CERT_ID_ARG, certId);
      return this;
    }

    public FragmentBuilder_ durationInDay(int durationInDay) {
      args.putInt(DURATION_IN_DAY_ARG, durationInDay);
      return this;
    }

    public FragmentBuilder_ userSharePreview(UserSharePreview userSharePreview) {
      args.putSerializable(USER_SHARE_PREVIEW_ARG, userSharePreview);
      return this;
    }

  }

}
