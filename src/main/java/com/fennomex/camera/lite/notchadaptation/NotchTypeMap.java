/*
 * Assigns case numbers 1, 2 and 3 to the MIUI, FLYME and M device types by ordinal, so a switch
 * can branch on them; any other type maps to 0.
 */
package com.fennomex.camera.lite.notchadaptation;

// Ordinal lookup table for switches over NotchAdapter.DeviceType.
public final class NotchTypeMap {
    public static final int[] $SwitchMap$com$xpro$camera$lite$notchadaptation$NotchAdapter$DeviceType = new int[NotchAdapter.DeviceType.values().length];

    static {
        $SwitchMap$com$xpro$camera$lite$notchadaptation$NotchAdapter$DeviceType[NotchAdapter.DeviceType.TYPE_MIUI.ordinal()] = 1;
        $SwitchMap$com$xpro$camera$lite$notchadaptation$NotchAdapter$DeviceType[NotchAdapter.DeviceType.TYPE_FLYME.ordinal()] = 2;
        $SwitchMap$com$xpro$camera$lite$notchadaptation$NotchAdapter$DeviceType[NotchAdapter.DeviceType.TYPE_M.ordinal()] = 3;
    }
}
