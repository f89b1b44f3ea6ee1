// Stand-in for the DUtil downloader library (com.othershe.dutil): size formatting.
package com.othershe.dutil.utils;

import java.util.Locale;

public class Utils {

    /** A byte count as B, KB, MB or GB. */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024f * 1024));
        } else {
            return String.format(Locale.US, "%.2fGB", size / (1024f * 1024 * 1024));
        }
    }
}
