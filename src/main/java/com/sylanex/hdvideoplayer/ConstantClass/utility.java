package com.sylanex.hdvideoplayer.ConstantClass;

import java.util.Locale;

public class utility {

    /**
     * Size in the largest unit that fits, with one decimal: 1000-based units (kB, MB) when si is
     * true, 1024-based (KiB, MiB) when false. Under one unit the size is given in bytes.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        double value = bytes;
        int exp = 0;
        while (value >= unit && exp < 6) {
            value /= unit;
            exp++;
        }
        return String.format(Locale.US, "%.1f %s%sB", value, (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1), si ? "" : "i");
    }
}
