package com.example.administrator.livezhengren.view.imageshowpicker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Draws the pictures of an {@link ImageShowPickerView} with Glide. */
public class PickerImageLoader {

    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
