/*
 * Shows a dialog offering three actions on a photo file. It reports the chosen action, together
 * with the dialog and the file, to a Listener found on the target fragment or the host activity.
 * The file arrives as the serialized "image" argument and is bound to the image field.
 */
package id.go.pelreria.sentuh.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import id.go.pelreria.sentuh.R;

import java.io.File;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class ImageActionDialogFragment extends DialogFragment {

    /**
     * Filled from the "image" argument that newInstance puts into the bundle.
     */
    @FragmentArg
    protected File image;

    private Listener listener;

    public static ImageActionDialogFragment newInstance(File image) {
        Bundle args = new Bundle();
        args.putSerializable("image", image);
        ImageActionDialogFragment fragment = new ImageActionDialogFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up once the host exists; because the default is null, the field stays null when
        // neither the target fragment nor the activity implements Listener.
        listener = FragmentListener.getListener(this, Listener.class, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Items come from the photo_action array in order, and positions 0, 1 and 2 map to show,
        // delete and keep, so the array order must match the switch.
        builder.setItems(getResources().getStringArray(R.array.photo_action),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // Show the image
                            listener.onShow(ImageActionDialogFragment.this, image);
                            break;
                        case 1:
                            // Delete the image
                            listener.onDelete(ImageActionDialogFragment.this, image);
                            break;
                        case 2:
                            // Keep the image
                            listener.onKeep(ImageActionDialogFragment.this, image);
                            break;
                        // Any other position, which exists only if the array holds more than three
                        // items, is ignored.
                        default:
                            // Do nothing
                    }

                }
            });
        return builder.create();
    }

    public interface Listener {

        void onShow(ImageActionDialogFragment dialog, File image);

        void onDelete(ImageActionDialogFragment dialog, File image);

        void onKeep(ImageActionDialogFragment dialog, File image);
    }
}
