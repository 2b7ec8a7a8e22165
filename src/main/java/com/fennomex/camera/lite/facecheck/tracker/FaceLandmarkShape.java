/*
 * Builds a seven-point tracker template from the outer eye corners of the shared standard face
 * model. Every point after the third is placed at offsets scaled by the span between the first two
 * points. The constructor passes these points to TrackerShape, and clone relies on
 * TrackerShape.clone to copy them.
 */
package com.fennomex.camera.lite.facecheck.tracker;

import com.fennomex.camera.lite.facecheck.utils.Vector3D;

public class FaceLandmarkShape extends TrackerShape {
    private static TrackerPoint3D[] createTemplatePoints() {
        MLFaceModel3D mlFaceModel = MLFaceModel3D.standardModel();
        Vector3D l_outer = mlFaceModel.getLEyeOuter();
        Vector3D r_out = mlFaceModel.getREyeOuter();

        // Moves back 12 along z; tp1 to tp4 share this depth and tp7 starts from it, while tp5
        // keeps the right eye's own z and tp6 sits at z 0.
        float l_out_z = l_outer.z + -12.0F;
        float offset_of_left_eye_to_center_of_eyes = 11.0F;

        // Each outer corner moves 11 toward the middle; with the standard model x goes from
        // -31.5126 and 31.5126 to -20.5126 and 20.5126.
        float l_out_x = l_outer.x + offset_of_left_eye_to_center_of_eyes;
        float r_out_x = r_out.x - offset_of_left_eye_to_center_of_eyes;
        float middle_x = l_outer.x + (r_out.x - l_outer.x) / 2.0F;
        float out_y = l_outer.y;

        TrackerPoint3D tp1 = new TrackerPoint3D(l_out_x, out_y, l_out_z);
        TrackerPoint3D tp2 = new TrackerPoint3D(r_out_x, out_y, l_out_z);
        TrackerPoint3D tp3 = new TrackerPoint3D(middle_x, out_y, l_out_z);

        // For the standard model this span is 41.0252, so tp4 lands at x -16.41 and y -20.779 -
        // 45.128 = -65.907, tp5 at y -28.984, tp6 at (0, 28.718, 0), and tp7 at 20.5126 beyond tp1
        // in z.
        float distance_of_tp1_tp2 = tp2.x - tp1.x;
        float tp4_tp3_diff = 1.1F;
        float x = tp3.x - 0.4F * distance_of_tp1_tp2;
        float y = tp3.y - tp4_tp3_diff * distance_of_tp1_tp2;
        float z = tp3.z;
        TrackerPoint3D tp4 = new TrackerPoint3D(x, y, z);

        float y_compensation = 0.2F;

        float x2 = r_out.x;
        float y2 = r_out.y - y_compensation * distance_of_tp1_tp2;
        float z2 = r_out.z;
        TrackerPoint3D tp5 = new TrackerPoint3D(x2, y2, z2);

        float tp6_tp1_diff = 0.7F;
        float x3 = 0.0F;
        float y3 = tp6_tp1_diff * distance_of_tp1_tp2;
        float z3 = 0.0F;
        TrackerPoint3D tp6 = new TrackerPoint3D(x3, y3, z3);

        float tp7_tp1_diff = 0.5F;
        float x4 = middle_x;
        float y4 = out_y;
        float z4 = l_out_z + distance_of_tp1_tp2 * tp7_tp1_diff;
        TrackerPoint3D tp7 = new TrackerPoint3D(x4, y4, z4);

        return new TrackerPoint3D[]{tp1, tp2, tp3, tp4, tp5, tp6, tp7};
    }

    public FaceLandmarkShape() {
        super(createTemplatePoints());
    }

    public Object clone()
            throws CloneNotSupportedException {
        FaceLandmarkShape copy = (FaceLandmarkShape) super.clone();
        return copy;
    }
}
