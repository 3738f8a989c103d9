/*
 * Shows an app update prompt that cannot be dismissed except through its buttons, displays the
 * given message, and reports the user's choice to a Listener. When forced is true the dialog has
 * only the update button; otherwise it also offers a "next time" button. The listener is looked up
 * in onActivityCreated, and button clicks are forwarded only when one was found.
 */
package id.go.pelreria.sentuh.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import id.go.pelreria.sentuh.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class UpdaterDialogFragment extends DialogFragment {
  @FragmentArg protected String message;
  @FragmentArg protected boolean forced;

  private Listener listener;

  public static UpdaterDialogFragment newInstance(String message, boolean forced) {
    Bundle args = new Bundle();
    args.putBoolean(UpdaterDialogFragment_.FORCED_ARG, forced);
    args.putString(UpdaterDialogFragment_.MESSAGE_ARG, message);

    UpdaterDialogFragment fragment = new UpdaterDialogFragment_();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Together with setCancelable(false) on both the fragment and the builder, this leaves the
    // buttons as the only way to close the dialog.
    getDialog().setCanceledOnTouchOutside(false);
    listener = FragmentListener.getListener(this, Listener.class, null);
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Called for the fragment itself, because a DialogFragment applies its own cancelable setting
    // to the dialog it shows.
    setCancelable(false);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // A forced update omits the negative button, so the user cannot postpone it.
    if (forced) {
      builder.setTitle(getString(R.string.lbl_app_update))
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(R.string.lbl_update, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            onOkClicked();
          }
        });
      return builder.create();
    }

    builder.setTitle(getString(R.string.lbl_app_update))
      .setMessage(message)
      .setCancelable(false)
      .setPositiveButton(R.string.lbl_update, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          onOkClicked();
        }
      })
      .setNegativeButton(R.string.lbl_next_time, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          onIgnoreClicked();
        }
      });
    return builder.create();
  }

  private void onOkClicked() {
    // With no listener found, the click only closes the dialog.
    if (listener != null) listener.onOkButtonClicked(this);
  }

  private void onIgnoreClicked() {
    if (listener != null) listener.onIgnoreButtonClicked(this);
  }

  /**
   * Implemented by the host that reacts to the choice; each callback receives this dialog
   * instance.
   */
  public interface Listener {
    void onOkButtonClicked(UpdaterDialogFragment dialog);

    void onIgnoreButtonClicked(UpdaterDialogFragment dialog);
  }
}
