// Small stand-in for Matisse (the app's fork): only what this app calls; the system picker does the picking.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Entry point: Matisse.from(host).choose(types)...forResult(code), then obtainPathResult(data). */
public final class Matisse {
    final Activity activity;
    final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    /**
     * The mediaTypeExclusive flag is ignored here. In Matisse it decides whether images and videos
     * may be picked together.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    /**
     * File paths of the images the picker returned, at most maxSelectable of them, without those a
     * filter of the last request turned down. Content without a file is copied to the cache.
     */
    public static List<String> obtainPathResult(Intent data) {
        // This reads the settings of the last forResult call from a static field. Matisse instead
        // reads the chosen paths from extras its own picker puts into the result Intent.
        SelectionCreator spec = SelectionCreator.last;
        Context context = spec.context;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // The system picker may return more items than maxSelectable, so the extra ones are
            // dropped here. Matisse's grid stops the user from choosing that many.
            if (paths.size() >= spec.maxSelectable) {
                break;
            }
            String path = toPath(context, uri);
            if (path == null) {
                continue;
            }
            String mimeType = "file".equals(uri.getScheme()) || context.getContentResolver().getType(uri) == null
                    ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path))
                    : context.getContentResolver().getType(uri);
            Item item = new Item(uri, mimeType, new File(path).length());
            IncapableCause cause = null;
            // The filters run only after picking, so a rejected file just shows a toast and is
            // left out. In Matisse they run when the user taps an item in the grid.
            for (Filter filter : spec.filters) {
                cause = filter.filter(context, item);
                if (cause != null) {
                    break;
                }
            }
            if (cause != null) {
                IncapableCause.handleCause(context, cause);
            } else {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String toPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                String path = cursor.moveToFirst() ? cursor.getString(0) : null;
                cursor.close();
                if (path != null && new File(path).isFile()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // no DATA column: copy below
        }
        // the same Uri gives the same file, so picking an image twice is seen as a duplicate
        File file = new File(context.getCacheDir(), "picked_" + Integer.toHexString(uri.toString().hashCode()) + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
