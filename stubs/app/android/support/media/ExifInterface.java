/*
 * Stand-in for android.support.media.ExifInterface (com.android.support:exifinterface, which Maven
 * Central does not serve), as far as Picasso 2.71828 calls it when it loads a file: hands on to
 * the framework's android.media.ExifInterface.
 */
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
