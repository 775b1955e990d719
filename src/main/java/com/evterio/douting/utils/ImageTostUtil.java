/*
 * Shows a centered toast with a custom view of an icon above, or beside, a text. The last toast is
 * kept in a static field so ToastCancel can hide it.
 */
package com.evterio.douting.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evterio.douting.R;

public class ImageTostUtil {

  private static Toast toast;



  /**
   * Each call inflates a new layout and replaces the stored toast. duration is passed straight to
   * the toast, for example Toast.LENGTH_LONG.
   */
  public static void ToastShow(Context context, int drawableId, String text, int duration) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View layout = inflater.inflate(R.layout.toast_layout, null);
    TextView textToast = (TextView) layout.findViewById(R.id.textToast);

    ImageView toastImg = (ImageView) layout.findViewById(R.id.toastImg);
    toastImg.setImageResource(drawableId);
    textToast.setText(text);

    toast = new Toast(context);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(duration);
    toast.setView(layout);
    toast.show();

  }

  /**
   * An instance method working on the static field, so it cancels only the toast shown most
   * recently by any caller.
   */
  public void ToastCancel() {
    if (toast != null) {
      toast.cancel();
    }
  }
}
