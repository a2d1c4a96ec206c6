package app.device;

import java.util.Calendar;

public final class Clock {

    /**
     * The start of today, local time, in epoch milliseconds.
     */
    public static long getDayStartTime() {
        // Uses the device's default time zone, so the result moves when that zone changes.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
