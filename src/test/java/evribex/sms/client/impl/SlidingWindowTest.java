/*
 * Checks SlidingWindow with room for 2: holding two entries, available(300) waits the whole 300 ms
 * and returns false; a remove from another thread after 200 ms lets available(5000) return true
 * early, and removeAll gives back the one entry left.
 */
package evribex.sms.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SlidingWindowTest {

    @Test
    public void fullWindowWaitsForRoomUpToTheTimeout() throws Exception {
        SlidingWindow window = new SlidingWindow();
        window.setWindowSize(2);
        window.put(1L, "first");
        window.put(2L, "second");
        long start = System.currentTimeMillis();
        assertFalse(window.available(300));
        assertTrue(System.currentTimeMillis() - start >= 300);

        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            window.remove(1L);
        }).start();
        assertTrue(window.available(5000));
        assertEquals(Arrays.asList("second"), new ArrayList(window.removeAll()));
    }
}
