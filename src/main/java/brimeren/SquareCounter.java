/*
 * A single shared static int counter that starts at zero.
 */
package brimeren;

public class SquareCounter {
    public static int count = 0;
}
