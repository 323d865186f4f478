/*
 * Static string helpers that validate input (phone numbers, blank text, surrogate characters,
 * punctuation, mixed character classes) and format timestamps, durations and URLs with Joda-Time,
 * plus a count of days between today and a yyyy-MM-dd date.
 */
package com.alretra.learnenglish.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class CommonUtils {

    public static final String TIME_FORMAT = "HH:mm";

    public static final String DATE_TIME_FORMAT = "YY-MM-dd HH:mm";

    public static final String SHORT_DATE_TIME_FORMAT = "MM-dd HH:mm";

    public static boolean isPhoneNumber(String s) {
        String str = "^1[3-9][0-9]{9}$";// 电话号码验证规则
        Pattern pattern = Pattern.compile(str);
        // matches() requires the whole string to fit the pattern: 11 digits, a leading 1 and then
        // a digit from 3 to 9. For example, 13812345678 passes and 12812345678 fails.
        return pattern.matcher(s).matches();
    }

    public static boolean isBlank(String text){
        // True for null, empty, or only whitespace.
        return TextUtils.isEmpty(text) || text.matches("^\\s*$");
    }

    /**
     * Returns true at the first UTF-16 unit in the surrogate range; characters outside the Basic
     * Multilingual Plane, such as most emoji, are stored as such pairs.
     */
    public static boolean containsSurrogate(String text) {
        int length = text.length();
        for (int index = 0; index < length;) {
            if (isSurrogate(text.charAt(index))) {
                return true;
            }
            index++;
        }
        return false;
    }

    private static boolean isSurrogate(char ch) {
        return ch >= Character.MIN_SURROGATE
                && ch <= Character.MAX_SURROGATE;
    }

    public static boolean containsSpecialChar(String name){
        String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher=pattern.matcher(name);
        // find() succeeds if any single character from the class appears anywhere in the name,
        // including the full-width forms listed.
        return matcher.find();
    }

    public static boolean containsMixedCharacters(String name){
        String regEx="^[0-9]+$|^[a-zA-Z]+$|^[^0-9a-zA-Z]+$"; //判断全数字或全字母或全特殊字符
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher=pattern.matcher(name);
        // True unless the whole name is only digits, only ASCII letters, or only other characters;
        // "abc123" gives true, "abc" gives false, and an empty name gives true.
        return !matcher.matches();
    }

    public static String formatTime(long timestamp, String format) {
        return new DateTime(timestamp).toString(format);
    }

    public static String formatDuration(long timestamp){
        // Milliseconds are cut to whole minutes and then split into hours and minutes; for
        // example, 5,430,000 ms is 90 minutes, which gives "01:30".
        timestamp = timestamp/(1000*60);
        return String.format("%02d:%02d", timestamp/60, timestamp%60);
    }

    public static String formatRemainingTime(long timestampEnd){
        long timestamp = timestampEnd - System.currentTimeMillis();
        if(timestamp > 0){
            return formatDuration(timestamp);
        }
        else {
            return "00:00";
        }
    }

    public static String toHttpUrl(String url){
        if(url == null){
            return "";
        }
        else {
            return url.startsWith("http") ? url : ("http://" + url);
        }
    }

    public static String formatDate(long timestamp){
        DateTime time = new DateTime(timestamp);
        DateTime today = new DateTime();
        // Dates in the current year are shown without a year; dates in other years show a
        // two-digit year.
        if(today.getYear() == time.getYear()){
            return time.toString("MM-dd");
        }
        else{
            return time.toString("YY-MM-dd");
        }
    }

    public static int daysFromToday(String date){
        if(date == null || date.isEmpty()){
            return -1;
        }
        SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = sdf1.format(new Date(System.currentTimeMillis()));
        Date startDate = null;
        try {
            // Today is formatted and parsed back so that both dates sit at midnight and the
            // difference counts whole days; tomorrow gives 1 and yesterday gives -1.
            startDate = sdf1.parse(todayDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long millisecondS = 0;
        Date endDate = null;
        try {
            endDate = sdf1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar d1 = new GregorianCalendar();
        GregorianCalendar d2 = new GregorianCalendar();
        d1.setTime(startDate);
        d2.setTime(endDate);
        millisecondS = d2.getTimeInMillis()-d1.getTimeInMillis();
        return (int)(millisecondS/(24*3600*1000L));
    }
}
