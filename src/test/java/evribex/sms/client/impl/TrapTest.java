/*
 * With sync set, a release made before any acquire must be kept, so the later acquire(5000)
 * returns that object at once instead of waiting.
 */
package evribex.sms.client.impl;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrapTest {

    @Test
    public void ackReleasedBeforeAcquireIsNotLost() {
        Trap trap = new Trap();
        trap.sync = true;
        Object ack = new Object();
        assertTrue(trap.release(ack));
        long start = System.currentTimeMillis();
        assertSame(ack, trap.acquire(5000));
        assertTrue(System.currentTimeMillis() - start < 1000);
    }
}
