/*
 * Robolectric tests drive the launched activity through button clicks, key presses and lifecycle
 * steps, then read the results back from the activity's own Camera and from the resource ids that
 * view backgrounds were inflated from. launch() runs before every test and fills the shared
 * fields, so each test starts from a freshly set-up activity with the flash off. Checks that
 * involve the SOS blinking poll with await(), because the blinking runs on a separate thread.
 * awaitSosEnd() then makes sure that thread has ended before the final state is asserted.
 */
package com.quavanor.flashlight;

import static com.quavanor.flashlight.StartTest.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so that the lifecycle test can pause, resume and destroy the same activity the other
     * fields point into.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private Camera camera;
    private View light;
    private View sos;

    @Before
    public void launch() throws Exception {
        controller = StartTest.launcher().setup();
        activity = controller.get();
        // Read from the activity's private field, so assertions and shadowOf(camera) see the
        // camera the activity itself configures and releases.
        camera = ReflectionHelpers.getField(activity, "camera");
        light = activity.findViewById(R.id.button1);
        sos = activity.findViewById(R.id.button2);
    }

    /**
     * Asks the camera for its parameters on every call, so it reflects the latest flash mode the
     * activity has set.
     */
    private String flash() {
        return camera.getParameters().getFlashMode();
    }

    /**
     * Resource id that the pilot image's background was created from, read through
     * StartTest.background.
     */
    private int image() {
        return background(activity.findViewById(R.id.image));
    }

    /** Waits, running what SosThread posts to the main looper, until the flash and image match. */
    private void await(String mode, int image) throws InterruptedException {
        // Deadline is 5000 ms with a 5 ms sleep in the update clause, so the first check runs at
        // once. Both the flash and the image must match in the same pass; a pass where only one
        // has switched keeps waiting.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            // Runs the queued main-looper tasks; without it, changes posted while this thread
            // loops would never be applied.
            shadowOf(Looper.getMainLooper()).idle();
            if (mode.equals(flash()) && image() == image) {
                return;
            }
        }
        // Reached only after 5 s with no match; the message names just the mode, even when it was
        // the image that never matched.
        fail("the flash never became " + mode);
    }

    /**
     * Finds every live SosThread, joins each for up to 5 s and asserts it ended. With no such
     * thread it passes without checking anything.
     */
    private static void awaitSosEnd() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MainActivity.SosThread) {
                thread.join(5000);
                assertFalse("SOS still blinks", thread.isAlive());
            }
        }
    }

    @Test
    public void lightButtonTurnsTheTorchOnAndOff() {
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash());
        assertEquals(R.drawable.light_open, background(light));
        assertEquals(R.drawable.pilot_open, image());
        SurfaceView preview = activity.findViewById(R.id.sfPreview);
        // Shows the camera previews into the sfPreview surface's holder, not just that the torch
        // mode was set.
        assertSame(preview.getHolder(), shadowOf(camera).getPreviewDisplay());

        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash());
        assertEquals(R.drawable.light_close, background(light));
        assertEquals(R.drawable.pilot_close, image());
    }

    @Test
    public void sosBlinksTheFlashAndImageUntilTappedAgain() throws Exception {
        sos.performClick();
        assertEquals(R.drawable.flash_open, background(sos));
        // Waiting for on, then off, then on again proves the flash cycles rather than merely
        // switching on once.
        await(Camera.Parameters.FLASH_MODE_TORCH, R.drawable.pilot_open);
        await(Camera.Parameters.FLASH_MODE_OFF, R.drawable.pilot_close);
        await(Camera.Parameters.FLASH_MODE_TORCH, R.drawable.pilot_open);

        sos.performClick();
        assertEquals(R.drawable.flash_close, background(sos));
        awaitSosEnd();
        // Checked only after the thread has ended, so a late blink step cannot flip the mode after
        // the assertion.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash());
    }

    @Test
    public void lightButtonStopsSosAndKeepsTheTorchOn() throws Exception {
        // The torch is already on when SOS starts; tapping light again must stop SOS yet leave the
        // torch on.
        light.performClick();
        sos.performClick();
        await(Camera.Parameters.FLASH_MODE_TORCH, R.drawable.pilot_open);

        light.performClick();
        assertEquals(R.drawable.flash_close, background(sos));
        assertEquals(R.drawable.light_open, background(light));
        awaitSosEnd();
        // Runs anything the ended thread posted last, so the torch and image checks see the
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash());
        assertEquals(R.drawable.pilot_open, image());
    }

    @Test
    public void firstBackWarnsAndSecondExits() {
        // The first back press is consumed (true) and only shows the toast. The volume key returns
        // false, so the activity passes it on.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(activity.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));

        // An immediate second press releases the camera, finishes the activity and kills the
        // process, which ShadowProcess records.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void adBarShowsOnceTheAdHasShown() throws Exception {
        // Created only, not started, so the ad bar is still invisible while the AdView is already
        // its first child.
        ActivityController<? extends Activity> created = StartTest.launcher().create();
        ViewGroup ads = created.get().findViewById(R.id.ads);
        assertEquals(View.INVISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        created.start().resume().visible();
        // Once visible() attaches the window, the AdView reports ready and shown; idling lets the
        // posted visibility change run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ads.getVisibility());
    }

    @Test
    public void pauseResumeAndDestroyStopSosAndReleaseTheCamera() throws Exception {
        sos.performClick();
        // Pausing while SOS blinks, resuming, then tearing down fully must still release the
        // camera and end the blinking thread.
        controller.pause().resume().pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        awaitSosEnd();
    }
}
