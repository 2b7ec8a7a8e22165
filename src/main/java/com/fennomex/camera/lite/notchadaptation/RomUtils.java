/*
 * Identifies the system build by reading several system properties through the getprop command.
 * The first property with a non-empty value sets the type; if none does, a FLYME display string or
 * the manufacturer name decides it. The result is cached in static fields, so only the first check
 * runs shell commands.
 */
package com.fennomex.camera.lite.notchadaptation;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class RomUtils {
    /**
     * Null until the first isRom call; after that, every check compares against this cached value.
     */
    private static String romType;
    private static String romInfo;

    static boolean isMiui() {
        return isRom("MIUI");
    }

    static boolean isFlyme() {
        return isRom("FLYME");
    }

    /**
     * The type is decided once, whatever target is passed. A device with none of the properties
     * and a plain display string gets its upper-cased manufacturer name as the type.
     */
    static boolean isRom(String targetRom) {
        if (romType != null) {
            return romType.equals(targetRom);
        }
        romInfo = getProp("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(romInfo)) {
            romType = "MIUI";
            return romType.equals(targetRom);
        }
        romInfo = getProp("ro.build.version.emui");
        if (!TextUtils.isEmpty(romInfo)) {
            romType = "EMUI";
            return romType.equals(targetRom);
        }
        romInfo = getProp("ro.build.version.opporom");
        if (!TextUtils.isEmpty(romInfo)) {
            romType = "OPPO";
            return romType.equals(targetRom);
        }
        romInfo = getProp("ro.vivo.os.version");
        if (!TextUtils.isEmpty(romInfo)) {
            romType = "VIVO";
            return romType.equals(targetRom);
        }

        romInfo = getProp("ro.smartisan.version");
        if (!TextUtils.isEmpty(romInfo)) {
            romType = "SMARTISAN";
            return romType.equals(targetRom);
        }
        // The match on "FLYME" ignores case because the display string is upper-cased first.
        romInfo = Build.DISPLAY;
        if (romInfo.toUpperCase().contains("FLYME")) {
            romType = "FLYME";
            return romType.equals(targetRom);
        } else {
            romInfo = "unknown";
            romType = Build.MANUFACTURER.toUpperCase();
            return romType.equals(targetRom);
        }
    }

    /**
     * Returns the first output line of getprop, null on an IOException or empty output; isRom's
     * TextUtils.isEmpty treats null and "" alike.
     */
    static String getProp(String name) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }
}
