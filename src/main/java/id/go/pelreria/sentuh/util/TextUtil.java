/*
 * String helpers for display. Null or empty values show as a dash placeholder, HTML is rendered by
 * an API chosen per platform version, and a character can be repeated.
 */
package id.go.pelreria.sentuh.util;

import android.os.Build;
import android.text.Html;

public final class TextUtil {
    public static final String valueOf(String value) {
        return isEmpty(value) ? " - " : value;
    }

    public static final boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static final CharSequence fromHtml(String htmlString) {
        String htmlText = valueOf(htmlString);
        // On API 24 and up, FROM_HTML_MODE_LEGACY gives the same output as the single-argument
        // call used on older versions. valueOf means null input is never passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlText);
        }
    }

    /**
     * A zero or negative length returns an empty string, and repeat('*', 3) gives "***".
     */
    public static final String repeat(char c, int length){
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(c);
        }
        return builder.toString();
    }
}
