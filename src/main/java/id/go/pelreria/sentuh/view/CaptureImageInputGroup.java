/*
 * Shows up to four photo slots, each with a 4:3 preview and a delete button, and reports taps to a
 * Listener by slot index. afterViews gathers the injected views into parallel arrays and wires the
 * click handlers. setImages then sets each slot's visibility, preview and tag from a list of file
 * paths. A slot's tag holds its path when filled and null when empty. Slot taps reach
 * onCaptureButtonClicked only while the tag is null, and delete taps reach onDeleteButtonClicked
 * whenever a listener is set.
 */
package id.go.pelreria.sentuh.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import id.go.pelreria.sentuh.R;
import id.go.pelreria.sentuh.util.ImageUtil;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_capture_input)
public class CaptureImageInputGroup extends LinearLayout {
    @ViewById
    protected ViewGroup itemView1;
    @ViewById
    protected CameraImageView captureImage1;
    @ViewById
    protected ImageButton deleteButton1;

    @ViewById
    protected ViewGroup itemView2;
    @ViewById
    protected CameraImageView captureImage2;
    @ViewById
    protected ImageButton deleteButton2;

    @ViewById
    protected ViewGroup itemView3;
    @ViewById
    protected CameraImageView captureImage3;
    @ViewById
    protected ImageButton deleteButton3;

    @ViewById
    protected ViewGroup itemView4;
    @ViewById
    protected CameraImageView captureImage4;
    @ViewById
    protected ImageButton deleteButton4;

    /**
     * Parallel arrays indexed by slot position 0 to 3; they stay null until afterViews runs, so
     * setImages must not be called earlier.
     */
    private ViewGroup itemViews[];
    private CameraImageView captureViews[];
    private ImageButton deleteViews[];

    private static final int MAX_IMAGES = 4;

    /**
     * Optional; with no listener set, every tap is ignored.
     */
    private Listener listener;

    public interface Listener {
        void onCaptureButtonClicked(int position);
        void onDeleteButtonClicked(int position);
    }

    public CaptureImageInputGroup(Context context) {
        super(context);
    }

    public CaptureImageInputGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptureImageInputGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @AfterViews
    protected void afterViews() {
        // Order must match across the three arrays: index i of each belongs to the same slot, and
        // that index is what the Listener receives.
        itemViews = new ViewGroup[]{itemView1, itemView2, itemView3, itemView4};
        captureViews = new CameraImageView[]{captureImage1, captureImage2, captureImage3, captureImage4};
        deleteViews = new ImageButton[]{deleteButton1, deleteButton2, deleteButton3, deleteButton4};

        for (int i = 0; i < MAX_IMAGES; i++) {
            // Copied on each iteration so each anonymous listener captures its own slot index.
            final int position = i;
            itemViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    captureClicked(itemViews[position], position);
                }
            });

            deleteViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteClicked(itemViews[position], position);
                }
            });
        }
    }

    public void setImages(List<String> imageList) {
        // imageList must be non-null; entries past the fourth are never shown.
        final int itemCount = imageList.size();

        for (int i = 0; i < MAX_IMAGES; i++) {
            final boolean isExist = (i < itemCount);
            // the slot right after the last image stays visible as the "add" placeholder
            final boolean showAdd = (i <= itemCount);

            // With two paths, slots 0 and 1 show photos with delete buttons, slot 2 is the visible
            // empty placeholder, and slot 3 is gone; with four or more paths there is no
            // placeholder.
            itemViews[i].setVisibility(showAdd ? View.VISIBLE : View.GONE);

            deleteViews[i].setVisibility(isExist ? View.VISIBLE : View.GONE);

            if (isExist) {
                String path = imageList.get(i);
                File photoFile = new File(path);

                // The 320 by 240 load size keeps the same 4:3 ratio that CameraImageView enforces.
                int width = 320;
                int height = 240;
                ImageUtil.loadImageCenterCrop(captureViews[i], Uri.fromFile(photoFile), width, height);

                // A non-null tag marks the slot as filled, which makes captureClicked ignore taps
                // on it.
                itemViews[i].setTag(path);
            } else {
                captureViews[i].setImageResource(R.drawable.img_add_image);

                itemViews[i].setTag(null);
            }
        }

        invalidate();
    }

    private void captureClicked(View view, int position) {
        if (listener != null) {
            if (view.getTag() == null) {
                listener.onCaptureButtonClicked(position);
            }
        }
    }

    private void deleteClicked(View view, int position) {
        if (listener != null) {
            listener.onDeleteButtonClicked(position);
        }
    }
}
