package com.melnedex.classifieds.host;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.database.model.Ad;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host for the README's start command (not part of the test run): starts the stand-in server,
 * SplashActivity as the launcher would, follows it to MainActivity, waits for the home feed and writes a PNG
 * of the screen to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppHost extends AppHarness {
    @Test
    public void run() throws Exception {
        System.out.println("Stand-in API server: " + server.apiUrl());
        MainActivity main = startApp();
        waitUntil("the home feed", () -> Ad.getAllAds().size() > 0);
        for (int i = 0; i < 100; i++) { // let the pictures arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File(System.getProperty("host.png", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity shows " + Ad.getAllAds().size() + " ads; screen written to " + png.getAbsolutePath());
    }
}
