/*
 * Maps each listed BlendMode ordinal to a case number from 1 to 7 for switch statements; any
 * constant not listed keeps the array default of 0.
 */
package brimeren;

public final class BlendModeSwitchMap {
    public static final int[] WhenMappings = new int[BlendMode.values().length];

    static {
        WhenMappings[BlendMode.ALPHA.ordinal()] = 1;
        WhenMappings[BlendMode.MULTIPLY.ordinal()] = 2;
        WhenMappings[BlendMode.ADD.ordinal()] = 3;
        WhenMappings[BlendMode.DARKEN.ordinal()] = 4;
        WhenMappings[BlendMode.COLOR.ordinal()] = 5;
        WhenMappings[BlendMode.SCREEN.ordinal()] = 6;
        WhenMappings[BlendMode.SOFT_LIGHT.ordinal()] = 7;
    }
}
