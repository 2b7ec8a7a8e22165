/*
 * Fits a similarity transform (uniform scale, rotation and translation) that carries the points of
 * shape2 onto the matching points of shape1 by weighted least squares, and returns it as a
 * Matrix2D. The i-th entries of the two point lists and the weight list belong together. List
 * sizes are checked only when Kotlin assertions are enabled.
 */
package brimeren;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin._Assertions;

public final class TransformEstimator {
    // 가중 최소제곱으로 두 점 집합 사이의 스케일, 회전, 이동 변환을 추정
    public static final Matrix2D estimateTransform(List<Point2D> shape1, List<Point2D> shape2, List<Float> weights) {
        Intrinsics.checkParameterIsNotNull(shape1, "shape1");
        Intrinsics.checkParameterIsNotNull(shape2, "shape2");
        Intrinsics.checkParameterIsNotNull(weights, "weights");
        int shape1N = shape1.size();
        int shape2N = shape2.size();
        // With assertions off, a shape2 or weights list shorter than shape1 fails instead with an
        // index error from List.get inside the loop.
        if (_Assertions.ENABLED && shape1N != shape2N) {
            String message = "needs to be same count of vertices";
            throw new AssertionError(message);
        } else {
            int vertexCount = shape1.size();
            int weightCount = weights.size();
            if (_Assertions.ENABLED && vertexCount != weightCount) {
                String message = "weights count needs to be same count as vertices";
                throw new AssertionError(message);
            } else {
                // Weighted sums over all pairs: sx, sy, sxp and syp are coordinate sums, a and b
                // the dot and cross terms between the shapes, c the squared length of shape2's
                // points, and sw the total weight.
                float sx = 0.0F;
                float sy = 0.0F;
                float sxp = 0.0F;
                float syp = 0.0F;
                float a = 0.0F;
                float b = 0.0F;
                float c = 0.0F;
                float sw = 0.0F;
                int i = 0;

                for(int count = shape1.size(); i < count; ++i) {
                    sx += ((Number)weights.get(i)).floatValue() * shape1.get(i).getX();
                    sy += ((Number)weights.get(i)).floatValue() * shape1.get(i).getY();
                    sxp += ((Number)weights.get(i)).floatValue() * shape2.get(i).getX();
                    syp += ((Number)weights.get(i)).floatValue() * shape2.get(i).getY();
                    a += ((Number)weights.get(i)).floatValue() * (shape1.get(i).getX() * shape2.get(i).getX() + shape1.get(i).getY() * shape2.get(i).getY());
                    b += ((Number)weights.get(i)).floatValue() * (shape1.get(i).getY() * shape2.get(i).getX() - shape1.get(i).getX() * shape2.get(i).getY());
                    c += ((Number)weights.get(i)).floatValue() * (shape2.get(i).getX() * shape2.get(i).getX() + shape2.get(i).getY() * shape2.get(i).getY());
                    sw += ((Number)weights.get(i)).floatValue();
                }

                float syp1 = -syp;
                float syp2 = syp;
                float sxp1 = sxp;
                // Solves the normal equations for x ≈ X·x' − Y·y' + tx and y ≈ Y·x' + X·y' + ty,
                // where (x, y) come from shape1 and (x', y') from shape2. The solution holds X, Y,
                // tx and ty, with X = s·cos θ and Y = s·sin θ.
                Vector4 solution = (new Matrix4(sxp, syp1, sw, 0.0F, syp2, sxp1, 0.0F, sw, c, 0.0F, sxp1, syp, 0.0F, c, -syp, sxp)).inverse().multiply(new Vector4(sx, sy, a, b));
                // atan of Y/X gives θ in (−π/2, π/2), and dividing X by cos θ recovers s. For
                // example, X = 1 and Y = 1 give θ = π/4 and s ≈ 1.414. X = −1 and Y = 0 give θ = 0
                // and s = −1, which is the same as a half-turn.
                double angle = Math.atan((double)(solution.getY() / solution.getX()));
                double solutionX = (double)solution.getX();
                double cosAngle = Math.cos(angle);
                Double.isNaN(solutionX);
                float tx = solution.getZ();
                float ty = solution.getW();
                Matrix2D.Matrix2DFactory factory = Matrix2D.factory;
                float scale = (float)(solutionX / cosAngle);
                // tx and ty are taken straight from the solution. The factors are multiplied as
                // scaling, then rotation, then translation, and Matrix2D's multiply decides how
                // that product acts on a point.
                return factory.scaling(scale, scale).multiply(Matrix2D.factory.rotation((float)angle)).multiply(Matrix2D.factory.translation(tx, ty));
            }
        }
    }
}
