package com.evterio.douting.utils;

import android.content.Context;
import android.util.Log;

import com.evterio.douting.application.FMApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * The app's folders and small text files, in its external files folder (or its internal one
 * when there is no external storage). Folder paths end in "/", so a file name can be appended.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static String getAppDir() {
        Context context = FMApplication.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    private static String mkdirs(String name) {
        String dir = getAppDir() + name + "/";
        new File(dir).mkdirs();
        return dir;
    }

    /** Where the splash image or video from the server is downloaded. */
    public static String getSplashDir() {
        return mkdirs("splash");
    }

    /** Where downloaded tracks are kept. */
    public static String getMusicDir() {
        return mkdirs("music");
    }

    /** Where cover images are downloaded. */
    public static String getAlbumDir() {
        return mkdirs("album");
    }

    /** The text of the named file in the app folder, "" when it is missing or unreadable. */
    public static String ReadFileToString(String name) {
        File file = new File(getAppDir() + name);
        if (!file.exists()) {
            return "";
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF8);
        } catch (IOException e) {
            Log.e(TAG, "read " + name, e);
            return "";
        }
    }

    /** Replaces the named file in the app folder with the given text. */
    public static void WriteStringToFile(String content, String name) {
        try (OutputStream out = new FileOutputStream(getAppDir() + name)) {
            out.write(content.getBytes(UTF8));
        } catch (IOException e) {
            Log.e(TAG, "write " + name, e);
        }
    }
}
