/*
 * Lets the user pick a sleep timer that stops music playback: none, one of five fixed durations,
 * or a custom hours-and-minutes value from a wheel picker. Each fixed choice converts its minutes
 * to milliseconds and restarts MusicCloseService with that value in the closeTime extra, then pops
 * the page. The custom choice opens the picker first and does the same only when the user
 * confirms. The chosen option index is kept in a private SharedPreferences file named "position",
 * together with the last custom hour and minute, and is read back on creation to mark the previous
 * choice.
 */
package com.evterio.douting.fragment.fourth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evterio.douting.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 设置时间----定时关闭
 */

public class MyTimeSettingCloseFragment extends SupportFragment implements View.OnClickListener {
    private String TAG = "MyTimeSettingCloseFragment";
    private Intent intent;
    private RelativeLayout check_no, check_10, check_20, check_30, check_60, check_90, check_custom;
    private ImageView check_1, check_2, check_3, check_4, check_5, check_6, check_7;


    private TimePickerView pvTime;//自定义时间添加控件

    /**
     * Index of the chosen option: 0 for none, 1 to 5 for 10, 20, 30, 60 and 90 minutes, and 6 for
     * custom. check() uses it to pick which of check_1 to check_7 is visible, so check_1 marks
     * none and check_7 marks custom.
     */
    private int position = 0;//代表选择了哪个选项，0,代表无，1表示10分钟，2表示20分钟....等等

    /**
     * Initial value for the custom picker; only its hour and minute matter, since the picker shows
     * hour and minute columns only.
     */
    Calendar selectedDate;
    //返回的图标
    private ImageView back;

    public static MyTimeSettingCloseFragment newInstance() {
        Bundle args = new Bundle();
        MyTimeSettingCloseFragment fragment = new MyTimeSettingCloseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_time_close, container, false);
        initView(view);
        //将焦点显示为用户上次选择的值
        SharedPreferences sharedPerferences = getContext().getSharedPreferences("position", Context.MODE_PRIVATE);
        int positionLast = sharedPerferences.getInt("position", 0);
        check(positionLast);
        return view;
    }


    private void initView(View view) {
        // Starts the picker at 0:00; savePosition later moves it to a stored custom time.
        selectedDate = Calendar.getInstance();
        selectedDate.set(2018, 1, 1, 0, 0);
        check_no = view.findViewById(R.id.check_no);
        check_10 = view.findViewById(R.id.check_10);
        check_20 = view.findViewById(R.id.check_20);
        check_30 = view.findViewById(R.id.check_30);
        check_60 = view.findViewById(R.id.check_60);
        check_90 = view.findViewById(R.id.check_90);
        check_1 = view.findViewById(R.id.check_1);
        check_2 = view.findViewById(R.id.check_2);
        check_3 = view.findViewById(R.id.check_3);
        check_4 = view.findViewById(R.id.check_4);
        check_5 = view.findViewById(R.id.check_5);
        check_6 = view.findViewById(R.id.check_6);
        check_7 = view.findViewById(R.id.check_7);
        check_custom = view.findViewById(R.id.check_custom);
        back = view.findViewById(R.id.back);
        //添加监听
        back.setOnClickListener(this);
        check_no.setOnClickListener(this);
        check_10.setOnClickListener(this);
        check_20.setOnClickListener(this);
        check_30.setOnClickListener(this);
        check_60.setOnClickListener(this);
        check_90.setOnClickListener(this);
        check_custom.setOnClickListener(this);
        check_no.setOnClickListener(this);

        //时间选择器 ，自定义时间功能
        pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            // Called when the user confirms the picker. Only hours and minutes are read, and 0:00
            // is rejected with the page left open. Otherwise the value is saved so savePosition
            // can preset the picker next time, and the timer is started.
            @Override
            public void onTimeSelect(Date date, View v) {
                if (date.getHours() == 0 && date.getMinutes() == 0) {
                    Toast.makeText(getContext(), "请选择大于一分钟的时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: 1 h 30 min gives 3,600,000 + 1,800,000 = 5,400,000 ms. The product is
                // computed in int before widening to long; with at most 23 h 59 min the result
                // stays below 86,400,000 and fits.
                long selectLong = date.getHours() * 60 * 60 * 1000 + date.getMinutes() * 60 * 1000;
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("position", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                //将选中的时和分存入SharedPreferences中，以便重新点进此页面呈现给用户
                editor.putInt("hour", date.getHours());
                editor.putInt("min", date.getMinutes());
                editor.commit();
                stopMusic(selectLong);
                pop();
            }
        })
                .setOutSideCancelable(false)
                .setDate(selectedDate)
                .setLabel("年", "月", "日", "小时", "分钟", "秒")
                .setType(new boolean[]{false, false, false, true, true, false})
                .build();
    }


    /**
     * Stopping before starting means any running instance is destroyed, so a fresh one receives
     * the new closeTime through its start intent instead of the value arriving at an
     * already-running service.
     */
    public void stopMusic(long selectLong) {

        intent = new Intent(getContext(), MusicCloseService.class);
        intent.putExtra("closeTime", selectLong);
        getContext().stopService(intent);
        getContext().startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.check_no:
                position = 0;
                check(position);
                savePosition(position);
                // The timer may have been set on an earlier visit of this page (each choice pops
                // it), so the service is stopped by its class, not by this page's intent.
                getContext().stopService(new Intent(getContext(), MusicCloseService.class));
                pop();
                break;
            case R.id.check_10:
                position = 1;
                check(position);
                savePosition(position);
                // 10 minutes is 600,000 ms; the other cases scale the same way, for example 90
                // minutes is 5,400,000 ms.
                stopMusic(1000 * 60 * 10);
                pop();
                break;
            case R.id.check_20:
                position = 2;
                check(position);
                savePosition(position);
                stopMusic(1000 * 60 * 20);
                pop();
                break;
            case R.id.check_30:
                position = 3;
                check(position);
                savePosition(position);
                stopMusic(1000 * 60 * 30);
                pop();
                break;

            case R.id.check_60:
                position = 4;
                savePosition(position);
                check(position);
                stopMusic(1000 * 60 * 60);
                pop();
                break;
            case R.id.check_90:
                position = 5;
                check(position);
                savePosition(position);
                stopMusic(1000 * 60 * 90);
                pop();
                break;
            // This case only saves and marks the option. No timer starts and the page stays open
            // until the user confirms in the picker, whose listener starts the service and pops.
            case R.id.check_custom:
                position = 6;
                savePosition(position);
                check(position);
                //自定义时间设置
                pvTime.show();
                break;
        }

    }

    /**
     * Persists the option index. For the custom option it also reads the hour and minute saved by
     * the last confirmed custom time, where -1 means none yet, and presets the picker to them
     * before it is shown. These reads see the committed file, not this editor's pending put.
     */
    private void savePosition(int position) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("position", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("position", position);
        //如果是自定义时间
        if (position == 6) {
            int hour = sharedPreferences.getInt("hour", -1);
            int min = sharedPreferences.getInt("min", -1);
            if (hour != -1 && min != -1) {
                selectedDate.set(2018, 1, 1, hour, min);
                pvTime.setDate(selectedDate);
            }
        }
        editor.commit();
    }


    /**
     * 切换不同选项进行不同的显示
     */
    private void check(int position) {
        // Rebuilt on each call. Index i of the list corresponds to option index i, and any
        // position outside 0 to 6 hides every marker.
        List<ImageView> imageViewList = new ArrayList<>();
        imageViewList.add(check_1);
        imageViewList.add(check_2);
        imageViewList.add(check_3);
        imageViewList.add(check_4);
        imageViewList.add(check_5);
        imageViewList.add(check_6);
        imageViewList.add(check_7);
        for (int i = 0; i < imageViewList.size(); i++) {
            if (position == i) {
                imageViewList.get(i).setVisibility(View.VISIBLE);
            } else {
                imageViewList.get(i).setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
