package com.evterio.douting.shadows;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Host part: android-gif-drawable's native decoder can't load on the JVM, so under Robolectric a GIF
 * fails to open as it would with a broken file, and layouts with GifImageView still inflate.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        afd.close();
        throw new IOException("android-gif-drawable has no JVM native library under Robolectric");
    }
}
