package com.example.administrator.livezhengren.view.imageshowpicker;

/** One picture shown by {@link ImageShowPickerView}: a local path or an address. */
public interface PickerItem {
    String getPath();
}
