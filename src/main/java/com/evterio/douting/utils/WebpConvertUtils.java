package com.evterio.douting.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evterio.douting.application.FMApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * WebP photos are converted to JPEG before upload, since the server takes JPEG and PNG.
 */
public class WebpConvertUtils {
    private static final String TAG = "WebpConvertUtils";

    /** True when the file starts with the WebP header: "RIFF", 4 size bytes, "WEBP". */
    public static boolean isWebPFile(String path) {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) != head.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return new String(head, 0, 4).equals("RIFF") && new String(head, 8, 4).equals("WEBP");
    }

    /**
     * Writes the image as a JPEG into the app's cache folder.
     *
     * @return the JPEG's path, or "" when the image cannot be decoded or written
     */
    public static String converWebpFile2Jpeg(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File jpeg = new File(FMApplication.getInstance().getCacheDir(), name + ".jpg");
        try (OutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return jpeg.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "convert " + path, e);
            return "";
        } finally {
            bitmap.recycle();
        }
    }
}
