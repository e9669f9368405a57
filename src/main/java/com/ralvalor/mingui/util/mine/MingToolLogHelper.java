package com.ralvalor.mingui.util.mine;

import com.orhanobut.logger.Logger;

/**
 * Log lines through orhanobut Logger (set up by InitHelper.init).
 */
public class MingToolLogHelper {

    private MingToolLogHelper() {
    }

    public static void i(String msg) {
        Logger.i(msg);
    }

    public static void e(String msg) {
        Logger.e(msg);
    }
}
