/*
 * Eight image orientations, each mapped to a mirror and rotation pair.
 */
package brimeren;

public enum Orientation {
   UP,
   UP_MIRRORED,
   DOWN,
   DOWN_MIRRORED,
   LEFT_MIRRORED,
   RIGHT,
   RIGHT_MIRRORED,
   LEFT
}
