package com.ralvalor.mingui.util.mine;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * External storage space.
 */
public class MingToolStorageCardHelper {

    private MingToolStorageCardHelper() {
    }

    /** Free space of the external storage as text, e.g. "1.23 GB". */
    public static String getSDAvailableSize(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return Formatter.formatFileSize(context, stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }
}
