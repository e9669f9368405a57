// Small stand-in for Matisse (the app's fork): only what this app calls; the system picker does the picking.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/** One picked file, as filters see it: its Uri, MIME type and size in bytes. */
public class Item {
    public final Uri uri;
    public final String mimeType;
    public final long size;

    public Item(Uri uri, String mimeType, long size) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
    }

    public Uri getContentUri() {
        return uri;
    }
}
