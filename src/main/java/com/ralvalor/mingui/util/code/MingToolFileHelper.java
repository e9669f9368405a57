package com.ralvalor.mingui.util.code;

import java.io.File;

/**
 * File checks and deletion.
 */
public class MingToolFileHelper {

    private MingToolFileHelper() {
    }

    public static boolean isFileExists(String path) {
        return path != null && isFileExists(new File(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** Deletes one file; true when it is gone afterwards. */
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        return !file.exists() || (file.isFile() && file.delete());
    }

    public static boolean deleteDir(String path) {
        return path != null && deleteDir(new File(path));
    }

    /** Deletes a folder with everything in it; true when it is gone afterwards. */
    public static boolean deleteDir(File dir) {
        if (dir == null) return false;
        if (!dir.exists()) return true;
        if (!dir.isDirectory()) return false;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() ? !file.delete() : !deleteDir(file)) return false;
            }
        }
        return dir.delete();
    }
}
