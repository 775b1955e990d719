/*
 * Centre-crops an image to the target size and then rounds its corners by a radius fixed in pixels
 * at construction. Equality, hash and disk key all include that radius, so the same image with
 * different radii is cached separately.
 */
package com.evterio.douting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that centre-crops an image and rounds its corners.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.evterio.douting.utils.GlideRoundTransform";
    private final int mRadius;

    /**
     * @param radiusDp corner radius in dp
     */
    public GlideRoundTransform(Context context, int radiusDp) {
        // Converts dp to px, rounding to the nearest pixel: 5 dp at density 2.75 gives 13.75 + 0.5
        // = 14.25, cast to 14.
        mRadius = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first puts the rounded corners on the final bitmap's edges rather than on the
        // uncropped source.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is appended to ID, so an 8 px and a 14 px version of one image get different
        // disk entries.
        messageDigest.update((ID + mRadius).getBytes(Charset.forName("UTF-8")));
    }
}
