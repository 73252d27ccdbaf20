/*
 * Date helpers over epoch milliseconds in the device's default time zone. Each method builds its
 * own Calendar or SimpleDateFormat per call, so no formatter is shared between threads. The month
 * helpers move a timestamp to the first or last day of its own, the previous or the next month
 * while keeping its time of day. The day helpers find local midnight by zeroing Calendar fields,
 * subtracting elapsed time, or formatting to yyyy-MM-dd and parsing back. The rest format
 * timestamps, extract year and month, count days in a month and parse short duration strings.
 */
package com.belvovia.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 描     述: 工具类
 */
public class TimeUtils {
    public static long getFirstDayInCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Only the day changes, so the result keeps the current hour, minute, second and
        // millisecond.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static long getFirstDayInNextMonth(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        // The month is added before the day is set; from the 31st the add clamps to the next
        // month's last day, then the day becomes 1, so no month is skipped.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return getFirstDayInMonth(calendar.getTimeInMillis());
    }

    public static long getFirstDayInPreMonth(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return getFirstDayInMonth(calendar.getTimeInMillis());
    }

    public static long getFirstDayInMonth(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static long getMaxDayInNextMonth(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.add(Calendar.MONTH, 1);
        // The maximum is read after the month moves, so it belongs to the target month, for
        // example 28 or 29 for February; the time of day is unchanged.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    public static long getMaxDayInPreMonth(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    public static long getMaxDayInMonth(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }


    /**
     * The Long is unboxed here, so a null timestamp throws.
     */
    public static int getDayCountByMonth(Long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 to get 1..12 for the switch.
        int month = calendar.get(Calendar.MONTH) + 1;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400; so 1900
                // gives 28 and 2000 gives 29.
                if ((currentYear % 4 == 0 && currentYear % 100 != 0) || (currentYear % 400 == 0)) {
                    return 29;
                } else {
                    return 28;
                }
            default:
                return 0;
        }
    }

    public static int getYear(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static long getDayCurrentBeginTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = dateFormat.format(System.currentTimeMillis());
        long time = 0l;
        try {
            // Formatting to a date-only string and parsing it back drops the time and yields local
            // midnight today; a parse failure leaves 0.
            time = dateFormat.parse(format).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * 格式化为 yyyy-MM-dd
     */
    public static String formatDayTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(time);
    }
    /**
     * 格式化为 yyyy/MM/dd
     */
    public static String formatDayTime(int time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // SimpleDateFormat.format treats the boxed Integer as epoch milliseconds; this overload
        // uses slashes instead of dashes.
        return sdf.format(time);
    }
    /**
     * 格式化日期时间，包括毫秒
     */

    public static String formatDetailTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return sdf.format(time);
    }

    /**
     * 获取指定时间当天零点的毫秒值
     */
    public static long getDayBeginTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long value = 0l;
        try {
            // Same format-and-parse round trip as getDayCurrentBeginTime, applied to any
            // timestamp; 0 on parse failure.
            value = dateFormat.parse(dateFormat.format(time)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static long getTodayStartTime() {
        Calendar calendar = Calendar.getInstance();
        // Zeroing all four time fields gives local midnight, while the date fields stay on today.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    public static Long getDayBeginTimestamp() {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Hours, minutes, seconds and milliseconds are subtracted, so 10:15:30.250
        // becomes 00:00:00.000. 23 × 3600000 is 82,800,000, which fits in an int.
        Date beginOfDate = new Date(date.getTime()
                - calendar.get(Calendar.HOUR_OF_DAY) * 3600000
                - calendar.get(Calendar.MINUTE) * 60000
                - calendar.get(Calendar.SECOND) * 1000
                - calendar.get(Calendar.MILLISECOND));
        return beginOfDate.getTime();

    }


    /**
     * 获取当前日期格式
     */
    public static String getCurrentDateFormat() {
        Date date = new Date();
        // Hyphens separate the time parts instead of colons, with a space before the milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss SSS");
        String currentDate = simpleDateFormat.format(date);
        return currentDate;
    }

    /**
     * 获取当前日期日格式
     */
    public static String getCurrentDateFormatDay() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = simpleDateFormat.format(date);
        return currentDate;
    }

    //获取今天零点的秒数
    public static long getTodayBeginSecond() {
        // Midnight in milliseconds divided by 1000 gives whole seconds; if the parse failed, 0 is
        // divided and 0 is returned.
        long second = getDayBeginTime(System.currentTimeMillis()) / 1000;
        return second;
    }

    public static Boolean isToday(long timestamp) {
        Boolean bool = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        //日期格式化
        try {
            Date today = format.parse(format.format(new Date(timestamp)));
            Date tomday = format.parse(format.format(new Date()));
            long firstTime = today.getTime();
            long lastTime = tomday.getTime();
            // Both values are local midnights, so they are equal only for a timestamp from today.
            // A parse failure leaves the result false.
            if (firstTime == lastTime) {
                bool = true;
            } else {
                bool = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return bool;
    }

    /**
     * 将以 min 或 s 结尾的时间字符串转换成秒
     *
     * @param time 时间字符串
     * @return 秒数
     */
    public static int getTimeByStr(String time) {
        int sec = 0;
        try {
            if (time.toLowerCase().endsWith("s")) {
                // Example: "90s" gives 90 and "2min" gives 120. Text that does not parse once the
                // suffix is removed, such as "10mins" or "1.5min", is caught and leaves 0, as does
                // any other suffix.
                sec = Integer.parseInt(time.replace("s", ""));
            } else if (time.toLowerCase().endsWith("min")) {
                sec = 60 * Integer.parseInt(time.replace("min", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sec;

    }





}
