package brimeren;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Face swap lays one face onto another through the similarity transform between their points.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDataTest {

    @Test
    public void computeTransformLaysAFaceOntoAScaledTurnedAndShiftedCopy() {
        List<Point2D> points = new ArrayList<>();
        points.add(new Point2D(10, 10));
        points.add(new Point2D(50, 12));
        points.add(new Point2D(30, 40));
        points.add(new Point2D(22, 60));
        FaceData face = new FaceData(points);
        Matrix2D moved = Matrix2D.factory.scaling(2f, 2f)
                .multiply(Matrix2D.factory.rotation((float) Math.toRadians(30)))
                .multiply(Matrix2D.factory.translation(100f, -20f));
        FaceData target = face.applyTransform(moved);

        Matrix2D found = face.computeTransform(target);

        Point2D probe = new Point2D(37, 25);
        Point2D expected = probe.transform(moved);
        Point2D actual = probe.transform(found);
        assertEquals(expected.getX(), actual.getX(), 0.05f);
        assertEquals(expected.getY(), actual.getY(), 0.05f);
    }
}
