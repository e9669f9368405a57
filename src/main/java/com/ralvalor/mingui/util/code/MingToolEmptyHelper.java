package com.ralvalor.mingui.util.code;

/**
 * Emptiness checks.
 */
public class MingToolEmptyHelper {

    private MingToolEmptyHelper() {
    }

    /** True for null and for "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
