/*
 * Subclass of ImageActionDialogFragment that fills the inherited image field from the fragment's
 * arguments and keeps hold of the view the parent creates. onCreate installs this instance's
 * view-change notifier while init_ and the parent's onCreate run, so the arguments are injected
 * before the parent's own creation logic, and then restores the previous notifier. onCreateView
 * records the parent's view, internalFindViewById searches it, and onDestroyView drops it.
 * FragmentBuilder_ stores the image under IMAGE_ARG, the key injectFragmentArguments_ reads back.
 */
package id.go.pelreria.sentuh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

public final class ImageActionDialogFragment_
    extends ImageActionDialogFragment
        implements org.androidannotations.api.view.HasViews
{

    /**
     * Bundle key shared by the builder's image setter and injectFragmentArguments_; changing it on
     * only one side leaves image unset.
     */
    public final static String IMAGE_ARG = "image";

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private android.view.View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap is undone after super.onCreate, so listeners registered during init_ attach to
        // this fragment's notifier and not to an outer one.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no image key, image keeps the value the parent gave it.
        if (args_ != null) {
            if (args_.containsKey(IMAGE_ARG)) {
                image = ((File) args_.getSerializable(IMAGE_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, ImageActionDialogFragment>
    {


        @Override
        public ImageActionDialogFragment build() {
            // The builder's args bundle is attached here, so every image call made before build
            // ends up in this fragment's arguments.
            ImageActionDialogFragment_ fragment_ = new ImageActionDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ image(File image) {
            args.putSerializable(IMAGE_ARG, image);
            return this;
        }

    }

}
