/*
 * Stand-in for the collage layout library's line direction, written from its callers: the
 * direction of a cut through an area.
 */
package com.fennomex.camera.lite.puzzle.lib.line;

public enum LineDirection {
    /**
     * A horizontal line: the area is split into a top and a bottom part.
     */
    HORIZONTAL,
    /**
     * A vertical line: the area is split into a left and a right part.
     */
    VERTICAL
}
