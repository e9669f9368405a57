// Small stand-in for Matisse (the app's fork): only what this app calls; the system picker does the picking.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/** The image types the picker may offer. */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    /** Still images: every image type but GIF. */
    public static Set<MimeType> ofNormalImage() {
        return EnumSet.of(JPEG, PNG, BMP, WEBP);
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
