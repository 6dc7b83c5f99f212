/*
 * Compares the usable space on external storage with a limit given in megabytes.
 */
package com.lib.shiguotao.utils;

import android.os.Environment;

public class SDCardUtils {

    /**
     * @return true when external storage has less than mb MB free
     */
    public static boolean isSDFreeSize(int mb) {
        // The long factors keep the product from overflowing int; 4096 MB alone would reach 2^32.
        return Environment.getExternalStorageDirectory().getUsableSpace() < mb * 1024L * 1024L;
    }
}
