/*
 * Formats dates with the device's default time zone and locale. A new SimpleDateFormat is built on
 * every call, so no formatter state is shared between threads.
 */
package com.galbemex.syoa.activity.patrollines.map;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式
 */
public class DateUtils {

    /** 今天，如 2024-01-09 */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** 轨迹服务推送的秒数时间，如 2024-01-09 14:07:09 */
    public static String getDate(int seconds) {
        // Multiplying by 1000L makes the product a long. For example, 1,700,000,000 seconds times
        // 1000 would overflow an int.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000L));
    }
}
