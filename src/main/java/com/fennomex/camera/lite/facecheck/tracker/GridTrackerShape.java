/*
 * Builds a fixed 14-point template in a flat plane at z 30. It has four rows of pairs at x -50 and
 * 50, with y -93.5, -37.5, -2.5 and 51.5, plus points set in from the corners. The array is
 * ordered p1 to p14 by name, not by the order the points are created.
 */
package com.fennomex.camera.lite.facecheck.tracker;

public class GridTrackerShape extends TrackerShape {
    private static TrackerPoint3D[] createGridPoints() {
        float w = 100.0F;
        float x = w * 0.5F;


        float y = -93.5F;
        TrackerPoint3D p1 = new TrackerPoint3D(-x, y, 30.0F);
        TrackerPoint3D p2 = new TrackerPoint3D(+x, y, 30.0F);


        float y_2 = 51.5F;
        TrackerPoint3D p7 = new TrackerPoint3D(-x, y_2, 30.0F);
        TrackerPoint3D p8 = new TrackerPoint3D(+x, y_2, 30.0F);


        float y_1 = -2.5F;
        TrackerPoint3D p5 = new TrackerPoint3D(-x, y_1, 30.0F);
        TrackerPoint3D p6 = new TrackerPoint3D(+x, y_1, 30.0F);

        float y_3 = -37.5F;
        TrackerPoint3D p3 = new TrackerPoint3D(-x, y_3, 30.0F);
        TrackerPoint3D p4 = new TrackerPoint3D(+x, y_3, 30.0F);


        // Points 9 to 12 sit 28 in from the top corners: p9 at (-22, -93.5), p10 at (22, -93.5),
        // p11 at (-50, -65.5), p12 at (50, -65.5).
        float x_1 = p1.x + 28.0F;
        TrackerPoint3D p9 = new TrackerPoint3D(x_1, p1.y, 30.0F);

        float x_2 = p2.x - 28.0F;
        TrackerPoint3D p10 = new TrackerPoint3D(x_2, p2.y, 30.0F);

        float y_4 = p1.y + 28.0F;
        TrackerPoint3D p11 = new TrackerPoint3D(p1.x, y_4, 30.0F);

        float y_5 = p2.y + 28.0F;
        TrackerPoint3D p12 = new TrackerPoint3D(p2.x, y_5, 30.0F);

        // p13 and p14 sit 16.8 in from the bottom pair, at x -33.2 and 33.2 with y 51.5.
        float x_3 = 16.800001F;
        TrackerPoint3D p13 = new TrackerPoint3D(p7.x + x_3, p7.y, 30.0F);

        float x_4 = 16.800001F;
        TrackerPoint3D p14 = new TrackerPoint3D(p8.x - x_4, p8.y, 30.0F);

        TrackerPoint3D[] retVal = {p1, p2, p3, p4, p5, p6, p7, p8, p9, p10,
                p11, p12, p13, p14};
        return retVal;
    }

    public GridTrackerShape() {
        super(createGridPoints());
    }

    public Object clone()
            throws CloneNotSupportedException {
        GridTrackerShape copy = (GridTrackerShape) super.clone();
        return copy;
    }
}
