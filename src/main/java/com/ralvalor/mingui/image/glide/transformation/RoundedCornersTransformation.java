/*
 * transform paints the source through a clamped BitmapShader onto a pooled ARGB bitmap of the same
 * size. Only the painted shape keeps pixels; the rest stays transparent. radius and cornerType set
 * both the result and its cache identity, since equals, hashCode and the disk cache key all use
 * them together with ID.
 */
package com.ralvalor.mingui.image.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds all corners or only the top two.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.ralvalor.mingui.image.glide.transformation.RoundedCornersTransformation";

    public enum CornerType {
        ALL, TOP
    }

    private final int radius;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source size; outWidth and outHeight are not used. ARGB_8888 lets
        // the corners be transparent.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        if (cornerType == CornerType.TOP) {
            // TOP: a rounded rect only 2×radius tall rounds the top corners, and the plain rect
            // from radius down squares off its bottom corners. With radius 10 on an image 100
            // high, the two overlap between 10 and 20.
            canvas.drawRoundRect(new RectF(0, 0, width, Math.min(height, radius * 2)), radius, radius, paint);
            canvas.drawRect(new RectF(0, Math.min(height, radius), width, height), paint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        }
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Uses the bytes of ID, radius and the corner name, so each combination is cached
        // separately.
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Matches equals: instances with the same radius and cornerType give the same sum.
        return ID.hashCode() + radius * 1000 + cornerType.ordinal() * 10;
    }
}
