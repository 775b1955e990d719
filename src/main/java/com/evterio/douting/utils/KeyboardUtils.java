package com.evterio.douting.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class KeyboardUtils {

    /**
     * Hides the keyboard that is open for the window of the given view (e.g. an EditText).
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard of the fragment's screen: the one of the focused view, else of the
     * fragment's own view.
     */
    public static void hideKeyboard(Fragment fragment) {
        View view = null;
        if (fragment.getActivity() != null) {
            view = fragment.getActivity().getCurrentFocus();
        }
        if (view == null) {
            view = fragment.getView();
        }
        hideKeyboard(view);
    }
}
