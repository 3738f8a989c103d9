/*
 * Shows a preview of the user a certificate will be shared with, with the email and NIK partly
 * masked, and runs the share request off the main thread when the share button is pressed. The
 * fragment receives a user preview, a certificate id and a duration in days as arguments.
 * onActivityCreated fills the views; shareButtonClicked switches to the progress child and starts
 * startShare in the background; onShareDone reports the outcome back on the UI thread. The loading
 * flag is shared between the click handler and the background task so that repeated taps are
 * turned away while a share is running.
 */
package id.go.pelreria.sentuh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.config.UserConfig;
import id.go.pelreria.sentuh.model.UserSharePreview;
import id.go.pelreria.sentuh.repository.RefreshTokenRepository;
import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.ShareCertRepository;
import id.go.pelreria.sentuh.util.BpnDate;
import id.go.pelreria.sentuh.util.TextUtil;
import id.go.pelreria.sentuh.util.TrackerHelper;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_share_user_preview)
public class SharePreviewUserFragment extends Fragment {
  private static final Logger logger = LoggerFactory.getLogger(SharePreviewUserFragment.class);

  /**
   * A masked NIK is this many characters long: the visible prefix plus MAX_NIK_LENGTH -
   * VISIBLE_NIK_LENGTH mask characters, which is 6 kept characters and 10 'x'.
   */
  private static final int MAX_NIK_LENGTH = 16;
  private static final int VISIBLE_NIK_LENGTH = 6;

  @FragmentArg protected UserSharePreview userSharePreview;
  @FragmentArg protected String certId;
  @FragmentArg protected int durationInDay;

  @ViewById protected ImageView avatarView;
  @ViewById protected TextView  nameView;
  @ViewById protected TextView  usernameView;
  @ViewById protected TextView  emailView;
  @ViewById protected TextView  nikView;
  @ViewById protected TextView  sinceView;

  @ViewById protected Button        shareButton;
  @ViewById protected ViewSwitcher switcher;

  /**
   * Set for the whole run of startShare and read by shareButtonClicked and onActivityCreated. It
   * lives on the fragment rather than the view, so a recreated view shows the progress child again
   * while a share is still running.
   */
  private boolean loading;
  private BpnDate bpnDate;

  /**
   * Stores the arguments under the same keys that SharePreviewUserFragment_ reads back in
   * onCreate, and the Bundle survives fragment recreation.
   */
  public static SharePreviewUserFragment newInstance(
    UserSharePreview userSharePreview, String certId, int durationInDay
  ) {
    Bundle args = new Bundle();
    args.putSerializable(SharePreviewUserFragment_.USER_SHARE_PREVIEW_ARG, userSharePreview);
    args.putString(SharePreviewUserFragment_.CERT_ID_ARG, certId);
    args.putInt(SharePreviewUserFragment_.DURATION_IN_DAY_ARG, durationInDay);

    SharePreviewUserFragment fragment = new SharePreviewUserFragment_();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    TrackerHelper.trackingScreen(
      getActivity(), getString(R.string.analytics_cert_outbox_share_preview_screen)
    );

    // Must be created before show() below, which formats the join date through it with this day,
    // full month name and year pattern.
    bpnDate = new BpnDate("dd MMMM yyyy");

    // Restores the progress child if a share started before this view was created.
    showProgress(loading);
    show(userSharePreview);
  }

  private void show(UserSharePreview userSharePreview) {
    nameView.setText(TextUtil.valueOf(userSharePreview.getName()));
    usernameView.setText(getString(R.string.lbl_username_prefix, userSharePreview.getUsername()));
    sinceView.setText(bpnDate.convertDateStringFormat(userSharePreview.getJoinDate()));
    emailView.setText(hideEmail(userSharePreview.getEmail()));
    nikView.setText(hideNik(userSharePreview.getNik()));
  }

  /**
   * Null goes to TextUtil.valueOf unchanged. Otherwise the first six characters are kept and ten
   * 'x' are appended, so 3201234567890123 becomes 320123xxxxxxxxxx.
   */
  private String hideNik(String nik) {
    if (nik == null) return TextUtil.valueOf(nik);

    return nik.substring(0, VISIBLE_NIK_LENGTH)
      + TextUtil.repeat('x', MAX_NIK_LENGTH - VISIBLE_NIK_LENGTH);
  }

  // Masks the second half of the local part and the first half of the domain.
  private String hideEmail(String email) {
    if (email == null) return TextUtil.valueOf(email);

    // An address that does not split into exactly two parts around '@' is shown unmasked.
    String[] split = email.split("@");
    if (split.length != 2) return email;

    int usernameLength = split[0].length();
    int hostLength = split[1].length();
    int usernameHideCount = usernameLength / 2;
    int hostHideCount = hostLength / 2;

    return split[0].substring(0, usernameLength - usernameHideCount)
      + TextUtil.repeat('*', usernameHideCount)
      + "@"
      + TextUtil.repeat('*', hostHideCount)
      + split[1].substring(hostLength - hostHideCount);
  }


  /**
   * A tap while loading only shows a wait toast. Otherwise the progress child is shown first, and
   * then the share runs on a background thread through the subclass override of startShare.
   */
  @Click protected void shareButtonClicked() {
    if (loading) {
      Toast.makeText(getActivity(), R.string.msg_please_wait, Toast.LENGTH_SHORT).show();
      return;
    }

    showProgress(true);
    startShare(getActivity(), userSharePreview, certId, durationInDay);
  }

  @Background protected void startShare(
    Context context, UserSharePreview userSharePreview, String certId, int durationInDay
  ) {
    loading = true;

    UserConfig config = new UserConfig(context);
    RefreshTokenRepository refreshTokenRepository = new RefreshTokenRepository(context);
    ShareCertRepository shareCertRepository = new ShareCertRepository(context);

    String identityNumber = config.getIdentityNumber();
    try {
      // The token is refreshed and saved before the share call, so the share request runs after
      // the refresh. A RepositoryException from either step ends in the failure path and passes
      // along its message.
      refreshTokenRepository.refreshTokenAndSave();
      shareCertRepository.shareCert(userSharePreview, certId, identityNumber, durationInDay);

      onShareDone(true, null);
    } catch (RepositoryException e) {
      logger.debug("Failed to share document", e);
      onShareDone(false, e.getMessage());
    }

    // Cleared only after onShareDone has been queued, whether the share succeeded or failed.
    loading = false;
  }

  /**
   * Hides the progress view. On success it tracks the event, shows a toast and finishes the host
   * activity. On failure it tracks the event and shows the exception message in a dialog tagged
   * failed_to_share. The call is skipped while the fragment is detached.
   */
  @IgnoreWhen(IgnoreWhen.State.DETACHED)
  @UiThread protected void onShareDone(boolean success, String message) {
    showProgress(false);

    if (success) {
      TrackerHelper.trackingEvent(
        getActivity(),
        getString(R.string.analytics_cert_outbox_share_event_category),
        getString(R.string.analytics_cert_outbox_share_success_action)
      );
      Toast.makeText(getActivity(), R.string.lbl_share_success, Toast.LENGTH_SHORT).show();
      getActivity().finish();
      return;
    }

    TrackerHelper.trackingEvent(
      getActivity(),
      getString(R.string.analytics_cert_outbox_share_event_category),
      getString(R.string.analytics_cert_outbox_share_failed_action)
    );
    MessageDialogFragment
      .newInstance(getString(R.string.lbl_process_failed), message)
      .show(getFragmentManager(), "failed_to_share");
  }

  private void showProgress(boolean show) {
    switcher.setDisplayedChild(show ? 1 : 0);
  }
}
