/*
 * Turns a millisecond timestamp into a relative display label by comparing it with the current
 * clock. getLikelyTime prepends the year when it differs from the current one, and getDateDiff
 * picks a day label. A same-day time goes to getTodayTimeStr for a minute or hour count, and other
 * days get hour-minute text. dateLongToStr formats a full date and time on its own.
 */
package com.lanretra.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LikelyTime {

	static final String TODAY = "今天";
	static final String JUST_NOW = "刚刚";
	static final String MINUTES_AGO = "分钟前";
	static final String HOURS_AGO = "小时前";
	static final String YESTERDAY = "昨天";
	static final String BEFORE_YESTERDAY = "前天";
	/**
	 * Both formatters are created once and shared by every call of getMonthDay and getHourMinStr.
	 */
	static SimpleDateFormat monthDayFormate = new SimpleDateFormat("MM-dd", Locale.CHINA);
	static SimpleDateFormat hourMinFormate = new SimpleDateFormat("HH:mm", Locale.CHINA);
	static final String MONTH_DAY_FORMATE = "MM-dd";//日期展示格式
	static final String HOUR_MIN_FORMATE = "HH:mm";//时间展示格式
	static final String SEPARATE = " ";
	static final int MINTUTES_OF_HOUR = 60;//1小时有多少分钟 
	
	/**
	 * Prints the label for a moment 23 minutes ago, normally the number 23 followed by MINUTES_AGO
	 * unless midnight has passed since then.
	 */
	public static void main(String[] args) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, -23);
		System.out.println(getLikelyTime(calendar.getTimeInMillis()));
		
	}
	
	/**
	 * 获取用户友好型的日期时间显示
	 * @param serverTimeInMillis 要显示的时间（以毫秒为单位）
	 * @return 返回例如 昨天 15:30 或 11-26 15:30 的日期时间格式
	 */
	public static String getLikelyTime(long serverTimeInMillis) {
		Calendar server = Calendar.getInstance();//当前时间
		Calendar requestDate = Calendar.getInstance();//要显示的日期
		requestDate.setTimeInMillis(serverTimeInMillis);
		StringBuffer likelyTimeStr = new StringBuffer();
		boolean sameYearWithServer = true;
		boolean displayHourMinStr = true;
		boolean sameDateWithServer = true;
		
		if(sameYearWithServer) {
			// A timestamp from another year gets a prefix such as "2022 ", and the rest of the
			// label follows.
			if(!(requestDate.get(Calendar.YEAR) == server.get(Calendar.YEAR))) { //同一年不显示年
				sameYearWithServer = false;
				likelyTimeStr.append(requestDate.get(Calendar.YEAR));
				likelyTimeStr.append(SEPARATE);
			}
		}
		
		if(sameDateWithServer){
			// getDateDiff returns -1 across a month or year boundary, so a time on the last day of
			// the previous month falls to the final branch as MM-dd.
			int dateDiff = getDateDiff(requestDate, server);
			if(dateDiff == 0){ //当天
				String todayStr = getTodayTimeStr(requestDate, server);
				likelyTimeStr.append(todayStr);
				// A relative count already says how long ago it was, so the hour-minute suffix is
				// added only when the label equals TODAY.
				if(!todayStr.equals(TODAY)){ //已显示相对时间时不再显示时分
					displayHourMinStr = false;
				}
			} else if(dateDiff == 1) { //昨天
				likelyTimeStr.append(YESTERDAY);
			} else if(dateDiff == 2) { //前天
				likelyTimeStr.append(BEFORE_YESTERDAY);
			} else { //不使用昨天 前天
				likelyTimeStr.append(getMonthDay(serverTimeInMillis));
			}
		} else {
			likelyTimeStr.append(getMonthDay(serverTimeInMillis));
		}
		
		if(displayHourMinStr) { //显示时分
			likelyTimeStr.append(SEPARATE);
			likelyTimeStr.append(getHourMinStr(serverTimeInMillis));	
		}
		return likelyTimeStr.toString();
	}
	
	private static String getMonthDay(long serverTimeInMillis) { 
		 return monthDayFormate.format(new Date(serverTimeInMillis));
	}
	private static String getHourMinStr(long serverTimeInMillis){
		return hourMinFormate.format(new Date(serverTimeInMillis));

	}
	/**
	 * 获取同年同月内日期相差的天数，不同年或不同月时返回-1
	 */
	private static int getDateDiff(Calendar requestDate, Calendar server) {
		if(requestDate.get(Calendar.YEAR) == server.get(Calendar.YEAR)
				&& requestDate.get(Calendar.MONTH) == server.get(Calendar.MONTH)) {
			// A timestamp later in the current month gives a negative value, which also falls to
			// the MM-dd branch.
			return server.get(Calendar.DAY_OF_MONTH) - requestDate.get(Calendar.DAY_OF_MONTH);
		} else {
			return -1;
		}
	}
	
	private static String getTodayTimeStr(Calendar requestDate, Calendar server) {
		StringBuffer str = new StringBuffer();
		// Only hours and minutes are compared and seconds are ignored, so 10:00:59 against
		// 10:00:01 counts as 0 minutes.
		int minute = getMinutesOfDay(server) - getMinutesOfDay(requestDate);
		
		if (minute >= 0) {
			if (minute == 0) { //不足1分钟显示刚刚
				str.append(JUST_NOW);
				
			} else if(minute < MINTUTES_OF_HOUR) { //小于1小时
				str.append(String.valueOf(minute));
				str.append(MINUTES_AGO);
			} else {//minute >= 60
				// Integer division rounds down: 75 minutes gives 1 followed by HOURS_AGO.
				str.append(String.valueOf(minute / MINTUTES_OF_HOUR));
				str.append(HOURS_AGO);
			}
		} else {//minute < 0 也显示成刚刚
			// A time later today than now also shows as JUST_NOW.
			str.append(JUST_NOW);
		}
		return str.length() == 0 ? TODAY : str.toString();
	}
	
	private static int getMinutesOfDay(Calendar calendar) {
		return calendar.get(Calendar.HOUR_OF_DAY) * MINTUTES_OF_HOUR + calendar.get(Calendar.MINUTE);
	}
	/**
	 * 将长整形毫秒数转换成 时间;/2010-05-17 16:33/
	 */
	public static String dateLongToStr(long dateDate) {
		Date currentTime = new Date(dateDate);
		// A new formatter is built on each call, using the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = formatter.format(currentTime);
		return dateString;
	}
}
