package brimeren;

/**
 * The pixel-space matrix of a rotation for an image of the given size: the image turns about its
 * centre and lands with its top-left corner at the origin (a quarter turn swaps width and height).
 */
public final class RotationTransforms {

    private RotationTransforms() {
    }

    public static Matrix2D matrixFor(Rotation rotation, Projection size) {
        if (rotation == Rotation.none) {
            return Matrix2D.IDENTITY;
        }
        boolean quarter = rotation == Rotation.angle90 || rotation == Rotation.angle270;
        float width = quarter ? size.getHeight() : size.getWidth();
        float height = quarter ? size.getWidth() : size.getHeight();
        return Matrix2D.factory.translation(-size.getWidth() / 2f, -size.getHeight() / 2f)
                .multiply(Matrix2D.factory.rotation((float) Math.toRadians(rotation.getDegrees())))
                .multiply(Matrix2D.factory.translation(width / 2f, height / 2f));
    }
}
