/*
 * Lazily created singleton holding one SimpleDateFormat, used to print epoch milliseconds as
 * yyyy-MM-dd HH:mm:ss and to turn a past timestamp into a Chinese relative-time phrase.
 */
package com.lib.shiguotao.utils;

import java.text.SimpleDateFormat;

public class DateFormatManager
{

	private static DateFormatManager instance = null;
	private SimpleDateFormat format = null;

	private final long minute = 60 * 1000;// 1分钟
	private final long hour = 60 * minute;// 1小时
	private final long day = 24 * hour;// 1天
	/**
	 * A month is counted as 31 days and a year as 12 such months (372 days), so the coarse units
	 * below are approximations.
	 */
	private final long month = 31 * day;// 月
	private final long year = 12 * month;// 年

	private DateFormatManager()
	{
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public static DateFormatManager getInstance()
	{
		// Double-checked locking: the outer check skips the lock once created, the inner one stops
		// two threads that both saw null from each building an instance.
		if (instance == null)
		{
			synchronized (DateFormatManager.class)
			{
				if (instance == null)
				{
					instance = new DateFormatManager();
				}
			}
		}
		return instance;
	}

	public String castLongToString(long time)
	{
		return format.format(time);
	}

	public String getTimeFormatText(long times)
	{
		if (times == 0)
		{
			return "刚刚";
		}
		long diff;
		long r = 0;
		// Units are tried from largest down with strict greater-than, and integer division
		// truncates; e.g. diff 5,400,000 ms exceeds hour but not day, giving 1个小时前. A diff of
		// 60,000 ms or less, or a future time with negative diff, falls through to 刚刚.
		diff = System.currentTimeMillis() - times;
		if (diff > year)
		{
			r = (diff / year);
			return r + "年前";
		}
		if (diff > month)
		{
			r = (diff / month);
			return r + "个月前";
		}
		if (diff > day)
		{
			r = (diff / day);
			return r + "天前";
		}
		if (diff > hour)
		{
			r = (diff / hour);
			return r + "个小时前";
		}
		if (diff > minute)
		{
			r = (diff / minute);
			return r + "分钟前";
		}
		return "刚刚";
	}
}
