package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date text for the UI, analytics and the failure reports. Times are epoch milliseconds.
 */
public class DateUtils {

    public static String format(TimeZone timeZone, String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(new Date(time));
    }

    public static String format(String pattern, long time) {
        return format(TimeZone.getDefault(), pattern, time);
    }

    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static boolean isSameYear(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }

    public static String currentTime() {
        return formatDateTime(System.currentTimeMillis());
    }

    /**
     * The device clock in the given zone, with the zone's offset.
     */
    public static String formatTime(TimeZone timeZone) {
        return format(timeZone, "yyyy-MM-dd HH:mm:ss Z", System.currentTimeMillis());
    }

    /**
     * An HTTP Date header (RFC 1123, GMT) in the same form as formatTime; the header as it is when
     * it cannot be parsed, and "" when there is none.
     */
    public static String formatServerTime(String httpDate) {
        if (httpDate == null || httpDate.isEmpty()) {
            return "";
        }
        try {
            SimpleDateFormat parser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            return format(TimeZone.getTimeZone("GMT"), "yyyy-MM-dd HH:mm:ss Z", parser.parse(httpDate).getTime());
        } catch (Exception e) {
            return httpDate;
        }
    }
}
