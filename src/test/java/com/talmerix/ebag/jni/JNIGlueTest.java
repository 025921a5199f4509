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
    private final JNIGlue glue = new JNIGlue((id, args) -> shown.add(id + " " + String.join(" ", args)));

    @Test
    public void pipelineReportsToTheCallersShowMessage() {
        assertTrue(glue.GstNativeInit("videotestsrc ! fakesink", 0));
        assertTrue(glue.GstNativeSurfaceInit(new Object()));
        glue.GstNativeSurfaceFinalize();
        glue.GstNativeFinalize();
        assertEquals(List.of("1 PLAYING videotestsrc ! fakesink"), shown);
    }
}
