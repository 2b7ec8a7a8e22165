/*
 * Value pairing a Mirror with a Rotation, which it turns into one affine Matrix2D for a given
 * Projection; equality and hash use both fields.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;

public final class ImageTransform {

    private final Mirror mirror;
    private final Rotation rotation;

    public ImageTransform(Mirror mirror, Rotation rotation) {
        Intrinsics.checkNotNullParameter(mirror, "mirror");
        Intrinsics.checkNotNullParameter(rotation, "rotation");
        this.mirror = mirror;
        this.rotation = rotation;
    }

    public final Matrix2D toMatrix(Projection size) {
        Intrinsics.checkNotNullParameter(size, "size");
        // By Matrix2D.multiply's order, the combined matrix maps a point by the mirror matrix
        // first and then by the rotation matrix; swapping the operands would change the result
        // whenever the two do not commute.
        return MirrorTransforms.matrixFor(this.mirror, size).multiply(RotationTransforms.matrixFor(this.rotation, size));
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ImageTransform)) return false;
        ImageTransform imageTransform = (ImageTransform) other;
        return Intrinsics.areEqual(this.mirror, imageTransform.mirror) && Intrinsics.areEqual(this.rotation, imageTransform.rotation);
    }

    public int hashCode() {
        Mirror mirror = this.mirror;
        int hashCode = (mirror != null ? mirror.hashCode() : 0) * 31;
        Rotation rotation = this.rotation;
        return hashCode + (rotation != null ? rotation.hashCode() : 0);
    }

    public String toString() {
        return "ImageTransform(mirror=" + this.mirror + ", rotation=" + this.rotation + ')';
    }
}
