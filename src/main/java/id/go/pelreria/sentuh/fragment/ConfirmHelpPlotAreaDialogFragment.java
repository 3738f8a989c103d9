/*
 * Asks a yes/no question about a plot area that was not found and reports the answer to the
 * hosting activity through Listener. The activity is cast to Listener in onActivityCreated, so the
 * host has to implement both callbacks. Yes calls onAcceptHelpPlotArea and No calls
 * onRejectHelpPlotArea.
 */
package id.go.pelreria.sentuh.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import id.go.pelreria.sentuh.R;

public class ConfirmHelpPlotAreaDialogFragment extends DialogFragment {

    private Listener listener;

    public static ConfirmHelpPlotAreaDialogFragment newInstance() {
        Bundle args = new Bundle();

        ConfirmHelpPlotAreaDialogFragment fragment = new ConfirmHelpPlotAreaDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the hosting activity does not implement Listener, this cast throws ClassCastException
        // as soon as the fragment is attached.
        this.listener = (Listener) getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.lbl_area_not_found)
                .setMessage(R.string.msg_confirm_help_plot_area)
                .setPositiveButton(R.string.lbl_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Each callback receives this fragment, so one host can tell which dialog
                        // answered. Closing the dialog without pressing a button calls neither
                        // callback.
                        listener.onAcceptHelpPlotArea(ConfirmHelpPlotAreaDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.lbl_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onRejectHelpPlotArea(ConfirmHelpPlotAreaDialogFragment.this);
                    }
                });
        return builder.create();
    }

    public interface Listener {
        void onAcceptHelpPlotArea(ConfirmHelpPlotAreaDialogFragment dialog);

        void onRejectHelpPlotArea(ConfirmHelpPlotAreaDialogFragment dialog);
    }
}
