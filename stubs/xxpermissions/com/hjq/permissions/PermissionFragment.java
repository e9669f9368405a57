// Small stand-in for XXPermissions 5.x (com.hjq:xxpermissions), which no repository serves: only what the app calls.
package com.hjq.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/** Headless fragment that asks for the permissions and receives the answer. */
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 0x5858;

    private final List<String> mPermissions = new ArrayList<>();
    private boolean mConstant;
    private OnPermission mCallback;

    static void request(Activity activity, List<String> permissions, boolean constant, OnPermission callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions.addAll(permissions);
        fragment.mConstant = constant;
        fragment.mCallback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCallback == null) {
            // Recreated by the system without a caller: nothing to report to.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        ask();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void ask() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!XXPermissions.isGranted(getActivity(), permission)) {
                missing.add(permission);
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6 permissions are granted at install: report what there is.
            onRequestPermissionsResult(REQUEST_CODE, new String[0], new int[0]);
            return;
        }
        // Every missing permission goes through the runtime dialog here, REQUEST_INSTALL_PACKAGES
        // included, while XXPermissions sends that one to its system settings page instead.
        requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return;
        }
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean canAskAgain = false;
        for (String permission : mPermissions) {
            if (XXPermissions.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                canAskAgain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (denied.isEmpty()) {
            finish();
            mCallback.hasPermission(granted, true);
            return;
        }
        if (mConstant && canAskAgain) {
            ask();
            return;
        }
        OnPermission callback = mCallback;
        finish();
        callback.noPermission(denied, !canAskAgain);
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, false);
        }
    }

    private void finish() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
