/*
 * Every public method ends in load, which picks a RequestManager from the host, applies one
 * RequestOptions and loads into the ImageView. The variants differ only in the options: none,
 * placeholder and error ids, circle crop, or center crop followed by rounded corners.
 */
package com.ralvalor.mingui.image.glide;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ralvalor.mingui.image.glide.transformation.RoundedCornersTransformation;

/**
 * Loads network images into ImageViews with Glide. The first argument (an Activity or other Context, a support
 * Fragment or a View) ties the load to its lifecycle. A placeholder or error id of 0 or below means none.
 */
public class ImageLoaderUtil {

    /**
     * Only static helpers; the class cannot be instantiated.
     */
    private ImageLoaderUtil() {
    }

    /**
     * Fragment is checked first, then View. Any other host is cast to Context, so a host of some
     * other type throws ClassCastException.
     */
    private static RequestManager with(Object host) {
        if (host instanceof Fragment) return Glide.with((Fragment) host);
        if (host instanceof View) return Glide.with((View) host);
        return Glide.with((Context) host);
    }

    private static RequestOptions options(int placeholder, int error) {
        RequestOptions options = new RequestOptions();
        if (placeholder > 0) options = options.placeholder(placeholder);
        if (error > 0) options = options.error(error);
        return options;
    }

    private static void load(Object host, String url, ImageView imageView, RequestOptions options) {
        with(host).load(url).apply(options).into(imageView);
    }

    public static void loadImage(Object host, String url, ImageView imageView) {
        // Empty options: no placeholder, error image or transform.
        load(host, url, imageView, new RequestOptions());
    }

    public static void loadImage(Object host, String url, ImageView imageView, int placeholder, int error) {
        load(host, url, imageView, options(placeholder, error));
    }

    public static void loadCircleImage(Object host, String url, ImageView imageView) {
        // Without placeholder or error ids, the circle-crop preset is used alone.
        load(host, url, imageView, RequestOptions.circleCropTransform());
    }

    public static void loadCircleImage(Object host, String url, ImageView imageView, int placeholder, int error) {
        // circleCrop is added after the placeholder and error, so all three apply.
        load(host, url, imageView, options(placeholder, error).circleCrop());
    }

    /** Center-cropped, with corners of radius px rounded as cornerType says. */
    public static void loadRounderImage(Object host, String url, ImageView imageView, int radius,
                                        RoundedCornersTransformation.CornerType cornerType) {
        // Delegates with ids of 0, so there is no placeholder or error image.
        loadRounderImage(host, url, imageView, 0, 0, radius, cornerType);
    }

    public static void loadRounderImage(Object host, CharSequence url, ImageView imageView, int placeholder, int error,
                                        int radius, RoundedCornersTransformation.CornerType cornerType) {
        // A null url is passed on as null, not as the text "null". Center crop runs first, and the
        // corners are then rounded on the cropped bitmap.
        load(host, url == null ? null : url.toString(), imageView, options(placeholder, error)
                .transforms(new CenterCrop(), new RoundedCornersTransformation(radius, cornerType)));
    }
}
