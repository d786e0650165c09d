/*
 * Turns a past timestamp in milliseconds into a short relative label, choosing the form by whole
 * minutes elapsed on the current clock.
 */
package com.solvizo.jml.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 发表时间：1分钟内为"刚刚"，1小时内为"N分钟前"，1天内为"N小时前"，更早为"MM-dd HH:mm"
     */
    public static String getTimes(long millis) {
        // Integer division truncates, so 119 seconds ago counts as 1 minute; a timestamp in the
        // future gives a negative count and takes the first branch.
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Hours truncate too: 150 minutes gives 2.
            return minutes / 60 + "小时前";
        }
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
    }
}
