/*
 * Image view that clips whatever it draws to a rounded rectangle covering its full current bounds.
 */
package id.go.pelreria.sentuh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CapturePhotoView extends AppCompatImageView {

    /**
     * Corner radius in canvas pixels, fixed at 15 for both axes.
     */
    private float radius = 15;
    private RectF rect;
    private Path path;

    public CapturePhotoView(Context context) {
        super(context);
        init();
    }

    public CapturePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CapturePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clips the image to a rounded rectangle matching the current size
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // The path is reused between draws, so it is cleared first; otherwise round rects from
        // earlier sizes would accumulate.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw makes the image drawing respect the rounded corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
