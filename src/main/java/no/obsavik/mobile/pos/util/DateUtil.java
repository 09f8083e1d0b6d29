/*
 * Parses and formats java.util.Date values with SimpleDateFormat patterns named by the constants
 * below, and pads short clock-time strings to four digits. Each call builds a new
 * SimpleDateFormat, so no formatter instance is shared between calls or threads. Parse failures
 * are rethrown as IllegalArgumentException wrapping the ParseException.
 */
package no.obsavik.mobile.pos.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DateUtil {

    public static final String HHmm = new String("HHmm");
    public static final String HH_mm = new String("HH:mm");
    public static final String HHmmss = new String("HHmmss");
    public static final String HH_mm_ss = new String("HH:mm:ss");

    public static final String yyyy = new String("yyyy");
    public static final String yyyyMM = new String("yyyyMM");
    public static final String yyyyMMdd = new String("yyyyMMdd");
    public static final String yyyy_MM_dd = new String("yyyy.MM.dd");
    public static final String dd_MM_yyyy = new String("dd/MM/yyyy");
    public static final String yyyyMMddHHmm = new String("yyyyMMddHHmm");
    public static final String yyyyMMddHHmmss = new String("yyyyMMddHHmmss");
    public static final String yyyyMMddHHmmssSSS = new String("yyyyMMddHHmmssSSS");

    /**
     * Blank or null input returns null rather than throwing; SimpleDateFormat is lenient by
     * default, so out-of-range fields roll over instead of failing.
     */
    public static Date parse(String s, String pattern) {
        if (StringUtils.isBlank(s)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Zero is treated like null. The number becomes text through String.valueOf, so it never
     * carries leading zeros.
     */
    public static Date parse(Integer integer, String pattern) {
        if (integer == null || integer == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(String.valueOf(integer));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Date parse(Long l, String pattern) {
        if (l == null || l == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(String.valueOf(l));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Left-pads an hour-minute string to four characters: "930" gives "0930", "45" gives "0045"
     * and "5" gives "0005"; an empty string or one longer than four gives "0000".
     */
    public static String formatTime(String time) {
        String h = "00";
        String m = "00";

        if (time.length() == 4) {
            h = time.substring(0, 2);
            m = time.substring(2, 4);
        } else if (time.length() == 3) {
            h = "0" + time.substring(0, 1);
            m = time.substring(1, 3);
        } else if (time.length() == 2) {
            h = "00";
            m = time.substring(0, 2);
        } else if (time.length() == 1) {
            h = "00";
            m = "0" + time.substring(0, 1);
        }

        return h + m;
    }

}
