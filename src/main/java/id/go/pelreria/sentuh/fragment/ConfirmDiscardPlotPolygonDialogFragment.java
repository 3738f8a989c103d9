/*
 * Shows a three-item list dialog, with labels from a string array resource, and passes the tapped
 * item to the hosting activity through Listener. The listener is taken from the activity in
 * onActivityCreated, before any tap can arrive. Position 0 saves the plot, 1 discards it and 2
 * keeps it.
 */
package id.go.pelreria.sentuh.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import id.go.pelreria.sentuh.R;

public class ConfirmDiscardPlotPolygonDialogFragment extends DialogFragment {

    private Listener listener;

    public static ConfirmDiscardPlotPolygonDialogFragment newInstance() {
        Bundle args = new Bundle();

        ConfirmDiscardPlotPolygonDialogFragment fragment = new ConfirmDiscardPlotPolygonDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the hosting activity does not implement Listener,
        // so any activity that shows this dialog needs all three callbacks.
        this.listener = (Listener) getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(getResources().getStringArray(R.array.confirm_discard_data_plot_polygon), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Indexes follow the order of the confirm_discard_data_plot_polygon array, so
                // reordering that array changes which callback each item triggers. An index above
                // 2 matches no case and calls nothing.
                switch (which) {
                    case 0:
                        listener.onSavePlot(ConfirmDiscardPlotPolygonDialogFragment.this);
                        break;
                    case 1:
                        listener.onDiscardPlot(ConfirmDiscardPlotPolygonDialogFragment.this);
                        break;
                    case 2:
                        listener.onKeepPlot(ConfirmDiscardPlotPolygonDialogFragment.this);
                        break;
                }
            }
        });
        return builder.create();
    }

    public interface Listener {

        void onSavePlot(ConfirmDiscardPlotPolygonDialogFragment dialog);

        void onKeepPlot(ConfirmDiscardPlotPolygonDialogFragment dialog);

        void onDiscardPlot(ConfirmDiscardPlotPolygonDialogFragment dialog);

    }
}
