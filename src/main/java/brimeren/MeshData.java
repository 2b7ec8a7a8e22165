/*
 * Holds a mesh's vertex positions, UV coordinates and triangle faces as three arrays, with
 * value-style equals, hashCode and toString.
 */
package brimeren;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class MeshData {
    private final Face[] indices;
    private final Point2D[] uvs;
    private final Point2D[] vertices;

    public MeshData(Point2D[] vertices, Point2D[] uvs, Face[] indices) {
        Intrinsics.checkParameterIsNotNull(vertices, "vertices");
        Intrinsics.checkParameterIsNotNull(uvs, "");
        Intrinsics.checkParameterIsNotNull(indices, "indices");
        // The arrays are stored as given rather than copied, so later changes made by the caller
        // show through.
        this.vertices = vertices;
        this.uvs = uvs;
        this.indices = indices;
    }

    public final Point2D[] getVertices() {
        return this.vertices;
    }

    public final Point2D[] getUvs() {
        return this.uvs;
    }

    public final Face[] getIndices() {
        return this.indices;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            // Intrinsics.areEqual falls back to array equals, so equality holds only when all
            // three fields are the same array objects.
            return (o instanceof MeshData) && Intrinsics.areEqual(this.vertices, ((MeshData) o).vertices) && Intrinsics.areEqual(this.uvs, ((MeshData) o).uvs) && Intrinsics.areEqual(this.indices, ((MeshData) o).indices);
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the content hashes of the three arrays with multiplier 31; objects that are
        // equal share their arrays and so get the same hash.
        return ((((this.vertices != null ? Arrays.hashCode(this.vertices) : 0) * 31) + (this.uvs != null ? Arrays.hashCode(this.uvs) : 0)) * 31) + (this.indices != null ? Arrays.hashCode(this.indices) : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("GLGeometryParameter(vertices=").append(Arrays.toString(this.vertices)).append("").append(Arrays.toString(this.uvs)).append(", indices=").append(Arrays.toString(this.indices)).append(")").toString();
    }
}
