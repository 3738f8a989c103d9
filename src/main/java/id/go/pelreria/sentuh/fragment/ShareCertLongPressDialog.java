/*
 * Long-press menu for a shared certificate with a single delete item; choosing it passes the share
 * id from the fragment arguments to a Listener obtained through FragmentListener.getListener.
 */
package id.go.pelreria.sentuh.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import id.go.pelreria.sentuh.R;

public class ShareCertLongPressDialog extends DialogFragment {

    public interface Listener {
        void onDeleteShare(String shareId);
    }

    public static ShareCertLongPressDialog newInstance(String shareId){
        Bundle bundle = new Bundle();
        // The id is kept in the arguments under "shareId" so it survives the dialog being
        // recreated.
        bundle.putString("shareId", shareId);
        ShareCertLongPressDialog dialog = new ShareCertLongPressDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    private Listener listener;
    private String shareId;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener and id are read once the activity exists; the click handler reads these
        // fields later, when an item is tapped.
        listener = FragmentListener.getListener(this, Listener.class, null);
        shareId = getArguments().getString("shareId");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        CharSequence[] items = new CharSequence[]{getString(R.string.lbl_share_delete)};

        return new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Index 0 is the only item, the delete label.
                        if (i == 0){
                            listener.onDeleteShare(shareId);
                        }
                    }
                })
                .create();
    }
}
