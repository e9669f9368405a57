// Small stand-in for XXPermissions 5.x (com.hjq:xxpermissions), which no repository serves: only what the app calls.
package com.hjq.permissions;

import java.util.List;

/** Result of a permission request. */
public interface OnPermission {

    /** Some or all permissions were granted; {@code isAll} tells whether all of them were. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some permissions were denied; {@code quick} is true when one of them can no longer be asked for. */
    void noPermission(List<String> denied, boolean quick);
}
