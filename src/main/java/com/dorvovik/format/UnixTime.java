package com.dorvovik.format;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * simplest utility for converting UNIX time to java.util.Date
 **/
public final class UnixTime {
  /// calculates unix time from java.util.Date
  public static long toUnixSeconds(Date date) {
    // Uses the default time zone each time it is called.
    Calendar cal = Calendar.getInstance(); // get the local time zone
    TimeZone tz = cal.getTimeZone();
    long msFromEpochGmt = date.getTime();
    
    // gives you the offset in ms from GMT at the given date
    int offsetFromUTC = tz.inDaylightTime(date) ? tz.getRawOffset() + tz.getDSTSavings() : tz.getRawOffset();	
    
    // add the offset
    msFromEpochGmt += offsetFromUTC;
    // At UTC+2 without DST, the epoch instant yields 7200, so the result is local wall-clock
    // seconds.
    return msFromEpochGmt / 1000;
  }
  
  /// calculates java.util.Date from unix time
  public static Date fromUnixSeconds(long seconds) {
    Date date = new Date(seconds * 1000);
    Calendar cal = Calendar.getInstance(); // get the local time zone
    TimeZone tz = cal.getTimeZone();
    // Reverses toUnixSeconds, so 7200 at UTC+2 gives back the epoch instant.
    date.setTime(seconds * 1000 - (tz.inDaylightTime(date) ? tz.getRawOffset() + tz.getDSTSavings() : tz.getRawOffset()));
    return date;
  }
}
