/*
 * Holds a face as six 3D points, the outer eye, inner eye and nose on each side, in a fixed slot
 * order that the getters read back. standardModel builds one shared instance, mirrored across x =
 * 0. The eye centres, eye distance and face-shape ratio are derived from whichever six points a
 * model holds. clone makes a new array of cloned points, while the array constructor keeps the
 * caller's array.
 */
package com.fennomex.camera.lite.facecheck.tracker;

import com.fennomex.camera.lite.facecheck.utils.Vector3D;

public class MLFaceModel3D {
    private static final int NUM_3D_MODEL_POINT = 6;

    /**
     * Slot order is 0 left outer eye, 1 left inner eye, 2 right outer eye, 3 right inner eye, 4
     * left nose, 5 right nose, and the getters depend on it; being public, entries can be replaced
     * directly.
     */
    public Vector3D[] m_p3dFaceModel;

    private static MLFaceModel3D _standardModel = null;

    /**
     * Added to the z of the four eye points, not the nose points, and read only when the standard
     * model is first built.
     */
    private static float standardModelEyeOffsetZ;

    /**
     * Built on the first call and cached; every caller gets the same object, so editing its points
     * changes the model for all later callers, and clone gives a private copy.
     */
    public static MLFaceModel3D standardModel() {
        if (_standardModel == null) {
            Vector3D l_eye_outer = new Vector3D(-31.5126f, -20.7790f, 30.2482f + standardModelEyeOffsetZ);
            Vector3D l_eye_inner = new Vector3D(-12.1738f, -20.2674f, 25.2978f + standardModelEyeOffsetZ);
            Vector3D l_nose = new Vector3D(-9.95391f, 8.81824f, 16.1483f);

            Vector3D r_eye_outer = new Vector3D(31.5126f, -20.7790f, 30.2482f + standardModelEyeOffsetZ);
            Vector3D r_eye_inner = new Vector3D(12.1738f, -20.2674f, 25.2978f + standardModelEyeOffsetZ);
            Vector3D r_nose = new Vector3D(9.95391f, 8.81824f, 16.1483f);

            _standardModel = new MLFaceModel3D(l_eye_outer, l_eye_inner, l_nose, r_eye_outer, r_eye_inner, r_nose);
        }

        return _standardModel;
    }

    /**
     * Stores the given array itself; an array shorter than six makes the getters and clone throw
     * for the missing slots.
     */
    public MLFaceModel3D(Vector3D[] p3dFaceModel) {
        m_p3dFaceModel = p3dFaceModel;
    }

    //empty face model
    public MLFaceModel3D() {
        // Fills all six slots with new Vector3D objects, so the getters never return null.
        m_p3dFaceModel = new Vector3D[NUM_3D_MODEL_POINT];
        for (int i = 0; i < NUM_3D_MODEL_POINT; i++) {
            m_p3dFaceModel[i] = new Vector3D();
        }
    }

    public MLFaceModel3D(Vector3D l_eye_outer, Vector3D l_eye_inner, Vector3D l_nose,
                         Vector3D r_eye_outer, Vector3D r_eye_inner, Vector3D r_nose) {
        m_p3dFaceModel = new Vector3D[NUM_3D_MODEL_POINT];

        m_p3dFaceModel[0] = l_eye_outer;
        m_p3dFaceModel[1] = l_eye_inner;
        // The right inner eye goes to slot 3 and the right outer eye to slot 2, matching the
        // getters whatever the parameter order.
        m_p3dFaceModel[3] = r_eye_inner;
        m_p3dFaceModel[2] = r_eye_outer;
        m_p3dFaceModel[4] = l_nose;
        m_p3dFaceModel[5] = r_nose;
    }

    public Vector3D getLEyeOuter() {
        return m_p3dFaceModel[0];
    }

    public Vector3D getLEyeInner() {
        return m_p3dFaceModel[1];
    }

    public Vector3D getREyeOuter() {
        return m_p3dFaceModel[2];
    }

    public Vector3D getREyeInner() {
        return m_p3dFaceModel[3];
    }

    public Vector3D getLNose() {
        return m_p3dFaceModel[4];
    }

    public Vector3D getRNose() {
        return m_p3dFaceModel[5];
    }

    /**
     * Clones each of the six slots through Vector3D.clone; a null slot or an array shorter than
     * six throws.
     */
    public MLFaceModel3D clone() {
        Vector3D[] p3dFaceModelClone = new Vector3D[NUM_3D_MODEL_POINT];
        for (int i = 0; i < NUM_3D_MODEL_POINT; i++) {
            p3dFaceModelClone[i] = m_p3dFaceModel[i].clone();
        }
        return new MLFaceModel3D(p3dFaceModelClone);
    }

    /**
     * Ignores z. For the standard model the y values cancel and x gives about -21.843 against
     * 21.843, so the result is about 43.69.
     */
    public float eyeDistanceInXYPlane() {
        Vector3D l_eye_outer_3d = getLEyeOuter();
        Vector3D l_eye_inner_3d = getLEyeInner();
        Vector3D r_eye_outer_3d = getREyeOuter();
        Vector3D r_eye_inner_3d = getREyeInner();
        float l_center_x = l_eye_outer_3d.x + (l_eye_inner_3d.x - l_eye_outer_3d.x) / 2;
        float l_center_y = l_eye_outer_3d.y + (l_eye_inner_3d.y - l_eye_outer_3d.y) / 2;
        float r_center_x = r_eye_outer_3d.x + (r_eye_inner_3d.x - r_eye_outer_3d.x) / 2;
        float r_center_y = r_eye_outer_3d.y + (r_eye_inner_3d.y - r_eye_outer_3d.y) / 2;

        double dx = l_center_x - r_center_x;
        double dy = l_center_y - r_center_y;
        double distance = Math.sqrt(dx * dx + dy * dy);

        return (float) distance;
    }

    public Vector3D getEyeCenter() {
        // The centre of the two eye centres, each of which is the centre of its outer and inner
        // corner.
        return Vector3D.getCenter(getLEyeCenter(), getREyeCenter());
    }

    public Vector3D getLEyeCenter() {
        return Vector3D.getCenter(getLEyeOuter(), getLEyeInner());
    }

    public Vector3D getREyeCenter() {
        return Vector3D.getCenter(getREyeOuter(), getREyeInner());
    }

    public Vector3D getNoseCenter() {
        return Vector3D.getCenter(getLNose(), getRNose());
    }

    /**
     * Distance from the eye centre to the nose centre, divided by the distance between the two eye
     * centres; if the eye centres coincide, the float division gives infinity or NaN instead of
     * throwing.
     */
    public float getFaceShapeRatio() {
        Vector3D l_eye_center_3d = getLEyeCenter();
        Vector3D r_eye_center_3d = getREyeCenter();
        Vector3D nose_center_3d = getNoseCenter();

        Vector3D eye_center_3d = Vector3D.getCenter(l_eye_center_3d, r_eye_center_3d);

        float eye_distance = Vector3D.getDistance(l_eye_center_3d, r_eye_center_3d);
        float nose_distance = Vector3D.getDistance(eye_center_3d, nose_center_3d);
        float ratio = nose_distance / eye_distance;

        return ratio;
    }

    /**
     * Emits one line per point from Vector3D.description, each ending in a newline.
     */
    public String description() {
        String des = "";

        for (Vector3D point : m_p3dFaceModel) {
            des += point.description() + "\n";
        }
        return des;
    }
}
