// Small stand-in for XXPermissions 5.x (com.hjq:xxpermissions), which no repository serves: only what the app calls.
package com.hjq.permissions;

import android.Manifest;

/** Permission names; only the groups the app asks for. */
public final class Permission {

    private Permission() {
    }

    public static final class Group {

        public static final String[] LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
