/*
 * Builds an Intent with the given action, attaches extras in one of four shapes, and sends it with
 * Context.sendBroadcast.
 */
package com.lib.shiguotao.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public class BroadcastUtils
{

	/**
	 * parameter 按 key, value, key, value ... 成对传入
	 */
	public static void send(String action, Context context,
			String... parameter)
	{
		Intent intent = new Intent();
		intent.setAction(action);
		// parameter must hold an even count: i advances twice per pass, so (key, value) pairs go
		// in as string extras, and an odd count makes parameter[++i] throw
		// ArrayIndexOutOfBoundsException. E.g. ("id", "7", "name", "a") puts id=7 and name=a.
		for (int i = 0, len = parameter.length; i < len; i++)
		{
			intent.putExtra(parameter[i], parameter[++i]);
		}
		context.sendBroadcast(intent);
	}

	public static void sends(String action, Context context, String key,
			String... parameter)
	{
		Intent intent = new Intent();
		intent.setAction(action);
		// The whole varargs array goes in as one String[] extra under key.
		intent.putExtra(key, parameter);
		context.sendBroadcast(intent);
	}

	public static <T extends Parcelable> void send(String action,
			Context context, String tagName, T parameter)
	{
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(tagName, parameter);
		context.sendBroadcast(intent);
	}

	public static <T extends Parcelable> void send(String action,
			Context context, String tagName, ArrayList<T> parameter)
	{
		Intent intent = new Intent();
		intent.setAction(action);
		// The list is wrapped in a Bundle as a parcelable ArrayList, so it sits in the intent's
		// extras under tagName.
		Bundle b = new Bundle();
		b.putParcelableArrayList(tagName, parameter);
		intent.putExtras(b);
		context.sendBroadcast(intent);
	}

}
