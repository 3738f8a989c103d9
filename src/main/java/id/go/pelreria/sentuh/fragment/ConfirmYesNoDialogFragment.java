/*
 * Shows a confirmation dialog with a message supplied by the caller, and reports Yes or No through
 * Listener. The message travels in the arguments bundle under "message". The generated
 * ConfirmYesNoDialogFragment_, which newInstance creates, copies it into the message field. The
 * listener is looked up through FragmentListener once the activity exists.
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
public class ConfirmYesNoDialogFragment extends DialogFragment {


    /**
     * Filled from the "message" argument before onCreate runs. It stays null if that key is
     * absent.
     */
    @FragmentArg
    protected String message;

    private Listener listener;

    public static ConfirmYesNoDialogFragment newInstance(String message) {
        Bundle args = new Bundle();
        // This key has to equal MESSAGE_ARG in the generated subclass, or message is never
        // injected.
        args.putString("message", message);

        // The generated subclass is needed because only its onCreate injects @FragmentArg fields.
        // A plain instance of this class would keep message null.
        ConfirmYesNoDialogFragment fragment = new ConfirmYesNoDialogFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.listener = FragmentListener.getListener(this, Listener.class, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.lbl_confirm)
                .setMessage(message)
                .setPositiveButton(R.string.lbl_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onYes(ConfirmYesNoDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.lbl_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onNo(ConfirmYesNoDialogFragment.this);
                    }
                });
        return builder.create();
    }

    public interface Listener {
        void onYes(ConfirmYesNoDialogFragment dialog);

        void onNo(ConfirmYesNoDialogFragment dialog);
    }
}
