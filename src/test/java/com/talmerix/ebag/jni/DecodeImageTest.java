/*
 * Starts a decoder session with a fixed host, port, text argument and geometry, then checks three
 * things: the frame size follows that geometry, the log names the host and port but never the
 * fourth argument's text, and frame data stops once the session is stopped.
 */
package com.talmerix.ebag.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecodeImageTest {

    @Test
    public void framesFollowTheStartedGeometryUntilStop() {
        DecodeImage rdesk = new DecodeImage();
        // The frame buffer holds 1 << 20 = 1,048,576 bytes, which is enough for the 960,000 bytes
        // expected below.
        byte[] frame = new byte[1 << 20], log = new byte[1024];
        assertEquals(0, rdesk.nativeStart(1, "127.0.0.1", 5900, "secret", 800, 600, 16, 6));
        // 800 × 600 pixels at two bytes each gives 960,000, which pairs the 16 passed to
        // nativeStart with two bytes per pixel.
        assertEquals(800 * 600 * 2, rdesk.nativeGetScrnData(frame));
        // nativeGetLog's return value serves as the byte count to decode, so it must not exceed
        // the 1024-byte log buffer.
        String text = new String(log, 0, rdesk.nativeGetLog(log));
        assertTrue(text.contains("127.0.0.1:5900"));
        assertFalse(text.contains("secret"));
        assertEquals(0, rdesk.nativeStop(1));
        assertEquals(0, rdesk.nativeGetScrnData(frame));
    }
}
