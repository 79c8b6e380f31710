/*
 * A latch: threads block in waiting until another thread calls inform, which sets the flag and
 * wakes all of them; reset clears the flag so the latch can be reused. Because the flag is read
 * and written under the same lock, an inform that comes before waiting is still seen.
 */
package evribex.sms.client.impl;

/**
 * 
 * 通知器。<br />
 * 
 */
public class Notifier {

    /**
     * 标志
     */
    private boolean on = false;

    /**
     * 构造方法。
     */
    public Notifier() {
        super();
    }

    /**
     * 重置信号量。
     */
    public synchronized void reset() {
        on = false;
    }

    /**
     * 通知。
     */
    public synchronized void inform() {
        on = true;
        notifyAll();
    }

    /**
     * 等待。
     *
     * @return 一直等到通知后返回。
     */
    public boolean waiting() {
        return waiting(0);
    }

    /**
     * 等待。
     *
     * @param timeout
     *            超时时间（毫秒）。
     *
     * @return 超时或通知前返回。
     */
    public synchronized boolean waiting(long timeout) {
        // The flag is checked once, not in a loop, so a timeout, an early wake or an interrupt
        // returns the flag's current value, which is false if inform has not run; an interrupt
        // leaves the thread's interrupt status set.
        if (on) {
            return true;
        }
        try {
            // A zero or negative timeout means waiting with no limit.
            if (timeout <= 0) {
                wait();
            } else {
                wait(timeout);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Throwable e) {
        }
        return on;
    }

}
