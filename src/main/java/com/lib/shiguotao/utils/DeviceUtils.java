/*
 * Reads device identifiers from Android system services, Build fields and system properties. Most
 * readers catch exceptions and fall back to an empty string, so callers usually get a String
 * rather than an exception, while Build.MODEL is returned as is.
 */
package com.lib.shiguotao.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 设备信息相关工具
 */
public class DeviceUtils
{

	/**
	 * 获取IMEI
	 */
	public static String getDeviceIMEI(Context context)
	{
		String deviceID = "";
		try
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null or empty id and any exception, such as a SecurityException when the
			// permission is missing, both end as an empty string.
			deviceID = tm.getDeviceId();
			if (OtherUtils.isEmpty(deviceID))
			{
				return "";
			}
		} catch (Exception e)
		{
			LogUtils.showErrorMessage(e);
			return "";
		}
		return deviceID;
	}

	public static String getDeviceTelephoneNum(Context context)
	{
		String telephoneNum = "";
		try
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			telephoneNum = tm.getLine1Number();
			if (OtherUtils.isEmpty(telephoneNum))
			{
				return "";
			}
		} catch (Exception e)
		{
			LogUtils.showErrorMessage(e);
			return "";
		}
		return telephoneNum;
	}

	/**
	 * 获取设备型号
	 */
	public static String getDeviceModel()
	{
		return Build.MODEL;
	}

	/**
	 * 获取macAddress
	 */
	public static String getDeviceMac(Context context)
	{
		String mac = "";
		try
		{
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// mac keeps its empty default unless the read address is non-empty; exceptions are
			// only printed.
			if (!OtherUtils.isEmpty(info.getMacAddress()))
			{
				mac = info.getMacAddress();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return mac;
	}

	/**
	 * 获取SIM卡序列号
	 */
	public static String getDeviceSIM(Context context)
	{
		// The service lookup sits outside the try, so a failure there reaches the caller; only
		// getSimSerialNumber errors are caught.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simSerialNumber = "";
		try
		{
			simSerialNumber = tm.getSimSerialNumber();
			if (!OtherUtils.isEmpty(simSerialNumber))
			{
				return simSerialNumber;
			}
			return "";
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return simSerialNumber;
	}

	/**
	 * 获取SN
	 */
	public static String getSerialNumber()
	{
		String serial = "";
		try
		{
			// android.os.SystemProperties is reached by reflection; get is static, so the receiver
			// passed to invoke is not used, and any failure leaves serial as the empty string.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serial = (String) (get.invoke(c, "ro.serialno"));
		} catch (Exception e)
		{
			LogUtils.showErrorMessage(e);
		}
		return serial;
	}
}
