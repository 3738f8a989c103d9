/*
 * Asks whether to keep or discard an unfinished form and reports the choice to the host activity.
 * The entries come from the confirm_discard_form string array. A tap on index 0 calls onKeep and
 * index 1 calls onDiscard, so the array's order decides which label triggers which callback.
 */
package id.go.pelreria.sentuh.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import id.go.pelreria.sentuh.R;

public class ConfirmDiscardFormDialogFragment extends DialogFragment {
    /**
     * The host activity, set in onActivityCreated.
     */
    private Listener listener;

    public static ConfirmDiscardFormDialogFragment newInstance() {
        Bundle args = new Bundle();
        ConfirmDiscardFormDialogFragment fragment = new ConfirmDiscardFormDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement Listener, or this cast throws ClassCastException.
        listener = (Listener) getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.msg_confirm_close_form)
                .setItems(getResources().getStringArray(R.array.confirm_discard_form), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Indexes other than 0 and 1 are ignored, so extra array entries produce
                        // no callback.
                        switch (which) {
                            case 0:
                                listener.onKeep(ConfirmDiscardFormDialogFragment.this);
                                break;
                            case 1:
                                listener.onDiscard(ConfirmDiscardFormDialogFragment.this);
                                break;
                        }
                    }
                });
        return builder.create();
    }

    /**
     * Implemented by the hosting activity to receive the keep or discard choice.
     */
    public interface Listener {
        void onDiscard(ConfirmDiscardFormDialogFragment fragment);

        void onKeep(ConfirmDiscardFormDialogFragment fragment);
    }
}
