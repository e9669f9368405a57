// Small stand-in for youth5201314 banner 1.4: only what this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/** Puts one banner item (whatever setImages was given) into its page's ImageView. */
public abstract class ImageLoader implements Serializable {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
