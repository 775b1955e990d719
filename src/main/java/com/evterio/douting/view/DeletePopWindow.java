/*
 * Builds the whole confirm dialog in code on every show(): a full-screen dim FrameLayout holds a
 * white rounded panel with the message above a two-button row. The popup itself is the one click
 * listener for the dim layer and both buttons, and onClick tells them apart only by comparing the
 * view with mOk. setListener may come before or after show; with no listener set, confirming just
 * closes the popup.
 */
package com.evterio.douting.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evterio.douting.utils.ScreenUtils;

/**
 * Asks to confirm a delete: the message with 取消 and 确定 over a dimmed screen. Only 确定 calls
 * the listener; 取消, back or a tap on the dimmed part just close it.
 */
public class DeletePopWindow extends PopupWindow implements View.OnClickListener {

    private ActionListener mListener;
    /**
     * Replaced on each show(), so onClick always compares against the 确定 button of the dialog now
     * on screen.
     */
    private TextView mOk;

    public void setListener(ActionListener listener) {
        mListener = listener;
    }

    /**
     * Shows the question in the middle of the screen of the given activity.
     */
    public void show(Activity activity, View root, String message) {
        int pad = ScreenUtils.dp2px(20);
        FrameLayout dim = new FrameLayout(activity);
        dim.setBackgroundColor(0x80000000);
        dim.setOnClickListener(this);

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(ScreenUtils.dp2px(8));
        panel.setBackgroundDrawable(bg);
        // Makes the panel consume its own taps, so a tap on the message or between the buttons
        // does not fall through to the dim layer and close the dialog.
        panel.setClickable(true);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextSize(16);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setPadding(pad, pad, pad, pad);
        panel.addView(text);
        LinearLayout buttons = new LinearLayout(activity);
        TextView cancel = button(activity, "取消", buttons);
        mOk = button(activity, "确定", buttons);
        mOk.setTextColor(0xffe42626);
        panel.addView(buttons);

        // Three quarters of the screen width, centred; on a 1080 px wide screen the panel is 810
        // px wide.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth() * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        dim.addView(panel, params);
        cancel.setOnClickListener(this);
        mOk.setOnClickListener(this);

        setContentView(dim);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus plus a non-null background is what lets the back key and outside touches dismiss
        // the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    private TextView button(Activity activity, String label, LinearLayout row) {
        TextView button = new TextView(activity);
        button.setText(label);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        int pad = ScreenUtils.dp2px(12);
        button.setPadding(pad, pad, pad, pad);
        // Zero width with weight 1 splits the row evenly, so 取消 and 确定 each take half the panel.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    public void onClick(View v) {
        // Closes before notifying, so the listener runs with the dialog already gone.
        dismiss();
        if (v == mOk && mListener != null) {
            mListener.makeSure();
        }
    }

    /**
     * Told when the user confirms the delete.
     */
    public interface ActionListener {
        void makeSure();
    }
}
