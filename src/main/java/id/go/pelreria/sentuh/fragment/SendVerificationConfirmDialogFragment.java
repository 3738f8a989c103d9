/*
 * Asks whether to send and maps each of the two buttons to one Listener method. Each call passes
 * the dialog itself. The listener is resolved through FragmentListener in onActivityCreated, after
 * the activity exists, and the button handlers only read it when tapped. newInstance gives the
 * dialog an empty argument Bundle, since all of its text comes from fixed string resources.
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
 * Yes/no confirmation before the verification data is sent. Each button reports to the listener,
 * and the dialog closes after either choice.
 */
public class SendVerificationConfirmDialogFragment extends DialogFragment {

    /**
     * Implemented by the receiver of the answer: onConfirmSend is called for yes and onCancelSend
     * for no.
     */
    public interface Listener {
        void onConfirmSend(SendVerificationConfirmDialogFragment fragment);
        void onCancelSend(SendVerificationConfirmDialogFragment fragment);
    }

    /**
     * Set in onActivityCreated; the button handlers read it when they are tapped.
     */
    private Listener listener;

    public static SendVerificationConfirmDialogFragment newInstance() {
        Bundle args = new Bundle();
        SendVerificationConfirmDialogFragment fragment = new SendVerificationConfirmDialogFragment();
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
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(R.string.lbl_confirm)
                .setMessage(R.string.msg_confirm_send_verification)
                .setPositiveButton(R.string.lbl_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes this instance so the listener can tell which dialog answered.
                        listener.onConfirmSend(SendVerificationConfirmDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.lbl_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelSend(SendVerificationConfirmDialogFragment.this);
                    }
                });

        return builder.create();
    }
}
