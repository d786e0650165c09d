/*
 * Launches the app as a device would, following the launcher intent through each Activity it
 * starts. Each screen is created and is then either destroyed, if it finished during onCreate, or
 * carried to visible. This goes on until idling starts no further screen. The loop then prints the
 * texts and hints of the last visible screen and draws its decor view into
 * target/start-screen.png. Native graphics mode makes that drawing produce real pixels.
 */
package com.solvizo.jml;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start command (not part of the test run): starts the stand-in server, launches the manifest's
 * launcher Activity, follows the Activities it starts, prints the screen that stays and writes
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starts the local server and sets the jml.server address before the app's network code
        // can read it.
        AppTestSupport.startServer();
        System.out.println("server: " + System.getProperty("jml.server"));
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The loop ends once an idle pass leaves no started Activity waiting.
        while (intent != null) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .create();
            // As on Android, an Activity that finishes in onCreate is destroyed without being shown.
            if (controller.get().isFinishing()) {
                controller.destroy();
            } else {
                // Only screens that stay become `activity`. They go through start, resume and
                // visible, so their decor view is attached and laid out before it is printed and
                // drawn.
                activity = controller.start().postCreate(null).resume().visible().get();
            }
            // Runs posted main-thread work, such as a delayed start of the next screen, before
            // looking for the next intent.
            AppTestSupport.idle();
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // followed once.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("screen: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        print(decor);
        // The bitmap takes the laid-out size of the decor view.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // isShown is false for a view under any hidden ancestor, so a hidden subtree is skipped as
        // a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view's text wins over its hint, and a hint is printed only for an EditText that is
            // empty.
            if (text.getText().length() > 0) {
                System.out.println("  text: " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  hint: " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
