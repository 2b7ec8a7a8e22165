package brimeren;

/**
 * The pixel-space matrix of a mirror for an image of the given size; the image stays in place.
 */
public final class MirrorTransforms {

    private MirrorTransforms() {
    }

    public static Matrix2D matrixFor(Mirror mirror, Projection size) {
        if (mirror == Mirror.horizontal) {
            return Matrix2D.factory.scaling(-1f, 1f).multiply(Matrix2D.factory.translation(size.getWidth(), 0f));
        }
        return Matrix2D.IDENTITY;
    }
}
