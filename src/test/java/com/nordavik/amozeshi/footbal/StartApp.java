/*
 * Starts the app's launcher activity under Robolectric on a fixed phone-sized screen. It then
 * builds each activity that the current one starts, until none is pending. Finally it prints the
 * last screen's texts and draws its decor view into target/screen.png, with native graphics mode
 * so the bitmap holds real pixels.
 */
package com.nordavik.amozeshi.footbal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the manifest's launcher activity as Android does, follows the screens the app
 * opens, prints the texts of the screen it ends on and saves it as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is loaded by the name in the launch intent, so the manifest decides
        // which screen opens first.
        Activity screen = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        settle();
        // Each pending start is built and set up in turn; the loop ends when a screen starts
        // nothing more, and the last one built is the one printed and drawn.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.print(texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets the server's answers reach the screen. */
    private static void settle() throws InterruptedException {
        // A hundred rounds of idle and a 20 ms sleep give background answers about two seconds to
        // post to the main looper.
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(20);
        }
    }
}
