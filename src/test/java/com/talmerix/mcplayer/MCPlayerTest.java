/*
 * Launches MCPlayer under Robolectric and follows its private native_private handle through the
 * screen's life. The handle is zero at launch. After Go plays a typed RTSP address, the handle is
 * nonzero and Go is disabled. It returns to zero when the video surface is destroyed, even if the
 * surface was created before playback started.
 */
package com.talmerix.mcplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCPlayerTest {

    /**
     * setupActivity takes the activity through create, start and resume, and each test method
     * builds its own activity.
     */
    private final MCPlayer player = Robolectric.setupActivity(MCPlayer.class);

    private long pipeline() throws Exception {
        // Reflection is needed because the field is private, and renaming it makes
        // getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field f = MCPlayer.class.getDeclaredField("native_private");
        f.setAccessible(true);
        return f.getLong(player);
    }

    /**
     * The address must be set before the click, because the click is what starts playback.
     */
    private void play() {
        ((EditText) player.findViewById(R.id.et_addr)).setText("rtsp://127.0.0.1:8554/cam");
        player.findViewById(R.id.bt_go).performClick();
    }

    @Test
    public void opensThePlayerScreen() throws Exception {
        assertFalse(player.isFinishing());
        assertTrue(player.findViewById(R.id.bt_go).isEnabled());
        assertEquals(0, pipeline());
    }

    @Test
    public void goPlaysTheTypedAddressOnce() throws Exception {
        play();
        assertFalse(player.findViewById(R.id.bt_go).isEnabled());
        assertNotEquals(0, pipeline());
    }

    @Test
    public void surfaceMayComeFirstAndItsEndEndsThePipeline() throws Exception {
        SurfaceView sv = player.findViewById(R.id.surface_video);
        // Takes the first callback registered on the fake holder and throws NoSuchElementException
        // if the activity registered none.
        SurfaceHolder.Callback cb = shadowOf(sv).getFakeSurfaceHolder().getCallbacks().iterator().next();
        // Calling surfaceCreated before play makes the surface exist before any pipeline does.
        cb.surfaceCreated(sv.getHolder());
        play();
        cb.surfaceDestroyed(sv.getHolder());
        assertEquals(0, pipeline());
    }
}
