/*
 * Identifies the phone maker once per process: getRomInfo lowercases Build.BRAND and
 * Build.MANUFACTURER, tests them against a fixed list of maker keywords and caches the first hit,
 * with Build.DISPLAY as its version. isHW reads that cached result.
 */
package com.belvovia.common.utils;

import android.os.Build;

/**
 * Tells the phone maker's ROM from Build.BRAND and Build.MANUFACTURER.
 */
public final class RomUtils {
    /**
     * Each table holds its keyword at index 0, the only element read.
     */
    private static final String[] ROM_HUAWEI = {"huawei"};
    private static final String[] ROM_HONOR = {"honor"};
    private static final String[] ROM_XIAOMI = {"xiaomi"};
    private static final String[] ROM_OPPO = {"oppo"};
    private static final String[] ROM_VIVO = {"vivo"};
    private static final String[] ROM_SAMSUNG = {"samsung"};
    private static final String[] ROM_ONEPLUS = {"oneplus"};
    private static final String[] ROM_GOOGLE = {"google"};

    /**
     * Written and read only inside the synchronized getRomInfo, so the first caller computes it
     * and every later caller gets the same object.
     */
    private static RomInfo bean;

    private RomUtils() {
    }

    /** Huawei or Honor. */
    public static boolean isHW() {
        String name = getRomInfo().name;
        return ROM_HUAWEI[0].equals(name) || ROM_HONOR[0].equals(name);
    }

    public static synchronized RomInfo getRomInfo() {
        if (bean != null) {
            return bean;
        }
        bean = new RomInfo();
        // Null fields become "" so contains never fails; lowercasing lets "HUAWEI" match the
        // keyword.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // Order settles conflicts, since the first keyword found in either field wins by
        // substring: brand "HONOR" with manufacturer "HUAWEI" hits huawei first and is named
        // huawei.
        String[][] roms = {ROM_HUAWEI, ROM_HONOR, ROM_XIAOMI, ROM_OPPO, ROM_VIVO, ROM_SAMSUNG, ROM_ONEPLUS, ROM_GOOGLE};
        for (String[] rom : roms) {
            if (brand.contains(rom[0]) || manufacturer.contains(rom[0])) {
                bean.name = rom[0];
                bean.version = Build.DISPLAY;
                return bean;
            }
        }
        // No keyword matched, so the lowercase manufacturer itself becomes the name, possibly "".
        bean.name = manufacturer;
        bean.version = Build.DISPLAY;
        return bean;
    }

    public static class RomInfo {
        public String name;
        public String version;

        @Override
        public String toString() {
            return "RomInfo{name=" + name + ", version=" + version + "}";
        }
    }
}
