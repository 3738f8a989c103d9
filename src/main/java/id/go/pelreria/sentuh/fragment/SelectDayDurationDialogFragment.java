/*
 * Turns each entry of the duration array into a formatted label and, on a tap, passes that entry's
 * day count rather than its position. The receiver is resolved through FragmentListener once the
 * activity exists, and the dialog holds no other state.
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
 * Lists the share durations of the share_duration_days array. The picked number of days goes to
 * the target fragment, else to the host activity.
 */
public class SelectDayDurationDialogFragment extends DialogFragment {
    private Listener listener;

    public static SelectDayDurationDialogFragment newInstance() {
        Bundle args = new Bundle();
        SelectDayDurationDialogFragment fragment = new SelectDayDurationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resolved here, after the activity exists and before the dialog is shown in onStart, so
        // it is set by the time an item can be tapped.
        listener = FragmentListener.getListener(this, Listener.class, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the click listener can map the tapped position back to its day count; for
        // example, tapping the second item gives which = 1 and passes days[1].
        final int[] days = getResources().getIntArray(R.array.share_duration_days);
        String[] items = new String[days.length];
        for (int i = 0; i < days.length; i++) {
            // Each label is lbl_share_duration_day formatted with that entry's count, keeping
            // items in the same order as days so positions line up.
            items[i] = getString(R.string.lbl_share_duration_day, days[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.lbl_share_duration)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemSelected(days[which]);
                    }
                });
        return builder.create();
    }

    public interface Listener {
        void onItemSelected(int days);
    }
}
