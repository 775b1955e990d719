package com.evterio.douting.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evterio.douting.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the app started as its host starts it, from the launcher's intent,
 * until the main screen shows; prints what that screen shows and saves it as
 * target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(System.getProperty("douting.link")));
        AppHost.waitFor(20000, () -> AppHost.visibleTexts(main.getWindow().getDecorView()).size() > 8);
        View root = main.getWindow().getDecorView();
        System.out.println("The main screen shows:");
        for (String text : AppHost.visibleTexts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/main.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
