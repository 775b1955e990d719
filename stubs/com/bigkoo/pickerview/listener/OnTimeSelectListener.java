/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a time picker dialog. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Told the chosen time when the picker is confirmed. */
public interface OnTimeSelectListener {
    /** date: the picker's date with the chosen fields; v: the confirm button. */
    void onTimeSelect(Date date, View v);
}
