package com.zenvavex.daixiaoer.utils;

/**
 * Filters repeated clicks.
 */
public class FileterFastClick {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * True when called again within MIN_CLICK_DELAY_TIME of the last accepted click.
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
}
