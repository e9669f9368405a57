package com.ralvalor.mingui.util.mine;

import java.util.regex.Pattern;

/**
 * Text format checks.
 */
public class MingToolRegexHelper {

    /** Mainland China mobile number: 11 digits, 1 then 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private MingToolRegexHelper() {
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
