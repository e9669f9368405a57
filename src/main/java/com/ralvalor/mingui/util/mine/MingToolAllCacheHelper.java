/*
 * Sums and empties two folders: the internal cache folder and, only while external storage is
 * mounted, the external one. Both operations walk the tree recursively and count a missing folder
 * as empty.
 */
package com.ralvalor.mingui.util.mine;

import android.content.Context;
import android.os.Environment;

import com.ralvalor.mingui.util.code.MingToolFileHelper;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class MingToolAllCacheHelper {

    private final Context context;

    private MingToolAllCacheHelper(Context context) {
        // Keeps the application context, so holding the helper does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static MingToolAllCacheHelper creatInstence(Context context) {
        return new MingToolAllCacheHelper(context);
    }

    private File externalCacheDir() {
        // Returns null when storage is not mounted; the size and clearing helpers both accept
        // null.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
    }

    /** Total cache size as text: "0KB" when empty, else KB / MB / GB with two decimals. */
    public String getAllCacheSize() {
        long size = folderSize(context.getCacheDir()) + folderSize(externalCacheDir());
        double kb = size / 1024d;
        // Fewer than 1024 bytes show as 0KB. 1 572 864 bytes are 1536 KB and show as 1.50MB.
        if (kb < 1) return "0KB";
        if (kb < 1024) return String.format(Locale.CHINA, "%.2fKB", kb);
        if (kb < 1024 * 1024) return String.format(Locale.CHINA, "%.2fMB", kb / 1024);
        return String.format(Locale.CHINA, "%.2fGB", kb / 1024 / 1024);
    }

    /** Deletes everything inside the cache folders. */
    public void clearAppCache() {
        clearFolder(context.getCacheDir());
        clearFolder(externalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            // listFiles gives null for an unreadable folder, which then counts as zero.
            for (File f : files) size += folderSize(f);
        }
        return size;
    }

    private static void clearFolder(File dir) {
        // Only the contents are removed; the cache folders themselves remain. Delete results are
        // ignored.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) MingToolFileHelper.deleteDir(f);
            else f.delete();
        }
    }
}
