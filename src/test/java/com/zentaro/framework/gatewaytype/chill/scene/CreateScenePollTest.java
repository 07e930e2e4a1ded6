/*
 * Feeds one final poll answer to CreateScenePollCallback and checks that it reports the scene to
 * the listener and cancels the timer it was given. The callback takes an in-progress code, a
 * completed code, the result listener, a scene number and the timer.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;

/** Polling a scene creation ends with the gateway's final answer. */
public class CreateScenePollTest {
    @Test
    public void theCompletedAnswerReportsTheSceneAndEndsThePollTimer() {
        Timer timer = new Timer();
        List<Integer> scenes = new ArrayList<>();
        // The scene number 3 given here matches the scene byte in the answer below.
        CreateScenePollCallback poll = new CreateScenePollCallback(null, ResponseCodeType.IN_PROGRESS,
                ResponseCodeType.COMPLETED, (response, scene) -> scenes.add(scene), null, 3, timer);
        // COMPLETED, CREATE_SCENE, single DALI group 2, scene 3: as the gateway answers the poll.
        poll.MethodToCallback(new IOResponse(), new ControlPayloadResponse(new byte[] {0x06, 14, 1, 2, 0, 0, 3, (byte) 0xFF}));
        // The listener ran once, during MethodToCallback, with scene 3.
        assertEquals(3, (int) scenes.get(0));
        // Timer.schedule throws IllegalStateException once a timer is cancelled, so this shows the
        // callback cancelled the poll timer.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() { }
        }, 1000));
    }
}
