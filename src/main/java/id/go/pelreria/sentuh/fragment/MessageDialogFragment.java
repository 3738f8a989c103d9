/*
 * Information dialog with a title, a message and one OK button, created by newInstance as the
 * subclass that injects title and message from the arguments. Without a title, the lbl_info string
 * is shown instead. When OK is pressed, the listener found through FragmentListener is told if
 * there is one; otherwise the click only closes the dialog.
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
public class MessageDialogFragment extends DialogFragment {

    @FragmentArg
    protected String title;

    @FragmentArg
    protected String message;

    private Listener listener;

    public static MessageDialogFragment newInstance(String message) {
        // The null title is passed through and replaced by the default info label when the dialog
        // is built.
        return newInstance(null, message);
    }

    public static MessageDialogFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        // These keys must match the names used when title and message are injected back from the
        // arguments.
        args.putString("title", title);
        args.putString("message", message);

        MessageDialogFragment fragment = new MessageDialogFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The default passed here is null, and onOkClicked checks for a null listener before
        // calling it.
        listener = FragmentListener.getListener(this, Listener.class, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(title == null ? getString(R.string.lbl_info) : title)
                .setMessage(message)
                .setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOkClicked();
                    }
                });
        return dialogBuilder.create();
    }

    private void onOkClicked() {
        if (listener != null) {
            listener.onOkButtonClicked(this);
        }
    }

    public interface Listener {
        void onOkButtonClicked(MessageDialogFragment fragment);
    }
}
