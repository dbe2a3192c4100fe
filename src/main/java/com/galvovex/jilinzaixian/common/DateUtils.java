/*
 * Turns a publish time string into a short relative label, falling back to a plain date or to the
 * raw text.
 */
package com.galvovex.jilinzaixian.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * 发布时间（yyyy-MM-dd HH:mm:ss）转为相对时间：刚刚、N分钟前、N小时前、N天前，更早为日期
	 */
	public static String transRelativeTime(String publishtime) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(publishtime);
			// Whole minutes elapsed, rounded down; e.g. 150 minutes gives 150/60 = 2 hours ago,
			// and 3000 minutes gives 3000/1440 = 2 days ago.
			long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
			if (minutes < 1) {
				return "刚刚";
			} else if (minutes < 60) {
				return minutes + "分钟前";
			} else if (minutes < 24 * 60) {
				return minutes / 60 + "小时前";
			} else if (minutes < 7 * 24 * 60) {
				return minutes / (24 * 60) + "天前";
			}
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		} catch (Exception e) {
			// Unparsable input comes back unchanged and null comes back empty; a future time gives
			// negative minutes and so lands on 刚刚.
			return publishtime == null ? "" : publishtime;
		}
	}
}
