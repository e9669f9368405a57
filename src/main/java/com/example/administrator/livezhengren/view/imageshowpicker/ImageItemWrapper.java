/*
 * Holds one picture's path; the picker grid passes it from getPath to its image loader.
 */
package com.example.administrator.livezhengren.view.imageshowpicker;

/** A picture given by its path. */
public class ImageItemWrapper implements PickerItem {

    private final String path;

    public ImageItemWrapper(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }
}
