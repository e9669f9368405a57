package com.example.administrator.livezhengren.view.imageshowpicker;

import com.zhihu.matisse.MimeType;

import java.util.EnumSet;
import java.util.Set;

/** The same checks as {@link ImageSizeFilter}, applied to every picture type, GIF included. */
public class ImageSizeFilter2 extends ImageSizeFilter {

    public ImageSizeFilter2(int minWidth, int minHeight, int maxSizeInBytes) {
        super(minWidth, minHeight, maxSizeInBytes);
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.allOf(MimeType.class);
    }
}
