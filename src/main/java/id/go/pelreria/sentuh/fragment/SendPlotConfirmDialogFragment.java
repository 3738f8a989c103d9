/*
 * Asks the user to confirm sending plot data in an AlertDialog. The Yes or No answer goes to a
 * Listener that FragmentListener finds when the activity is created. Both buttons pass this
 * fragment back, so the listener can tell which dialog answered. The AlertDialog dismisses itself
 * after either button is pressed.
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

@EFragment
public class SendPlotConfirmDialogFragment extends DialogFragment {

    public interface Listener {
        void onConfirmSend(SendPlotConfirmDialogFragment fragment);
        void onCancelSend(SendPlotConfirmDialogFragment fragment);
    }

    private Listener listener;

    /**
     * An empty Bundle is set so that getArguments returns a Bundle for this instance.
     */
    public static SendPlotConfirmDialogFragment newInstance() {
        Bundle args = new Bundle();
        SendPlotConfirmDialogFragment fragment = new SendPlotConfirmDialogFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both button handlers call listener with no null check, so it must resolve to a non-null
        // Listener here before any button is pressed.
        listener = FragmentListener.getListener(this, Listener.class, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(R.string.lbl_confirm)
                .setMessage(R.string.msg_confirm_send_plot_data)
                .setPositiveButton(R.string.lbl_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirmSend(SendPlotConfirmDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.lbl_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelSend(SendPlotConfirmDialogFragment.this);
                    }
                });

        return builder.create();
    }

}
