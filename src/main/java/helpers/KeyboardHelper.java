/*
 * Offers one shared instance that shows or hides the soft keyboard based on which view of an
 * activity has focus. updateKeyboard decides by focus and falls back to hideKeyboard when no text
 * field is focused.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for an activity's focused view.
 */
public class KeyboardHelper {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile KeyboardHelper instance;

    public static KeyboardHelper getInstance() {
        if (instance == null) {
            synchronized (KeyboardHelper.class) {
                if (instance == null) {
                    instance = new KeyboardHelper();
                }
            }
        }
        return instance;
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still identifies the activity's
        // window, so the keyboard can be hidden anyway.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        // getSystemService may return null, in which case nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the keyboard while a text field has focus and hides it otherwise.
     */
    public void updateKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Only a focused EditText shows the keyboard. SHOW_IMPLICIT requests it without forcing
        // it, so the system may decline.
        if (view instanceof EditText && view.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            hideKeyboard(activity);
        }
    }
}
