/*
 * Provides the millisecond timestamp of midnight at the start of 1 January 2000, computed once
 * when the class loads.
 */
package evribex.sms.client.impl;

import java.util.Calendar;

public class TimeUtil {

    /**
     * 2000/1/1 00:00:00.000 的毫秒。
     */
    private static long _millis2000_;

    static {
        // getInstance uses the default time zone, so this is local midnight and the value differs
        // between zones. Every field down to milliseconds is set so no part of the current time
        // leaks in.
        Calendar cdr = Calendar.getInstance();
        cdr.set(Calendar.YEAR, 2000);
        cdr.set(Calendar.MONTH, Calendar.JANUARY);
        cdr.set(Calendar.DAY_OF_MONTH, 1);
        cdr.set(Calendar.HOUR_OF_DAY, 0);
        cdr.set(Calendar.MINUTE, 0);
        cdr.set(Calendar.SECOND, 0);
        cdr.set(Calendar.MILLISECOND, 0);
        _millis2000_ = cdr.getTimeInMillis();
    }
    
    /**
     * 获取2000/1/1 00:00:00.000 的毫秒。
     * 
     * @return 2000/1/1 00:00:00.000 的毫秒。
     */
    public static long getMillis2000() {
        return _millis2000_;
    }

}
