package id.go.pelreria.sentuh.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtil {

    /**
     * Does nothing when no view has focus, since there is no window token to hide from.
     */
    public static void dismissKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        if (context.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getApplicationWindowToken(), 0);
        }
    }
}
