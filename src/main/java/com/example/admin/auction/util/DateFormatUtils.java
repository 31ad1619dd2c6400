package com.example.admin.auction.util;

import java.util.Locale;

/**
 * Countdown text.
 */
public class DateFormatUtils {

    /**
     * Remaining milliseconds as hours:minutes:seconds; hours are not wrapped at 24, so 72 hours
     * show as "72:00:00".
     */
    public static String getHours(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
