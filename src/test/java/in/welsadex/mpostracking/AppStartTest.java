/*
 * Starts the app from the launch intent that the package manager resolves for this package, then
 * lets the first activity run its timed step. It then follows the activity that was started and
 * checks that the visible texts include "Activate". Finally it draws the window into a PNG file.
 */
package in.welsadex.mpostracking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import in.welsadex.mpostracking.activities.ActivationActivity;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app from its launcher activity, as the manifest declares it, on a new install: it
 * goes to the activation screen, whose texts are printed and which is saved as
 * target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void startShowsTheActivationScreen() throws Exception {
        // The intent comes from the manifest's launcher entry, so the test follows whichever
        // activity is declared there instead of naming one.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Three seconds of main-looper time run the delayed work the first activity posted, such
        // as its hand-off to the next screen.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        // This asserts that ActivationActivity was started, as on a fresh install with no stored
        // auth details.
        Activity screen = started(splash, ActivationActivity.class);
        View root = screen.getWindow().getDecorView();
        String texts = texts(root);
        System.out.println("First screen: " + screen.getClass().getSimpleName() + "\n" + texts);
        assertTrue(texts, texts.contains("Activate"));

        // The bitmap takes the decor view's laid-out size, and native graphics mode makes the draw
        // produce real pixels; the file path is relative to the working directory.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
