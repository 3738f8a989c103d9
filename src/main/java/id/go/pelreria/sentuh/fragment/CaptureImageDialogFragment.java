/*
 * Dialog that lets the user take a photo with a camera app, shrinks it when it is large, previews
 * it, and passes its absolute path to a Listener when OK is pressed. The capture button checks for
 * or requests the CAMERA permission. capture() then points the camera at a new file under the
 * app's external pictures directory. An OK camera result starts resize in the background, and
 * resize delivers the final file to onResizeDone on the UI thread, which updates capturedImage and
 * the preview. capturedImage and prepareCapture are kept across recreation, and an optional path
 * argument seeds the preview.
 */
package id.go.pelreria.sentuh.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pub.devrel.easypermissions.EasyPermissions;

@EFragment
public class CaptureImageDialogFragment extends DialogFragment
{
    
    private static final Logger logger = LoggerFactory.getLogger(CaptureImageDialogFragment.class);
    
    /**
     * Callback, found through FragmentListener.getListener in onActivityCreated, that receives the
     * absolute path of the chosen image when OK is pressed.
     */
    public interface Listener
    {
        
        void onApplyImage(String path);
        
    }
    
    /**
     * Request codes that tell the camera result and the permission result apart for this fragment.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 3235;
    private static final int REQUEST_PERMISSION = 1810;
    
    /**
     * Files up to 512 * 1024 = 524,288 bytes are used as captured. Larger ones go through
     * ImageUtil.resizeImage with 1280 as both bounds and are re-encoded as JPEG at quality 80.
     */
    private static final int MAX_ORIGINAL_FILE_SIZE = 512 * 1024;
    private static final int MAX_DIMENSION = 1280;
    private static final int QUALITY = 80;
    
    /**
     * Optional starting image path; when set and no image was restored, onCreateDialog shows it
     * and OK returns it unchanged.
     */
    @FragmentArg
    protected String path;
    
    /**
     * Stays null when no listener is found, and then OK only closes the dialog.
     */
    private Listener listener;
    @InstanceState
    protected File capturedImage;
    
    @InstanceState
    protected File prepareCapture;
    private ImageView imageView;
    
    public static CaptureImageDialogFragment newInstance(String path)
    {
        Bundle args = new Bundle();
        args.putString("path", path);
        
        // Instantiates the annotated subclass, which copies the path argument into the field and
        // runs resize and onResizeDone on their threads.
        CaptureImageDialogFragment fragment = new CaptureImageDialogFragment_();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Looked up here, once the host activity exists.
        listener = FragmentListener.getListener(this, Listener.class, null);
    }
    
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The path argument applies only when no image was restored from saved state, so a photo
        // taken before recreation takes precedence.
        if (capturedImage == null && path != null) {
            capturedImage = new File(path);
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog takes the view through setView.
        View view = inflater.inflate(R.layout.fragment_capture_image_dialog, null);
        
        Button button = view.findViewById(R.id.capture_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndCapture();
            }
        });
        
        imageView = view.findViewById(R.id.image_view);
        
        // With no image yet, showImage is not called and the image view keeps what the layout
        // gives it.
        if (capturedImage != null)
            showImage(capturedImage);
        
        builder.setTitle(R.string.lbl_photo)
                .setView(view)
                .setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no captured image or no listener, OK closes the dialog without
                        // calling back.
                        if (capturedImage != null && listener != null)
                            listener.onApplyImage(capturedImage.getAbsolutePath());
                    }
                })
                .setNegativeButton(R.string.lbl_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // no op
                    }
                });
        
        return builder.create();
    }
    
    private void checkPermissionAndCapture()
    {
        // If the permission is already held, capture starts at once; otherwise the answer arrives
        // in onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(getActivity(),
                Manifest.permission.CAMERA)) {
            capture();
        } else {
            requestPermissions(new String[]{
                    Manifest.permission.CAMERA
            }, REQUEST_PERMISSION);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // Checks the current grant state rather than grantResults. Capture starts only when the
        // camera permission is held.
        if (EasyPermissions.hasPermissions(getActivity(),
                Manifest.permission.CAMERA)) {
            capture();
        } else {
            Toast.makeText(getActivity(), R.string.msg_no_camera_permission, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void capture()
    {
        // Stored before the camera is launched so that the result handler knows where the photo
        // was written.
        prepareCapture = newImagePath();
        Uri uri;
        // From Lollipop on, the file is shared as a FileProvider content URI under the
        // app_file_provider_authority string; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            uri = FileProvider.getUriForFile(getActivity(),
                    getString(R.string.app_file_provider_authority), prepareCapture);
        } else {
            uri = Uri.fromFile(prepareCapture);
        }
        
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        
        try {
            // When no app handles ACTION_IMAGE_CAPTURE, the user sees a toast and the current
            // image stays.
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.msg_no_camera_app, Toast.LENGTH_LONG).show();
        }
    }
    
    @OnActivityResult(REQUEST_CAPTURE_IMAGE)
    protected void onCaptureImageDone(int resultCode, Intent data)
    {
        // A cancelled or failed capture keeps the previously shown image.
        if (resultCode != Activity.RESULT_OK)
            return;
        
        // resize is marked @Background, so this call returns without blocking the UI thread.
        resize(getActivity(), prepareCapture);
    }
    
    @Background
    protected void resize(Context context, File file)
    {
        // Example: a 300,000-byte photo is delivered as is, while a 2,000,000-byte one is decoded,
        // scaled and written to a new file.
        if (file.length() <= MAX_ORIGINAL_FILE_SIZE) {
            logger.debug("Original file is fine");
            onResizeDone(file);
        } else {
            try {
                Bitmap bitmap = ImageUtil.resizeImage(Uri.fromFile(file), MAX_DIMENSION, MAX_DIMENSION);
                // A new path rather than the original, so the source stays intact until the
                // compressed copy exists.
                File resizedFile = newImagePath();
                try (FileOutputStream fos = new FileOutputStream(resizedFile)) {
                    // compress reports a failed write by returning false, not by throwing.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos))
                        throw new IOException("Failed to compress into " + resizedFile);
                    fos.flush();
                }
                // The original is deleted only after the compressed copy has been written and
                // closed. On IOException, a failed compression included, the original file is used
                // instead.
                file.delete();
    
                logger.debug("Resized to {}", resizedFile);
    
                onResizeDone(resizedFile);
            } catch (IOException e) {
                // The failure is only logged, and the unresized file is still delivered so the
                // user keeps the photo.
                logger.debug("Failed to resize", e);
                onResizeDone(file);
            }
        }
    }
    
    /**
     * Skipped while the fragment is detached, so a resize that finishes after the dialog has gone
     * does not touch its views.
     */
    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    @UiThread
    protected void onResizeDone(File file)
    {
        // Assigned on the UI thread, so capturedImage is never changed from the background thread.
        capturedImage = file;
        showImage(capturedImage);
    }
    
    /**
     * A null file shows the placeholder; otherwise ImageUtil.loadImageCenterInside loads it with
     * 320 and 240 as its size arguments.
     */
    private void showImage(File file)
    {
        if (file == null)
            imageView.setImageResource(R.drawable.img_capture_placeholder);
        else
            ImageUtil.loadImageCenterInside(imageView, Uri.fromFile(file), 320, 240);
    }
    
    private File newImagePath()
    {
        Calendar calendar = Calendar.getInstance();
        TimeZone gmt = TimeZone.getDefault();
        // The raw offset of the default zone is forced to 0 before the calendar uses it for the
        // name fields.
        gmt.setRawOffset(0);
        calendar.setTimeZone(gmt);
        // Builds a fourteen-digit year-month-day-hour-minute-second name; Calendar.MONTH counts
        // from zero, hence the +1, and every field is zero-padded so the names sort by time.
        String id = String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        // App-specific external pictures directory. It is created if missing, but no file is
        // created here, only the path returned.
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        
        File outputFile = new File(dir, id);
        if (!dir.exists())
            dir.mkdirs();
        
        return outputFile;
    }
}
