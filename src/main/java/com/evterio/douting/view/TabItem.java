package com.evterio.douting.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterio.douting.utils.ScreenUtils;

/**
 * One tab of TabView: a 24dp icon over a label. The normal and the selected icon lie on top of each
 * other, and setTabAlpha cross-fades them: 0 shows the normal icon and text colour, 1 the selected
 * ones, values between mix the two (as a swipe moves from tab to tab).
 */
public class TabItem extends LinearLayout {

    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private final ImageView mIconNormal;
    private final ImageView mIconSelect;
    private final TextView mText;
    private int mTextColorNormal;
    private int mTextColorSelect;
    private float mAlpha;

    public TabItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        FrameLayout icons = new FrameLayout(context);
        mIconNormal = new ImageView(context);
        mIconSelect = new ImageView(context);
        icons.addView(mIconNormal, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        icons.addView(mIconSelect, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = ScreenUtils.dp2px(24);
        addView(icons, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText);
        setTabAlpha(0);
    }

    /**
     * @param icons the normal icon, then the selected one
     * @param text  the label
     */
    public void setIconText(int[] icons, String text) {
        mIconNormal.setImageResource(icons[0]);
        mIconSelect.setImageResource(icons[1]);
        mText.setText(text);
    }

    /**
     * The label size in pixels.
     */
    public void setTextSize(int size) {
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColorNormal(int color) {
        mTextColorNormal = color;
        setTabAlpha(mAlpha);
    }

    public void setTextColorSelect(int color) {
        mTextColorSelect = color;
        setTabAlpha(mAlpha);
    }

    /**
     * How selected the tab looks, from 0 (normal) to 1 (selected).
     */
    public void setTabAlpha(float alpha) {
        mAlpha = alpha;
        mIconSelect.setAlpha(alpha);
        mIconNormal.setAlpha(1 - alpha);
        mText.setTextColor((Integer) mEvaluator.evaluate(alpha, mTextColorNormal, mTextColorSelect));
    }
}
