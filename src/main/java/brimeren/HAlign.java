/*
 * Horizontal alignment choices; FitConfig's presets use left and center.
 */
package brimeren;

public enum HAlign {
   left,
   center,
   right
}
