/*
 * Global mutable defaults; PosterJob copies the flip and mirror flags when it is built.
 */
package brimeren;

public class Config {
    public static float defaultStrength = -1.0f;
    public static boolean mirrored = false;
    public static long startTime;
    public static boolean flipped = false;

}
