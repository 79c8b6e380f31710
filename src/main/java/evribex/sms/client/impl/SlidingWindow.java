/*
 * Limits how many requests are outstanding. Senders call available to wait for room, put records a
 * pending request under its key, and remove clears it when its reply arrives and wakes one waiter.
 * removeAll drains every entry and returns the values. Every access locks the map itself.
 * available does not reserve a slot, so the size is checked again only on the next call.
 */
package evribex.sms.client.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 
 * 发送请求的滑动窗口<br />
 * key -> value
 * 
 */
public class SlidingWindow {

    private HashMap map = new HashMap();
    
    private int windowSize = 8;
    
    public void setWindowSize(int value) {
        windowSize = value;
    }
    
    public int getWindowSize() {
        return windowSize;
    }
    
    public boolean available(long timeout) {
        try {
            // The deadline is computed once, so repeated waits share one budget. For example, with
            // 3000 ms and a wake after 1000 ms, the next wait gets 2000 ms.
            long deadline = System.currentTimeMillis() + timeout;
            synchronized(map) {
            	// Size is rechecked after every wake, because a single notify may be used by
            	// another waiter, or the wait may end early.
            	while (map.size() >= windowSize) {
                    timeout = deadline - System.currentTimeMillis();
                    // With a zero or negative timeout, this returns false at once when the window
                    // is full, but true when there is room.
                    if (timeout <= 0) {
                        return false;
                    }
                    map.wait(timeout);
                }
                return true;
            }
        } catch (InterruptedException e) {
            // An interrupt is reported as no room, with the thread's interrupt status kept.
            Thread.currentThread().interrupt();
            return false;
        } catch (Exception e) {
            // Any other exception is reported as no room.
            return false;
        }
    }
    
    /**
     * 加入一个值。
     *
     * 如果序列号为空，则不加入。
     *
     * @param key 键。
     * @param value 值。
     */
    public void put(Object key, Object value) {
        if (key != null) {
            synchronized(map) {
                // A duplicate key replaces the old value without using another slot.
                map.put(key, value);
            }
        }
    }

    /**
     * 根据键删除一个值。
     *
     * @param key 键。
     *
     * @return 值。
     */
    public Object remove(Object key) {
        if (key == null) {
            return null;
        }
        Object value;
        synchronized(map) {
            value = map.remove(key);
            // Notifies only when something was actually removed, since only then does room appear;
            // one waiter is woken per removal.
            if (value != null) {
                map.notify();
            }
        }
        return value;
    }
    
    /**
     * 删除所有的值。
     *
     * @return 删除的值列表。
     */
    public Collection removeAll() {
        ArrayList list;
        synchronized(map) {
            list = new ArrayList(map.values());
            map.clear();
            // Every slot is now free, so every waiter is woken.
            map.notifyAll();
        }
        return list;
    }

}
