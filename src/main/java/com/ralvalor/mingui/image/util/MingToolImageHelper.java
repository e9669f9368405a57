/*
 * Checks by file extension, ignoring case, whether a path names a common image format or
 * specifically a GIF.
 */
package com.ralvalor.mingui.image.util;

import com.ralvalor.mingui.util.code.MingToolEmptyHelper;

import java.util.Locale;

public class MingToolImageHelper {

    public static boolean isImage(String path){
        // Upper-casing with Locale.ROOT keeps the match independent of the device locale, so
        // "a.Jpeg" matches ".JPEG".
        String tmp = path.toUpperCase(Locale.ROOT);
        if (tmp.endsWith(".PNG") || tmp.endsWith(".JPG") || tmp.endsWith(".JPEG") || tmp.endsWith(".BMP") ||
                tmp.endsWith(".GIF")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isGIF(String path) {
        if (MingToolEmptyHelper.isEmpty(path)) {
            return false;
        }
        String tmp = path.toUpperCase(Locale.ROOT);
        if (tmp.endsWith(".GIF")) {
            return true;
        } else {
            return false;
        }
    }


}
