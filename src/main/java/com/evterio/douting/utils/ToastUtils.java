package com.evterio.douting.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.evterio.douting.application.FMApplication;

/**
 * Short toasts on the application context. Call on the main thread.
 */
public class ToastUtils {

    public static void show(int resId) {
        show(FMApplication.getInstance().getString(resId));
    }

    public static void show(String text) {
        Toast.makeText(FMApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A short toast in the middle of the screen.
     */
    public static void ShowCenterToast(Context context, String text) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
