// Stand-in for PlayerBase's time formatting (com.kk.taurus.playerbase.utils.TimeUtil), which the
// registry doesn't serve: mm:ss, or hh:mm:ss when the duration reaches an hour.
package com.kk.taurus.playerbase.utils;

import java.util.Locale;

public final class TimeUtil {

    public static final String TIME_FORMAT_01 = "%02d:%02d";
    public static final String TIME_FORMAT_02 = "%02d:%02d:%02d";

    private TimeUtil() {
    }

    public static String getFormat(long maxTimeMs) {
        return maxTimeMs >= 3600_000L ? TIME_FORMAT_02 : TIME_FORMAT_01;
    }

    public static String getTime(String format, long timeMs) {
        long seconds = Math.max(timeMs, 0) / 1000;
        if (TIME_FORMAT_02.equals(format)) {
            return String.format(Locale.US, format, seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, format, seconds / 60, seconds % 60);
    }
}
