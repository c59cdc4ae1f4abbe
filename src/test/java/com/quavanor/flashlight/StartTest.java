/*
 * Holds the launch and background-reading helpers that MainActivityTest imports, plus one test of
 * the first screen. launcher() returns an unstarted controller, so each caller decides how far to
 * drive the lifecycle: setup() for a running activity, create() to inspect it before it is shown.
 * background() turns a view's background into the drawable resource id it was inflated from, which
 * both test classes compare with R.drawable ids.
 */
package com.quavanor.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: opens the activity that the manifest's launcher intent names, as a phone's launcher
 * does, checks what its screen shows and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Resolves the class from the launch intent's component instead of naming MainActivity, so a
     * change of launcher in the manifest is followed. With no launcher entry, the intent is null
     * and this throws.
     */
    static ActivityController<? extends Activity> launcher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        // asSubclass throws ClassCastException if the named component is not an Activity.
        return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent);
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Expects the view's top at the display height times share, truncated by the int cast; for
     * example, a display 800 px tall with share 0.35 expects a top of 280.
     */
    private static void assertShows(Activity activity, int id, int drawable, float share) {
        View view = activity.findViewById(id);
        assertEquals(drawable, background(view));
        assertEquals((int) (activity.getWindowManager().getDefaultDisplay().getHeight() * share), view.getTop());
    }

    @Test
    public void startsFullScreenWithTheFlashOff() throws Exception {
        Activity activity = launcher().setup().get();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        // Preview is already running and the flash is off before any tap.
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertShows(activity, R.id.image, R.drawable.pilot_close, 0.22f);
        assertShows(activity, R.id.button1, R.drawable.light_close, 0.53f);
        assertShows(activity, R.id.button2, R.drawable.flash_close, 0.35f);

        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view as laid out by setup(); the NATIVE graphics mode on the class
        // is what makes draw() render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; if the target folder does not exist, FileOutputStream
        // throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
