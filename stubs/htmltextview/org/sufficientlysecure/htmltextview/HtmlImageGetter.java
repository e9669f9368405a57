// Small stand-in for html-textview (the app's fork with image clicks): only what this app calls.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads each HTML image (http(s) address or file path) off the main thread into the TextView,
 * scaled down to the text width, or stretched to it when matchParentWidth is set.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final boolean matchParentWidth;

    public HtmlImageGetter(TextView textView, boolean matchParentWidth) {
        this.textView = textView;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable holder = new UrlDrawable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = source.startsWith("http") ? new URL(source).openStream() : new java.io.FileInputStream(source);
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                show(holder, bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // the image stays empty
                }
            }
        }).start();
        return holder;
    }

    private void show(UrlDrawable holder, Bitmap bitmap) {
        float density = textView.getResources().getDisplayMetrics().density;
        int width = Math.round(bitmap.getWidth() * density);
        int height = Math.round(bitmap.getHeight() * density);
        int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (available > 0 && (matchParentWidth || width > available)) {
            height = height * available / width;
            width = available;
        }
        holder.drawable = new BitmapDrawable(textView.getResources(), bitmap);
        holder.drawable.setBounds(0, 0, width, height);
        holder.setBounds(0, 0, width, height);
        textView.setText(textView.getText());
    }

    /** Stands in the text until its image has loaded. */
    static class UrlDrawable extends Drawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
