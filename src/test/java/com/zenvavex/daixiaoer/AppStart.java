package com.zenvavex.daixiaoer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenvavex.daixiaoer.base.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would, with Robolectric playing the device: the backend stand-in on a
 * loopback port that the build reserves, the launcher, the start screens
 * running their course to the home screen, whose texts are printed and whose picture is saved under
 * target/screens/. Not a test that CI runs: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void outer() throws Exception {
        run(StartActivity.class, "home");
    }

    @Test
    public void inner() throws Exception {
        run(com.zenvavex.daixiaoer.daixiaoer.base.StartActivity.class, "home-inner");
    }

    private void run(Class<? extends Activity> launcher, String name) throws Exception {
        System.out.println("---- backend: " + Drive.backend().baseUrl() + " ----");
        Activity start = Robolectric.buildActivity(launcher).setup().get();
        Activity home = start;
        while (!home.getClass().getSimpleName().equals("HomeActivity")) {
            Activity from = home;
            Drive.until(() -> shadowOf(from).peekNextStartedActivity() != null);
            home = Drive.next(from);
        }
        Drive.settle();
        Drive.settle();
        View root = home.getWindow().getDecorView();
        System.out.println("---- " + home.getClass().getName() + " shows ----");
        System.out.println(Drive.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- picture: " + file.getAbsolutePath() + " ----");
    }
}
