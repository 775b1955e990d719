/*
 * A SeekBar that draws a "elapsed/total" time label over itself, placed horizontally to follow the
 * thumb and centered vertically. The elapsed value is the progress plus the magnitude of the
 * offset set through setMix. Both parts are formatted with DateUtil.formatTime, and when the max
 * is Integer.MAX_VALUE the total shows as 00:00. The paint is set up once in the constructor, and
 * the label is recomputed on each onDraw.
 */
package com.evterio.douting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.evterio.douting.R;
import com.evterio.douting.utils.DateUtil;

public class TextThumbSeekBar extends SeekBar {

  private int mSeekBarMin = 0;//seekbar最小值
  private TextPaint mTextPaint;//画笔
  /**
   * Thumb width in pixels, used in onDraw to keep the label within the thumb's travel.
   */
  private int mThumbSize = getResources().getDimensionPixelSize(R.dimen.seekbar_width);



  public TextThumbSeekBar(Context context) {
    this(context, null);
  }

  public TextThumbSeekBar(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.seekBarStyle);
  }

  public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    mTextPaint = new TextPaint();
    mTextPaint.setColor(Color.WHITE);
    mTextPaint.setTextSize(30);
    mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    mTextPaint.setTextAlign(Paint.Align.CENTER);

  }



  @Override
  protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    /*seekbar 左边文字 为进度值 格式化后的时间 */

    int min = mSeekBarMin;
    // Only the magnitude of the offset is used, so -30 and 30 both add 30 to the progress.
    if(mSeekBarMin < 0){
        min *= -1;
    }

    String text = String.valueOf(this.getProgress()+min);//获取进度
    Rect bounds = new Rect();//包围盒
    // Only the height of the bounds is used, for vertical centering, and it is measured from the
    // progress digits rather than from the time label.
    mTextPaint.getTextBounds(text, 0, text.length(), bounds);

    // For scale s the label x is thumbLeft + s*thumbWidth + mThumbSize*(0.5 - s): half a thumb
    // past the start at s=0 and half a thumb before the end at s=1. For example, thumbLeft 20,
    // thumbWidth 600, thumb 40 and s=0.5 give 320.
    int thumbLeft = getPaddingLeft() - getThumbOffset();//起始点位置，即左边距离
    int thumbRight = getPaddingRight() - getThumbOffset();//右边距离
    //滑块移动长度范围
    int thumbWidth = this.getWidth() -thumbLeft - thumbRight;

   //通过当前进度值算出百分比
    final float scale = (float) this.getProgress() / (float) this.getMax();
    //thumbPos 为根据百分比算出的文字横坐标
    float thumbPos = scale * thumbWidth + thumbLeft +  mThumbSize * (0.5f-scale);

    // The baseline sits at mid-height plus half the text height, so the glyphs are roughly
    // centered.
    float drawY = this.getHeight() / 2f + bounds.height() / 2f;

    String text2 = "";
    if(this.getMax() != Integer.MAX_VALUE) {
      text2 = DateUtil.formatTime(this.getProgress() + min) + "/" + DateUtil.formatTime(this.getMax());
    }else {
      if(min == 0) {
        text2 = DateUtil.formatTime(this.getProgress()) + "/00:00";
      }else {
        text2 = DateUtil.formatTime(this.getProgress() + min) + "/00:00";
      }
    }

    // No label is drawn when both parts format to 00:00.
    if(!text2.equals("00:00/00:00")) {
      canvas.drawText(text2, thumbPos, drawY, mTextPaint);
    }
  }

  /**
   * Sets the offset whose magnitude is added to progress for the elapsed time; it takes effect on
   * the next draw.
   */
  public void setMix(int min){
    mSeekBarMin = min;
  }


}
