/*
 * Runs the app as a fresh install with the local server up and saves what the user would land on.
 * If the main activity starts another activity, the host's services are run and that activity is
 * built from the started intent. The decor view is then drawn into a PNG, and every visible
 * non-empty text is printed depth-first. The fixed 360×640 dp xhdpi screen and native graphics
 * mode make the drawing produce real pixels.
 */
package com.evvetra.symelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvetra.symelix.activity.MainFragActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app in Robolectric as a fresh install with the local server up,
 * opens the screen the app reaches, writes target/start.png and prints that screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.startServer();
        try {
            Activity screen = Robolectric.buildActivity(MainFragActivity.class).setup().get();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // On a fresh install the main activity may hand off at once; the next screen is built
            // from that intent so it gets the same extras.
            if (next != null) {
                host.runServices();
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            View root = screen.getWindow().getDecorView();
            // The bitmap takes the size of the laid-out decor view.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The path is relative to the working directory, and target must already exist.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " (target/start.png)");
            printTexts(root);
        } finally {
            // Stops the server even when setup or drawing fails.
            host.stop();
        }
    }

    private static void printTexts(View v) {
        // Buttons are TextViews too, so their labels are printed as well.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
