package brimeren;

/**
 * Whether an image is shown mirrored left to right.
 */
public enum Mirror {
    none,
    horizontal
}
