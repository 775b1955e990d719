package com.evterio.douting.view.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog to pick a date (and a time, unless the mode is YMD) between a start and an end given as
 * "yyyy-MM-dd HH:mm". 确定 hands the choice to the ResultHandler in that same format; in YMD mode
 * the time part is "00:00". Each show() opens at the last choice, or at the end when there is none.
 */
public class TimeSelector {

    private static final String TAG = "TimeSelector";
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * What the dialog asks for: the date only, or the date and the time (the default).
     */
    public enum MODE {
        YMD, YMDHM
    }

    private final Context mContext;
    private final ResultHandler mHandler;
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private final Calendar mSelected = Calendar.getInstance();
    private MODE mMode = MODE.YMDHM;

    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        mContext = context;
        mHandler = handler;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        try {
            mStart.setTime(format.parse(startDate));
            mEnd.setTime(format.parse(endDate));
        } catch (ParseException e) {
            Log.e(TAG, "bad range " + startDate + " / " + endDate);
        }
        mSelected.setTime(mEnd.getTime());
    }

    public void setMode(MODE mode) {
        mMode = mode;
    }

    public void show() {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(mContext);
        datePicker.setCalendarViewShown(false);
        datePicker.setMinDate(mStart.getTimeInMillis());
        datePicker.setMaxDate(mEnd.getTimeInMillis());
        datePicker.updateDate(mSelected.get(Calendar.YEAR), mSelected.get(Calendar.MONTH),
                mSelected.get(Calendar.DAY_OF_MONTH));
        content.addView(datePicker);
        final TimePicker timePicker = new TimePicker(mContext);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mSelected.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(mSelected.get(Calendar.MINUTE));
        timePicker.setVisibility(mMode == MODE.YMD ? View.GONE : View.VISIBLE);
        content.addView(timePicker);

        new AlertDialog.Builder(mContext)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean withTime = mMode != MODE.YMD;
                        mSelected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                withTime ? timePicker.getCurrentHour() : 0,
                                withTime ? timePicker.getCurrentMinute() : 0, 0);
                        mHandler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(mSelected.getTime()));
                    }
                })
                .show();
    }

    /**
     * Receives the chosen time as "yyyy-MM-dd HH:mm".
     */
    public interface ResultHandler {
        void handle(String time);
    }
}
