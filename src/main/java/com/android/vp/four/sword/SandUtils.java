/*
 * Formats a count of seconds as a zero-padded clock for the connected-time text.
 */
package com.android.vp.four.sword;

import java.util.Locale;

public class SandUtils {

    /**
     * Seconds as HH:MM:SS, e.g. 3725 gives "01:02:05".
     */
    public static String timeConversion(long seconds) {
        // Hours do not wrap: 360000 gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
