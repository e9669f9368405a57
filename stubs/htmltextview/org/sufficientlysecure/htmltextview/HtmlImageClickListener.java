// Small stand-in for html-textview (the app's fork with image clicks): only what this app calls.
package org.sufficientlysecure.htmltextview;

import java.util.ArrayList;

/** Told which image of the HTML was tapped: all image sources in order, and the tapped index. */
public interface HtmlImageClickListener {
    void onImageClick(ArrayList<String> imageUrls, int position);
}
