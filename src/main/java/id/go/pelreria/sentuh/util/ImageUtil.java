/*
 * Loads images from a Uri through Picasso, scaled to the requested size, into a view or a bitmap.
 * Each method decodes as RGB_565, which uses two bytes per pixel instead of four.
 */
package id.go.pelreria.sentuh.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import id.go.pelreria.sentuh.R;

import java.io.IOException;

public final class ImageUtil {

    /**
     * Fits the whole image inside width by height. It shows the launcher icon while loading and
     * the broken-image drawable on failure.
     */
    public static void loadImageCenterInside(ImageView imageView, Uri uri, int width, int height) {
        Picasso.get()
                .load(uri)
                .centerInside()
                .error(R.drawable.img_broken_placeholder)
                .placeholder(R.mipmap.ic_launcher)
                .config(Bitmap.Config.RGB_565)
                .resize(width, height)
                .into(imageView);
    }

    public static void loadImageCenterCrop(ImageView imageView, Uri uri, int width, int height) {
        Picasso.get().load(uri)
                .error(R.drawable.img_broken_placeholder)
                .resize(width, height)
                .config(Bitmap.Config.RGB_565)
                .centerCrop().into(imageView);
    }

    /**
     * Uses Picasso's synchronous get, which blocks and is rejected on the main thread. It throws
     * IOException when loading fails.
     */
    public static Bitmap resizeImage(Uri uri, int width, int height) throws IOException {
        return Picasso.get()
                .load(uri)
                .config(Bitmap.Config.RGB_565)
                .resize(width, height)
                .centerInside()
                .get();
    }
}
