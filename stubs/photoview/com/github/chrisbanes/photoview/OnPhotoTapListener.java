// Small stand-in for PhotoView (chrisbanes): only what this app calls.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Told of a tap on the photo, at x and y as fractions (0..1) of the shown image. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
