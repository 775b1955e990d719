package com.evterio.douting.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.fragment.EmojiFragment;
import com.evterio.douting.fragment.first.fragment.emotioninput.SmileyInputRoot;
import com.evterio.douting.model.EmojiInfo;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The comment input of the detail and live screens, a popup shown by the caller at the bottom of
 * its page with the soft keyboard up. A tap on send (R.id.send) goes to the caller's click listener, which
 * reads {@link #editText}; the keyboard's send action goes to the SoftActionClickListener, if one
 * is set. The emoji key swaps the keyboard for the emoji pages (EmojiFragment.page), whose taps
 * are posted as SendEmotionEvent.
 */
public class InputPopupWindow {

    public EditText editText;
    private SoftActionClickListener mListener;
    private final Context mContext;
    private final PopupWindow mPopup;

    public InputPopupWindow(SupportFragment host, View.OnClickListener listener) {
        mContext = host.getActivity();
        mPopup = new PopupWindow(mContext);
        final SmileyInputRoot root = (SmileyInputRoot) LayoutInflater.from(mContext)
                .inflate(R.layout.input_popup_window, null);
        editText = (EditText) root.findViewById(R.id.edit);
        root.findViewById(R.id.send).setOnClickListener(listener);
        root.findViewById(R.id.emoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.setSmileyShown(!root.isSmileyShown(), editText);
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.setSmileyShown(false, editText);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean send = actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN);
                if (send && mListener != null) {
                    mListener.enter(editText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        final int size = EmojiInfo.getEmojis().size();
        final int pageCount = (size + 8) / 9;
        ((ViewPager) root.findViewById(R.id.emoji_pager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = EmojiFragment.page(mContext, position, pageCount);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        mPopup.setContentView(root);
        mPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setFocusable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editText.requestFocus();
    }

    public void setListener(SoftActionClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the input in the window of parent, e.g. (page root, Gravity.BOTTOM, 0, 0).
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopup.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Puts the keyboard away with the popup.
     */
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        mPopup.dismiss();
    }

    /**
     * Told when the keyboard's send (or enter) key is pressed, with the text typed.
     */
    public interface SoftActionClickListener {
        void enter(String s);
    }
}
