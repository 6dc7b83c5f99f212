/*
 * Registers a BroadcastReceiver for the given action names at the highest filter priority, on
 * either a caller-supplied IntentFilter or a new one, and unregisters it again.
 */
package com.lib.shiguotao.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class ReceiverUtils {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String... actionName){
        // The supplied filter is modified in place, and registration happens even with no action
        // names.
        int len = actionName.length;
        for (int i = 0;i < len;i++)
            filter.addAction(actionName[i]);

        // The highest priority for ordered broadcasts; the caller's filter is changed.
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(receiver, filter);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actionName){
        // With no action names this returns without registering anything.
        if((actionName == null) || (actionName.length <= 0))
            return;

        IntentFilter filter = new IntentFilter();
        int len = actionName.length;
        for (int i = 0;i < len;i++)
            filter.addAction(actionName[i]);

        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver){
        // Only null is checked here; Context throws IllegalArgumentException for a receiver that
        // is not registered.
        if(receiver != null)
            context.unregisterReceiver(receiver);
    }
}
