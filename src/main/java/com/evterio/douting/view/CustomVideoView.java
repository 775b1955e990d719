package com.evterio.douting.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The splash video. It fills the space it is given, whatever the video's own size, so the splash
 * covers the screen without black bars.
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    /**
     * Sets the video and starts it; the caller's listeners hear when it is prepared and done.
     */
    public void playVideo(Uri uri) {
        setVideoURI(uri);
        start();
    }
}
