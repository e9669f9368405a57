package com.example.administrator.livezhengren.view.imageshowpicker;

import java.util.List;

/**
 * What an {@link ImageShowPickerView} reports; implement the calls you need. Positions are indexes
 * into the view's list; counts are the number of pictures after the change.
 */
public interface PickerListener {

    /** The add cell was tapped; {@code space} is how many more pictures fit. */
    default void onAddClick(int space) {
    }

    /** A picture was tapped (the three calls come together). */
    default void onImageSelected(List<PickerItem> dataList, int position, int count) {
    }

    default void onClick(List<PickerItem> dataList, int position, int count) {
    }

    default void onPreviewClick(List<PickerItem> dataList, int position, int count) {
    }

    /** The picture at {@code position} was removed with its delete mark (the two calls come together). */
    default void onDelete(int position, int count) {
    }

    default void onDeleteClick(int position, int count) {
    }

    /** The number of pictures changed to {@code count} of at most {@code total}. */
    default void onImageChanged(int count, int total) {
    }
}
