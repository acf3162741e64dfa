/*
 * Converts date-time values between three zone ids: the device zone from TimeZone.getDefault(), a
 * "local" id and a server id, both read from AppConfig2 on every call. Strings use the "yyyy-MM-dd
 * HH:mm:ss" pattern unless a caller passes another pattern. Nearly every path ends in
 * convertCalendarFormat. That method reads a string as wall-clock time in the source zone and
 * returns a Calendar set to the target zone. The string variants format that Calendar back with
 * DateFormatUtil.formatDateTime. parseTimeZone turns ids, including UTC spellings and GMT offsets,
 * into TimeZone objects. The offset helpers render offsets as "UTC±HH:MM" or as decimal hour
 * strings.
 */
package cn.com.talletia.app.base.commonutils;

import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.app.base.commonutils.date.DateFormatUtils;
import cn.com.talletia.app.base.commonutils.tools.NumberParser;
import cn.com.talletia.app.base.tracking.Tracker;
import cn.com.talletia.app.base.tracking.TrackEvent;
import cn.com.talletia.framework.data.utils.StackTraceUtils;
import cn.com.talletia.lib.log.Logger2;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeZoneUtil {
   /**
    * 获取当前时间,本地时区
    * @return Calendar
    * */
   public final static Calendar currentCalendar(){
      return nowCalendar();
   }

   /**
    * 字符串转归一化时间,本地时区
    */
   public static Calendar calendarFromString(String datetimeStr){
      // Reads the string as wall time in the device zone and returns it in the local zone. With
      // the device at GMT+08:00 and local at GMT+00:00, a string reading 10:00:00 comes back with
      // fields at 02:00:00.
      return parseDateTimeInZones(getDefaultTimeZoneId(), getLocalTimeZoneId(), datetimeStr);
   }

   /**
    * 获取当前时间,本地时区
    * @return Calendar
    * */
   public static Calendar nowCalendar(){
      return calendarFromMillis(System.currentTimeMillis());
   }

   /**
    * 时间毫秒转归一化时间,本地时区
    */
   public static Calendar calendarFromMillis(long millis){
      Date currentTime =  new Date(millis);
      // The value passes through a string with seconds precision, so the milliseconds of the input
      // are dropped before parsing.
      return calendarFromString(DateFormatUtil.getDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime));
   }


   /**
    * 字符串转归一化时间,服务器时区
    */
   public static Calendar calendarFromServerString(String datetimeStr){
      // Source and target are the same zone, so the offset shift is zero and the string is only
      // re-parsed into a server-zone calendar.
      return parseDateTimeInZones(getServerTimeZoneId(),getServerTimeZoneId(), datetimeStr);
   }

   /**
    * 时间毫秒转归一化时间,服务器时区
    */
   private static Calendar serverCalendarFromMillis(long millis){
      Date currentTime =  new Date(millis);
      return calendarFromServerString(DateFormatUtil.getDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime));
   }

   /**
    * 获取当前时间,服务器时区
    * @return Calendar
    * */
   public static Calendar serverNowCalendar(){
      Date currentTime =  new Date(System.currentTimeMillis());
      // Formats the current instant as a string, reads it as local-zone wall time and returns it
      // in the server zone.
      return parseDateTimeInZones(getLocalTimeZoneId(), getServerTimeZoneId(), DateFormatUtil.getDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime));
   }


	/**
	 * 按服务器时区时间，转换成本地时区时间
	 * @param serverTime 输入的时间字符串必须是服务器时区的
	 * @return 本地时区时间	
	 */
	public static String convertServerToLocal(String serverTime) {
	    return convertDateTimeString(getLocalTimeZoneId(), getServerTimeZoneId(), serverTime);
   }

   /**
    * 字符串转归一化时间,返回本地时区时间
    */
   public static Calendar parseServerDateTime(String serverTime){
     String localTimeZoneId = getLocalTimeZoneId();
     String serverTimeZoneId = getServerTimeZoneId();
     // Equal ids take a same-zone parse, which gives the same fields the general path would give
     // with no shift.
     if (localTimeZoneId.equals(serverTimeZoneId)) {
        return calendarFromServerString(serverTime);
     } else {
        return parseDateTimeInZones(serverTimeZoneId, localTimeZoneId, serverTime);
     }
   }

   /**
    * 字符串转归一化时间,同时转换成本地时区时间,
    * 本方法会根据本地时区的不同调整输出的时间
    */
   public static String convertToLocalZone(String dateTime) {
      String localTimeZoneId = getLocalTimeZoneId();
      String serverTimeZoneId = getServerTimeZoneId();
      return convertDateTimeString(serverTimeZoneId, localTimeZoneId, dateTime);
   }
	
	/**
	 * 获取服务器时区
	 * @return 服务器时区
	 */
	public static String getServerTimeZoneId(){
	    return AppConfig2.getInstance().getTimeZone();
	}
	
	/**
	 * 获取本地时区
	 * @return 本地时区
	 */
   public static String getLocalTimeZoneId(){
       // Read from AppConfig2.getDataDir().
       return AppConfig2.getInstance().getDataDir();
   }
   
   public static String getDefaultTimeZoneId(){
       // The device zone, which can differ from both configured ids.
       return TimeZone.getDefault().getID();
   }
   
	/**
	 * 把本地时区的时间串转换为服务器时区
	 * @param datetime
	 * @return 本地时区时间串
	 */
	public static String localToServerString(String datetime){
	    return convertDateTimeString(getDefaultTimeZoneId(), getServerTimeZoneId(), datetime);
	}
	
	/**
	 * 把本地时区的时间串转换为本地归一化时间
	 * @param datetime
	 * @return 本地时区时间串
	 */
	public static String defaultToLocalString(String datetime){
        return convertDateTimeString(getDefaultTimeZoneId(), getLocalTimeZoneId(), datetime);
	}
	
   public static Calendar calendarInLocalZone(String datetime) {
		String tz = getLocalTimeZoneId();
		return parseDateTimeInZones(tz, tz, datetime);
	}
	
	
    /**
     * 根据源时区和目标时区把时间字符串转换为另一个时区的时间字符串
     * @param from 源时区ID
     * @param to 目标时区ID
     * @param dateTime 时间字符串，必须是符合yyyy-MM-dd HH:mm:ss格式的日期和时间标准串
     * 
     * @return dateTime目标时区中返回的时间字符串
     */
    public static String convertDateTimeString(String from, String to, String dateTime) {
    	// Ids are compared as strings, and a match returns the input untouched, neither checked
    	// nor reformatted. Ids spelled differently for the same offset, such as UTC+8 and GMT+8,
    	// still take the full path.
    	if (from.equals(to)) {
    	    return dateTime;
    	}
    	
    	Calendar calendar = parseDateTimeInZones(from, to, dateTime);
        // The output always uses DateFormatUtil's standard pattern, whatever the input looked
        // like.
        return DateFormatUtil.formatDateTime(calendar);
    }
    
    /**
     * 用于日期串与归一化时间转换使用
     * @param srcZone 源时区
     * @param tgtZone 目标时区
     * @param dateTime 时间串
     * @return 目标时区的归一化时间
     */
    private static Calendar parseDateTimeInZones(String srcZone, String tgtZone,
      String dateTime) {
   	 return convertCalendar(srcZone, tgtZone, dateTime, "yyyy-MM-dd HH:mm:ss");
    }
   
	/**
	 * 用于非归一化时间的转换
	 * @param from
	 * @param to
	 * @param datetime
	 * @param format
	 * @return
	 */
	public static Calendar convertCalendar(String from, String to, String datetime, String format){
		// Argument order changes here: the pattern is third in this call but fourth in
		// convertCalendar.
		return convertCalendarWithPattern(from, to, format, datetime);
	}
	
	public static Calendar convertCalendarDefault(String from, String to, String datetime){
		return convertCalendarFormat(from, to, DateFormatUtil.getDefaultDateFormat(), datetime);
	}
   
	public static Calendar convertCalendarWithPattern(String from, String to, String format, String datetime){
		return convertCalendarFormat(from, to, DateFormatUtils.getFormat(format), datetime);
	}
	
	public static Calendar convertCalendarFormat(String from, String to, DateFormat format, String datetime){
		// This is also the fallback result: for a null datetime the caller gets the current time
		// in the device zone.
		Calendar ret = GregorianCalendar.getInstance();
		// A null input is logged and reported as a tracking event carrying both ids and 20 frames
		// of stack trace.
		if(datetime == null){
			Logger2.writeErrorLine(15, "TimeZone", "TimeZone Convert failed! datetime is Null("
					+ from +"=>"+ to +")");
			HashMap<String, Object> map = new HashMap<>();
			map.put("from", from);
			map.put("to", to);
			map.put("datetime", datetime);
			map.put("track", StackTraceUtils.INSTANCE.formatStackTrace(20));
			new TrackEvent.TrackEventBuilder("calFormatWithTimeZoneError").setBizData(JsonUtil.toJson(map)).build()
					.send();
			return ret;
		}

		TimeZone tgtTZ = parseTimeZone(to);
		Calendar src = GregorianCalendar.getInstance();
		TimeZone srcTZ = parseTimeZone(from);
		Calendar tgt = GregorianCalendar.getInstance();
		
		try{
			// src parses with whatever zone the format already carries and is kept in the target
			// zone. It serves only as the reference for the offset check below.
			src.setTimeZone(tgtTZ);
			src.setTime(format.parse(datetime));
			// From here on, the passed format is set to the source zone, and it keeps that zone
			// after the call returns.
			format.setTimeZone(srcTZ);
			tgt.setTimeZone(srcTZ);
			tgt.setTime(format.parse(datetime));
			ret.setTimeZone(tgtTZ);
			// ret now holds the instant at which the source zone's clock reads datetime, expressed
			// in the target zone. For example, 10:00:00 in GMT+08:00 gives fields of 02:00:00 in
			// GMT+00:00.
			ret.setTime(format.parse(datetime));
		}catch(ParseException e){
            // A parse failure is only logged. The calendar is still returned with whatever was set
            // before the failing step.
            Logger2.errorWithThrowable("TimeZone", "TimeZone Convert failed!" + datetime+" ("
            		+ from +"=>"+ to +")", e);
		}

		//按时区偏移差调整时间
		int offsetmillisDiff = -((ret.get(Calendar.ZONE_OFFSET) + ret.get(Calendar.DST_OFFSET))
				- (src.get(Calendar.ZONE_OFFSET) + src.get(Calendar.DST_OFFSET)));
		// ret and src are both in the target zone, so the difference is zero unless their instants
		// fall on opposite sides of a daylight-saving change there. In that case ret is moved by
		// the gap.
		ret.add(Calendar.MILLISECOND,offsetmillisDiff);
		
		return ret;
	}

	/**
	 * 转换服务器时间
	 * @param to 目标时区
	 * @param datetime 时间
	 * @return String 目标时区服务器的时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getServerDateTimeString(String to,String datetime){
		// Converts from the server zone to the given zone and logs the result at info level.
		String ret = DateFormatUtil.formatDateTime(parseDateTimeInZones(getServerTimeZoneId(),to,datetime));
		Logger2.info("TimeZone","getServer2DateTimeString:"+ret);
		return ret;
	}
   
   /**
    * 把timeZone的datetime转换为toZone的日期和时间标准串
    *
    * @param timeZone datetime所对应的时区
    * @param toZone 输出时间的时区
    * @param datetime 要转换的日期字符串
    * @return yyyy-MM-dd HH:mm:ss
    */
   public static String convertDateTimeLogged(String timeZone, String toZone, String datetime) {
       // Same string-equality short-circuit as convertDateTimeString; that path writes no debug
       // log.
       if (timeZone.equals(toZone)) {
           return datetime;
       }
       
	   Calendar target = parseDateTimeInZones(timeZone, toZone, datetime);
       String ret = DateFormatUtil.formatDateTime(target);
       Logger2.logDebug("TimeZone", "getDateTimeString %s(%s) : %s(%s)", 
           datetime, timeZone, ret, toZone);
       return ret;
   }
   
   /**
    * 把timeZone的datetime转换为toZone的日期和时间标准串
    *
    * @param timeZone datetime所对应的时区
    * @param toZone 输出时间的时区
    * @param datetime 要转换的日期字符串
    * @return yyyy-MM-dd HH:mm:ss
    */
   public static String convertDateTimeLoggedWithPattern(String timeZone, String toZone, String datetime, String src) {
       if (timeZone.equals(toZone)) {
           return datetime;
       }
       
       // Parses with the caller's pattern src, but the output always uses the standard pattern.
       Calendar target = convertCalendar(timeZone, toZone, datetime, src);
       String ret = DateFormatUtil.formatDateTime(target);
       Logger2.logDebug("TimeZone", "getDateTimeString %s(%s) : %s(%s)", 
           datetime, timeZone, ret, toZone);
       return ret;
   }

    /**
     * 获取本地时间
     */
   public static String getLocalNowString() {
       // The current device-clock string, moved into the local zone.
       return convertDateTimeString(getDefaultTimeZoneId(), getLocalTimeZoneId(), DateFormatUtil.getCurrentDateTime());
   }
   
   public static String getServerNowString() {
       return convertDateTimeString(getDefaultTimeZoneId(), getServerTimeZoneId(), DateFormatUtil.getCurrentDateTime());
   }
   
   public static String formatServerTimeMillis(long millis) {
       return DateFormatUtil.formatDateTime(serverCalendarFromMillis(millis));
   }
   
   public static long getServerTimeMillis() {
	   Calendar c = Calendar.getInstance();
	   c.setTimeZone(TimeZone.getTimeZone(getServerTimeZoneId()));
       return c.getTimeInMillis();
   }
   
   //正则表达式匹配"GMT+0800"或"GMT+08:00"
   public static final Pattern GMT_OFFSET_PATTERN = Pattern.compile("^GMT[-+](\\d{1,2})(:?(\\d\\d))?$");

   public static boolean isValidTimeZone(TimeZone tz) {
       // Rejects the ids GMT and UTC because TimeZone.getTimeZone answers any unknown id with GMT,
       // so a GMT result cannot be told apart from a failed lookup.
       return tz != null && tz.getID() != null && !"GMT".equals(tz.getID()) && !"UTC".equals(tz.getID());
   }
   
   public static boolean isValidTimeZoneId(String tzID) {
       return isValidTimeZone(TimeZone.getTimeZone(tzID));
   }
   
   public static TimeZone parseTimeZone(String id){
       //UTC写法替换为GMT
       id = id.replace("UTC", "GMT");
       // id must be non-null. Rewriting UTC to GMT lets "UTC+08:00" be looked up as "GMT+08:00".
       TimeZone dst = TimeZone.getTimeZone(id);
       // An exact "GMT" is kept as is. Other ids reach the pattern only when the lookup gave no
       // real zone.
       if (!isValidTimeZone(dst) && !"GMT".equals(id)) {

           // Custom time zone
           Matcher m = GMT_OFFSET_PATTERN.matcher(id);
           if (!m.matches()) {
               logTimeZone("\u65f6\u533a\u7801UTC\u5339\u914d\u5931\u8d25", "id="+id);
               // Ids that are neither known zones nor "GMT±H[H][[:]MM]" fall back to the device
               // zone.
               return TimeZone.getDefault();
           }

           // Extract the hour and minute.
           int hour = 0;
           int minute = 0;
           try {
               // Both groups hold one or two digits, so parsing cannot fail, which is why a
               // failure is treated as an assertion.
               hour = Integer.parseInt(m.group(1));
               if (m.group(3) != null) {
                   minute = Integer.parseInt(m.group(3));
               }
           } catch (NumberFormatException e) {
               throw new AssertionError(e);
           }
           // Out-of-range parts wrap, and when either part is out of range both are wrapped.
           // GMT+25 gives hour 25 % 23 = 2, and GMT+08:75 gives 08:16.
           if(hour < 0 || hour > 23 || minute < 0 || minute > 59){
               logTimeZone("\u65f6\u533a\u7801UTC\u5339\u914d\u5931\u8d25", "hour="+hour+" , minute="+minute);
               hour = Math.abs(hour%23);
               minute = Math.abs(minute%59);
           }

           // The id still starts with "GMT" here, so index 3 holds the sign the pattern matched.
           char sign = id.charAt(3); // + or -

           // For example, GMT-05:30 gives raw = -(5·3,600,000 + 30·60,000) = -19,800,000 ms.
           int raw = hour * 60 * 60 * 1000 + minute * 60 * 1000;
           if (sign == '-') {
               raw = -raw;
           }
           String minutesString = String.format(Locale.ROOT, "GMT%c%02d:%02d", sign, hour, minute);
           // A fixed-offset zone with no daylight saving, named in the normalized GMT±HH:MM form.
           dst = new SimpleTimeZone(raw, minutesString);
       }
       return dst;
   }
   
   /**
    * 标准化中国区时区为UTC+**:**格式
    * @param originTimeZone 如+08:00
    */
   public static String normalizeUtcOffset(String originTimeZone) {
       // Default of 8 hours = 28,800,000 ms, used when the input is empty or no rule below
       // applies.
       int offsetMillis = 8 * 60 * 60 * 1000;
       if (!TextUtils.isEmpty(originTimeZone)) {
           String utcTimeNum = originTimeZone;
           if (utcTimeNum.startsWith("+")) {
               // Only a leading "+" is stripped; a "-" stays for the number parser.
               utcTimeNum = utcTimeNum.substring(1, utcTimeNum.length());
           }
           System.out.println(utcTimeNum + "==" + NumberParser.isInteger(utcTimeNum) +" , "+NumberParser.isDecimal(utcTimeNum));
           if (NumberParser.isInteger(utcTimeNum)) {
               // For example, "+8" becomes "8", which gives 28,800,000 ms and then "UTC+08:00".
               offsetMillis = (NumberParser.toInt(utcTimeNum)) * 60 * 60 * 1000;
           } else if (NumberParser.isDecimal(utcTimeNum)) {
               // A decimal such as 8.5 gives 8.5 × 3,600,000 = 30,600,000 ms, printed without a
               // fraction and read back as an int, which yields "UTC+08:30".
               offsetMillis = NumberParser.toInt(String.format("%.0f", NumberParser.toFloat(utcTimeNum) * (60 * 60 * 1000)));
           } else {
               //配置文件中timeZone配置为+08.0、+8.5类似的时区码即可让系统解析为"+08:00"、"+08:30"
               String rawOffsetStr = AppConfig2.getInstance().getTimeZone();
               // The fallback applies the same integer and decimal rules to the
               // AppConfig2.getTimeZone() value; the failure is logged either way.
               if (!TextUtils.isEmpty(rawOffsetStr)) {
                   // When the configured value also fails both rules, the 8-hour default stands.
                   if (NumberParser.isInteger(rawOffsetStr)) {
                       offsetMillis = (NumberParser.toInt(rawOffsetStr)) * 60 * 60 * 1000;
                   } else if (NumberParser.isDecimal(rawOffsetStr)) {
                       offsetMillis = NumberParser.toInt(String.format("%.0f", NumberParser.toFloat(rawOffsetStr) * (60 * 60 * 1000)));
                   }
               }
               logTimeZone("\u65f6\u533aUTC Time\u8f6c\u6362\u9519\u8bef!", "rawOffsetStr= " + rawOffsetStr + " ,utcTimeNum= " + utcTimeNum);
           }
       }

       return getCustomUtcTimeZoneStr(offsetMillis);
   }

   /**
    * 根据TimeZone获取时区偏移量
    * @param timeZone
    */
   public static String getUtcTimeZoneStr(TimeZone timeZone) {
       return getCustomUtcTimeZoneStr(timeZone.getRawOffset());
   }
   
   public static String getCustomUtcTimeZoneStr(int offsetMillis) {
       //计算RawOffset毫秒 对应的时区码 ；如RawOffset=28800000毫秒 即为与格林威时区相差8小时 则UTC时区码即 为“UTC+08:00”
       int totalMinuter = offsetMillis / 60 / 1000;

       int hour = totalMinuter / 60;
       int minute = Math.abs(totalMinuter % 60);
       // The sign comes from the hour; both parts are then printed as magnitudes.
       char sign = hour < 0 ? '-' : '+';//时区码的符号

       String timezoneStr = String.format(Locale.ROOT, "UTC%c%02d:%02d", sign, Math.abs(hour), minute);

       System.out.println(offsetMillis + "=getCustomUTCTimeZoneStr=" + timezoneStr + " , " + Math.abs(hour) +"=="+minute);
       return timezoneStr;
   }

   public static String getTimeZoneUtcCode(String timeZoneStr, String targetUtcCode) {
      TimeZone timeZone = parseTimeZone(timeZoneStr);
      if(timeZone != null) {
         Calendar c = GregorianCalendar.getInstance();
         try {
            DateFormat df = DateFormatUtil.getDateFormat("yyyy-MM-dd HH:mm:ss");
            df.setTimeZone(timeZone);
            c.setTimeZone(timeZone);
            // A parse failure falls through to the warning and the "8" fallback below.
            c.setTime(df.parse(targetUtcCode));

            // The offsets are those in force at the parsed instant, so daylight saving is
            // included.
            int offsetF = c.get(Calendar.ZONE_OFFSET);
            int offsetS = c.get(Calendar.DST_OFFSET);
            int rawOffset = c.getTimeZone().getRawOffset();
            rawOffset = rawOffset / 1000 / 60;
            int offset = offsetF + offsetS;
            offset = offset / 1000 / 60;

            System.out.println("=================\n\t" + timeZone.getDisplayName() + " = " + c.getTimeZone().getDisplayName());
            System.out.println(offset + " = " + rawOffset + " , " + offsetF + " + " + offsetS);
            // Whole hours come first: 330 minutes gives "5" and 480 gives "8". A negative offset
            // keeps its sign, so -210 minutes gives "-3".
            StringBuilder str = new StringBuilder(String.valueOf(offset / 60));
            offsetS = offset % 60;
            //取两位小数点
            offsetS = (Math.abs(offsetS) * 100) / 60;
            if (offsetS != 0) {
               str.append(".");
               str.append(offsetS);
            }
            return str.toString();
         } catch (ParseException e) {
            e.printStackTrace();

         }
      }
      logTimeZone("\u83b7\u53d6\u7cfb\u7edf\u65f6\u533a\u53f7\u5931\u8d25!", "utcCode="+timeZoneStr);
      // Returned when the zone string cannot be parsed.
      return "8";
   }

   public static void logTimeZone(String tag,String msg) {
         // Every warning goes under the tag "TimeZone", with the caller's tag as a message prefix.
         Logger2.logWarn("TimeZone", tag + " == " + msg);
   }
}
