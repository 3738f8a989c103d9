/*
 * Image view whose measured height is always three quarters of the width it is offered, whatever
 * height the parent allows.
 */
package id.go.pelreria.sentuh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class CameraImageView extends AppCompatImageView {

    public CameraImageView(Context context) {
        super(context);
    }

    public CameraImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps a 4:3 aspect ratio based on the available width
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored, and integer math truncates: width 320 gives 240, and 321
        // gives 963 / 4 = 240.
        final int height = width * 3 / 4;
        setMeasuredDimension(width, height);
    }
}
