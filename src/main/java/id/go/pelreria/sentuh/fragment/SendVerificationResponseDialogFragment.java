/*
 * Shows a title and message given by the caller. Both are kept in the argument Bundle, so
 * onCreateDialog reads them again each time it runs. The single OK button calls the listener
 * resolved in onActivityCreated, and only when one was found.
 */
package id.go.pelreria.sentuh.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import id.go.pelreria.sentuh.R;

/**
 * Shows the server's answer to a sent verification request; OK reports to the listener.
 */
public class SendVerificationResponseDialogFragment extends DialogFragment {

    private Listener listener;

    public static SendVerificationResponseDialogFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        // These keys must match the ones onCreateDialog reads back.
        args.putString("title", title);
        args.putString("message", message);
        SendVerificationResponseDialogFragment fragment = new SendVerificationResponseDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listener = FragmentListener.getListener(this, Listener.class, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // Title and message come from the arguments rather than fields, so a dialog rebuilt after
        // recreation shows the same text.
        dialogBuilder.setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, OK only closes the dialog, as AlertDialog buttons do.
                        if (listener != null) {
                            listener.onOkButtonClicked(SendVerificationResponseDialogFragment.this);
                        }
                    }
                });
        return dialogBuilder.create();
    }

    public interface Listener {
        void onOkButtonClicked(SendVerificationResponseDialogFragment fragment);
    }
}
