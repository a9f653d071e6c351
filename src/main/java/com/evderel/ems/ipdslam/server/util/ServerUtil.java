/*
 * Formats times as text for the server: the current clock, and the occurrence times of alarms,
 * events and SNMP traps. Each occurrence path reads a seconds value from its source and appends
 * three zeros to make milliseconds. It then formats the result with the default-locale date/time
 * format (medium date, long time). Finally it passes the text through getFormatTime, which swaps
 * localized markers for plain separators. No state is kept between calls.
 */
package com.evderel.ems.ipdslam.server.util;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.DslamAlarm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ServerUtil {

    public ServerUtil() {
    }

    /**
     * Builds the date, an AM/PM marker and a 12-hour clock from one Calendar reading, so at
     * 14:05:09 the result ends "PM 02:05:09".
     */
    public static final String getCurrentSystemTime() {
        String systemTime = null;
        Calendar now = Calendar.getInstance();
        String flag = (now.get(Calendar.AM_PM) == 0) ? "AM" : "PM";
        String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        String time = new SimpleDateFormat("hh:mm:ss").format(now.getTime());
        systemTime = currentTime + " " + flag + " " + time;
        return systemTime;
    }

    private static final Object getTrapUpTime(DslamAlarm alarm) {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
        // Treats the last-change value as seconds and appends "000" to make milliseconds, so
        // 1177380897 becomes 1177380897000; text that does not parse as a long throws
        // NumberFormatException.
        long i = Long.parseLong(String.valueOf(String.valueOf(alarm.getAlarmLastChange()) + "000"));
        return dateFormat.format(new Date(i));
    }

    private static final Object getEventUpTime(Event event) {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
        long i = Long.parseLong(String.valueOf(String.valueOf(event.getTime()) + "000"));
        return dateFormat.format(new Date(i));
    }

    private static final Object getTrapUpTime(SnmpPDU pdu) {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
        // Takes the seconds from the PDU variable at index 6 and converts them the same way as the
        // alarm overload.
        long i = Long.parseLong(String.valueOf(String.valueOf(pdu.getVariable(6).toString() + "000")));
        return dateFormat.format(new Date(i));
    }

    // Replaces localized AM/PM and time unit markers with plain separators
    private static final String getFormatTime(String time) {
        String formatTimeStr = "";
        formatTimeStr = time.replaceFirst("上午", "AM");
        formatTimeStr = formatTimeStr.replaceFirst("下午", "PM");
        formatTimeStr = formatTimeStr.replaceFirst("时", ":");
        formatTimeStr = formatTimeStr.replaceFirst("時", ":");
        formatTimeStr = formatTimeStr.replaceFirst("分", ":");
        formatTimeStr = formatTimeStr.replaceFirst("秒", "");
        // Each replaceFirst acts only on the first remaining match, so order matters: the first
        // question mark becomes a space, the next is dropped, the next two become colons and the
        // fifth is dropped.
        formatTimeStr = formatTimeStr.replaceFirst("\\?", " ");
        formatTimeStr = formatTimeStr.replaceFirst("\\?", "");
        formatTimeStr = formatTimeStr.replaceFirst("\\?", ":");
        formatTimeStr = formatTimeStr.replaceFirst("\\?", ":");
        formatTimeStr = formatTimeStr.replaceFirst("\\?", "");
        return formatTimeStr;
    }

    public static final String getAlarmOccurTime(DslamAlarm alarm) {
        return getFormatTime(getTrapUpTime(alarm).toString());
    }

    public static final String getEventOccurTime(Event event) {
        return getFormatTime(getEventUpTime(event).toString());
    }

    public static final String getTrapOccurTime(SnmpPDU pdu) {
        return getFormatTime(getTrapUpTime(pdu).toString());
    }

    public static void main(String[] args) {
        // This sample is already in milliseconds, so unlike the occurrence-time helpers it gets no
        // appended zeros.
        String time = "1177380897909";
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
        long i = Long.parseLong(String.valueOf(time));
        String occurTime = dateFormat.format(new Date(i));
        System.out.println(getFormatTime(occurTime.toString()));
    }
}
