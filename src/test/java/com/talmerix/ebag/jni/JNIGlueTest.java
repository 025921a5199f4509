/*
 * Drives JNIGlue with a callback that records each shown message as its id followed by its
 * space-joined arguments, then compares the recorded list. The tests cover a full pipeline life,
 * captured frames fed through an appsrc pipeline, and a quit call with no earlier init.
 */
package com.talmerix.ebag.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JNIGlueTest {

    private final List<String> shown = new ArrayList<>();
    /**
     * Each test method gets a new instance, so shown starts empty for every test.
     */
    private final JNIGlue glue = new JNIGlue((id, args) -> shown.add(id + " " + String.join(" ", args)));

    @Test
    public void pipelineReportsToTheCallersShowMessage() {
        assertTrue(glue.GstNativeInit("videotestsrc ! fakesink", 0));
        assertTrue(glue.GstNativeSurfaceInit(new Object()));
        glue.GstNativeSurfaceFinalize();
        glue.GstNativeFinalize();
        assertEquals(List.of("1 PLAYING videotestsrc ! fakesink"), shown);
    }

    @Test
    public void capturedFramesArriveWholeOneAfterAnother() {
        glue.screencapinit();
        glue.GstNativeInit("appsrc caps=video/x-raw-rgb,width=640,height=480 ! fakesink", 0);
        glue.screencapQuit();
        glue.GstNativeFinalize();
        // The first number is 640 × 480 × 4 = 1,228,800. The second is 307,200 pixels × (0x20 +
        // 0x60 + 0xC0 + 0xFF = 575), which gives 176,640,000.
        String frame = "2 1228800 " + 640 * 480 * (0x20 + 0x60 + 0xC0 + 0xFF);
        // The first recorded message is skipped, and exactly two identical frame messages must
        // follow it.
        assertEquals(List.of(frame, frame), shown.subList(1, shown.size()));
    }

    /**
     * Passes only if screencapQuit throws nothing when screencapinit was never called.
     */
    @Test
    public void quitWithoutInitDoesNoHarm() {
        glue.screencapQuit();
    }
}
