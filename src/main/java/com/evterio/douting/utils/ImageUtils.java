package com.evterio.douting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image helpers: smiley images, blocking downloads and the blurred header backgrounds.
 */
public class ImageUtils {

    /**
     * The image of a smiley code such as "[微笑]", as an address Glide loads: the PNG of that
     * name in the app's assets folder "smiley".
     */
    public static String getImgsForSmiley(Context context, String code) {
        String name = code;
        if (name.startsWith("[") && name.endsWith("]")) {
            name = name.substring(1, name.length() - 1);
        }
        return "file:///android_asset/smiley/" + name + ".png";
    }

    /**
     * Downloads and decodes an image. Blocks: call it off the main thread.
     *
     * @throws IOException when the download fails or the data is not an image
     */
    public static Bitmap getImage(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A blurred copy of the bitmap (a box blur across and then down, each pixel the mean of the
     * 2 * radius + 1 pixels around it). The source is left as it is.
     */
    public static Bitmap fastblur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurRows(pixels, turned, w, h, radius);
        blurRows(turned, pixels, h, w, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each row of in (w wide, h high) and writes it as a column of out (h wide), so that a
     * second call blurs the columns and turns the image back.
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int size = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (a / size) << 24 | (red / size) << 16 | (green / size) << 8 | blue / size;
                int pOut = in[row + Math.max(x - r, 0)];
                int pIn = in[row + Math.min(x + r + 1, w - 1)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                green += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                blue += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
