package cn.aldevia.workgo.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    /**
     * 秒级时间戳转日期字符串, format为空时用yyyy-MM-dd HH:mm:ss
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (TextUtils.isEmpty(format)) {
            format = DEFAULT_FORMAT;
        }
        return new SimpleDateFormat(format).format(new Date(Long.valueOf(seconds) * 1000));
    }

    /**
     * yyyy-MM-dd HH:mm:ss转Date, 格式不符时返回null
     */
    public static Date StrToDate(String str) {
        try {
            return new SimpleDateFormat(DEFAULT_FORMAT).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 两个日期相差的天数(按日历日)
     */
    public static int getGapCount(Date startDate, Date endDate) {
        return Math.round((dayStart(endDate) - dayStart(startDate)) / (24 * 60 * 60 * 1000f));
    }

    private static long dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
