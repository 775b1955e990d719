package com.evterio.douting.application;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.NineGridView;

/**
 * The application: keeps itself as the app-wide Context (toasts, preferences, files) and sets
 * the image loader of the photo grids (NineGridView) to Glide.
 */
public class FMApplication extends Application {
    private static FMApplication sInstance;

    public static FMApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        NineGridView.setImageLoader(new NineGridView.ImageLoader() {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, String url) {
                Glide.with(context).load(url).into(imageView);
            }
        });
    }
}
