package com.evterio.douting.fragment.first.fragment.emotioninput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evterio.douting.R;

/**
 * The root of the comment input (layout input_popup_window): the text row above the emoji panel
 * (the child R.id.emoji_pager). Either the soft keyboard or the emoji panel is up, never both.
 */
public class SmileyInputRoot extends LinearLayout {

    public SmileyInputRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSmileyShown() {
        return findViewById(R.id.emoji_pager).getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the emoji panel and puts the keyboard away, or hides the panel and brings the keyboard
     * back up for the text field.
     */
    public void setSmileyShown(boolean shown, EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        findViewById(R.id.emoji_pager).setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
