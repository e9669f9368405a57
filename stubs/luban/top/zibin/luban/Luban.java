// Small stand-in for Luban 1.1.x (top.zibin:Luban), which no repository serves: only what the app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Image compression: shrinks pictures into smaller JPEG files in the app's cache. */
public class Luban {

    /** Files up to this size (KB) are returned as they are. */
    private static final int IGNORE_KB = 100;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context mContext;
        private final List<File> mFiles = new ArrayList<>();

        Builder(Context context) {
            mContext = context;
        }

        /** The pictures to compress: file paths (String) or Files. */
        public <T> Builder load(List<T> list) {
            for (T item : list) {
                mFiles.add(item instanceof File ? (File) item : new File(String.valueOf(item)));
            }
            return this;
        }

        /** Compresses every picture on the calling thread; returns the results in the same order. */
        public List<File> get() throws IOException {
            File dir = new File(mContext.getExternalCacheDir() != null
                    ? mContext.getExternalCacheDir() : mContext.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            List<File> results = new ArrayList<>();
            for (File file : mFiles) {
                results.add(file.length() <= IGNORE_KB * 1024 ? file : compress(file, dir));
            }
            return results;
        }

        private File compress(File source, File dir) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (longSide / options.inSampleSize > 1664) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) {
                throw new IOException("Not an image: " + source);
            }
            File target = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}
