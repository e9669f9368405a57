/*
 * Matisse calls filter once per picked item: null accepts it, an IncapableCause rejects it with
 * its text. The byte limit is checked before anything is decoded, so an oversize file is never
 * opened.
 */
package com.example.administrator.livezhengren.view.imageshowpicker;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.InputStream;
import java.util.Set;

/**
 * Turns down still pictures smaller than a minimum width and height or larger than a maximum file
 * size; with no arguments, any size up to 10 MB passes.
 */
public class ImageSizeFilter extends Filter {

    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public ImageSizeFilter() {
        this(0, 0, 10 * K * K);
    }

    public ImageSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return MimeType.ofNormalImage();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Items whose type is outside constraintTypes are accepted as they are.
        if (!needFiltering(context, item)) {
            return null;
        }
        if (item.size > maxSize) {
            // Integer division, so the limit shown in the message rounds down to whole units.
            return new IncapableCause("图片不能超过" + (maxSize / (K * K)) + "M");
        }
        if (minWidth > 0 || minHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the width and height, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(item.getContentUri())) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                // An item that cannot be opened or read is accepted, not rejected.
                return null;
            }
            // outWidth stays non-positive when the bounds could not be read, and that case is also
            // accepted. Either side being too small rejects the item: 300x150 against a 200x200
            // minimum fails on height.
            if (options.outWidth > 0 && (options.outWidth < minWidth || options.outHeight < minHeight)) {
                return new IncapableCause("图片尺寸不能小于" + minWidth + "x" + minHeight);
            }
        }
        return null;
    }
}
