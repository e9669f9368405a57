package com.example.administrator.livezhengren.utils.download;

import android.content.Context;
import android.content.res.AssetManager;

import com.example.administrator.livezhengren.app.LiveZhengrenApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The encryption database of the video downloader, shipped in src/main/assets and copied into the
 * app's database directory when it is missing; also the folder downloads are saved in.
 */
public class AssetDatabase {

    public static final String ASSET_NAME = "encryptedApp.dat";

    private static Context context() {
        return LiveZhengrenApplication.getInstance();
    }

    /** Where the copied database lives. */
    public static File getDatabaseFile() {
        return context().getDatabasePath(ASSET_NAME);
    }

    public static File getFile() {
        return getDatabaseFile();
    }

    /** Copies the asset to getDatabaseFile(); false when the copy failed. */
    public static boolean copyFromAssets(AssetManager assets) {
        File target = getDatabaseFile();
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File temp = new File(target.getPath() + ".tmp");
        try (InputStream in = assets.open(ASSET_NAME); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            temp.delete();
            return false;
        }
        return temp.renameTo(target);
    }

    public static void copyFrom(AssetManager assets) {
        copyFromAssets(assets);
    }

    /** The folder the downloader saves videos and handouts in. */
    public static File getDirectory() {
        File base = context().getExternalFilesDir(null);
        File dir = new File(base != null ? base : context().getFilesDir(), "download");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getDownloadPath(Context context) {
        return getDirectory().getAbsolutePath();
    }
}
