/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a time picker dialog. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A dialog with one wheel (NumberPicker) per chosen field of year, month, day, hour, minute and
 * second, and 取消 / 确定 buttons. 确定 hands the set date with the wheels' values to the listener
 * and closes the dialog; 取消 only closes it.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /**
     * The day wheel always spans 1-31, whatever month and year are chosen, so a day past the
     * month's end goes to the Calendar as it is; the library's picker instead fits the day range
     * to the chosen month and year.
     */
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final Dialog mDialog;
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];
    private Calendar mDate = Calendar.getInstance();

    public TimePickerView(Context context, final OnTimeSelectListener listener, boolean[] type, String[] labels,
                          boolean outSideCancelable) {
        mDialog = new Dialog(context);
        mDialog.setCanceledOnTouchOutside(outSideCancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        final Button confirm = new Button(context);
        confirm.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                continue;
            }
            mWheels[i] = new NumberPicker(context);
            mWheels[i].setMinValue(RANGES[i][0]);
            mWheels[i].setMaxValue(RANGES[i][1]);
            wheels.addView(mWheels[i]);
            if (labels != null) {
                TextView label = new TextView(context);
                label.setText(labels[i]);
                wheels.addView(label);
            }
        }
        root.addView(wheels);
        mDialog.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = (Calendar) mDate.clone();
                for (int i = 0; i < FIELDS.length; i++) {
                    if (mWheels[i] != null) {
                        // The month wheel shows 1-12, Calendar counts from 0.
                        chosen.set(FIELDS[i], mWheels[i].getValue() - (i == 1 ? 1 : 0));
                    }
                }
                listener.onTimeSelect(chosen.getTime(), confirm);
                mDialog.dismiss();
            }
        });
    }

    /** Sets the wheels to the given time. */
    public void setDate(Calendar date) {
        mDate = (Calendar) date.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheels[i] != null) {
                mWheels[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            }
        }
    }

    public void show() {
        mDialog.show();
    }
}
