/*
 * Subclass that inflates the capture layout into the group, binds the view fields by resource id
 * and then runs afterViews. Construction registers this instance with its own change notifier.
 * onFinishInflate inflates once and fires that notifier, which calls onViewChanged to do the
 * binding. The static build methods create an instance in code and trigger the same
 * inflate-and-bind step.
 */
package id.go.pelreria.sentuh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import id.go.pelreria.sentuh.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaptureImageInputGroup_
        extends CaptureImageInputGroup
        implements HasViews, OnViewChangedListener {

    /**
     * Makes repeated onFinishInflate calls skip inflation and binding, so the children are added
     * only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CaptureImageInputGroup_(Context context) {
        super(context);
        init_();
    }

    public CaptureImageInputGroup_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CaptureImageInputGroup_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        // The static notifier is swapped for this instance's own, so registerOnViewChangedListener
        // attaches this object to it; the previous notifier is then restored so any enclosing one
        // is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating before notifying is required, because onViewChanged looks the children up
            // by id and would find nothing otherwise.
            inflate(getContext(), R.layout.view_capture_input, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static CaptureImageInputGroup build(Context context) {
        CaptureImageInputGroup_ instance = new CaptureImageInputGroup_(context);
        // The instance is created outside XML inflation, so onFinishInflate is called here to
        // inflate and bind the children before it is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type shows up as a ClassCastException at the
        // explicit casts in onViewChanged.
        return (T) findViewById(id);
    }

    public static CaptureImageInputGroup build(Context context, AttributeSet attrs) {
        CaptureImageInputGroup_ instance = new CaptureImageInputGroup_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CaptureImageInputGroup build(Context context, AttributeSet attrs, int defStyleAttr) {
        CaptureImageInputGroup_ instance = new CaptureImageInputGroup_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Container ids use the item_view1 form while image and button ids use camel case;
        // afterViews runs last because it reads all twelve fields.
        itemView1 = (ViewGroup) hasViews.internalFindViewById(R.id.item_view1);
        captureImage1 = (CameraImageView) hasViews.internalFindViewById(R.id.captureImage1);
        deleteButton1 = (ImageButton) hasViews.internalFindViewById(R.id.deleteButton1);

        itemView2 = (ViewGroup) hasViews.internalFindViewById(R.id.item_view2);
        captureImage2 = (CameraImageView) hasViews.internalFindViewById(R.id.captureImage2);
        deleteButton2 = (ImageButton) hasViews.internalFindViewById(R.id.deleteButton2);

        itemView3 = (ViewGroup) hasViews.internalFindViewById(R.id.item_view3);
        captureImage3 = (CameraImageView) hasViews.internalFindViewById(R.id.captureImage3);
        deleteButton3 = (ImageButton) hasViews.internalFindViewById(R.id.deleteButton3);

        itemView4 = (ViewGroup) hasViews.internalFindViewById(R.id.item_view4);
        captureImage4 = (CameraImageView) hasViews.internalFindViewById(R.id.captureImage4);
        deleteButton4 = (ImageButton) hasViews.internalFindViewById(R.id.deleteButton4);

        afterViews();
    }
}
