/*
 * Reports whether an Activity, or the Activity a support Fragment is attached to, can no longer be
 * used for UI work. A null reference, a finishing Activity or a destroyed Activity all count as
 * invalid.
 */
package com.example.administrator.livezhengren.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 页面操作
 **/
public class ActivityUtils {

    public static boolean isActivityInvalid(Activity mActivity) {
        if (mActivity == null) {
            return true;
        }
        if (mActivity.isFinishing()) {
            return true;
        }
        if (mActivity.isDestroyed()) {
            return true;
        }
        return false;
    }

    public static boolean isFragmentInvalid(Fragment mFragment) {
        if (mFragment == null) {
            return true;
        }
        // A fragment that is not attached returns null from getActivity, so it counts as invalid
        // before the finishing and destroyed checks.
        if (mFragment.getActivity() == null) {
            return true;
        }
        if (mFragment.getActivity().isFinishing()) {
            return true;
        }
        if (mFragment.getActivity().isDestroyed()) {
            return true;
        }
        return false;
    }


}
