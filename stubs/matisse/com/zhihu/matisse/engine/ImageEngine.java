// Small stand-in for Matisse (the app's fork): only what this app calls; the system picker does the picking.
package com.zhihu.matisse.engine;

/** Draws thumbnails in Matisse's own grid; the system picker used here draws its own, so nothing is asked of it. */
public interface ImageEngine {
}
