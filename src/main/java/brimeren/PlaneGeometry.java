/*
 * Builds a flat grid mesh spanning −1..1 on both axes, divided into columns by rows cells, and
 * passes it to the Mesh superclass. The static factory's buildMesh lays out the vertex grid row by
 * row from the top with matching UVs, then splits every cell into two triangle faces.
 */
package brimeren;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PlaneGeometry extends Mesh {
    public static final PlaneMeshBuilder factory = new PlaneMeshBuilder(null);
    private final int columns;
    private final int rows;

    public static final class PlaneMeshBuilder {
        private PlaneMeshBuilder() {
        }

        public PlaneMeshBuilder(DefaultConstructorMarker marker) {
            this();
        }

        public static final MeshData build(PlaneMeshBuilder builder, int columns, int rows) {
            return builder.buildMesh(columns, rows);
        }

        private final MeshData buildMesh(int columns, int rows) {
            // A grid has one more vertex than cells along each axis: 2 by 1 cells give 3 by 2 = 6
            // vertices and 2*1*2 = 4 faces.
            int vertexColumns = columns + 1;
            int vertexRows = rows + 1;
            Point2D[] vertices = new Point2D[(vertexColumns * vertexRows)];
            for (int idx = 0; idx < vertices.length; idx++) {
                vertices[idx] = new Point2D(0.0f, 0.0f);
            }
            Point2D[] uvs = new Point2D[(vertexColumns * vertexRows)];
            for (int idx2 = 0; idx2 < uvs.length; idx2++) {
                uvs[idx2] = new Point2D(0.0f, 0.0f);
            }
            Face[] indices = new Face[(((vertexColumns - 1) * (vertexRows - 1)) * 2)];
            for (int idx3 = 0; idx3 < indices.length; idx3++) {
                indices[idx3] = new Face(0, 0, 0);
            }
            // dV divides the horizontal span and dU the vertical one. A columns or rows value of 0
            // makes the divisor 0, and the coordinates become NaN.
            float dV = ((float) vertexColumns) - 1.0f;
            float dU = ((float) vertexRows) - 1.0f;
            for (int i = 0; i < vertexRows; i++) {
                for (int j = 0; j < vertexColumns; j++) {
                    // Row i, column j is stored at index i*vertexColumns+j. x runs from −1 to 1
                    // left to right, y from 1 at the top row down to −1, u from 0 to 1, and v from
                    // 1 down to 0.
                    vertices[(vertexColumns * i) + j] = new Point2D((-1.0f) + ((2.0f / dV) * ((float) j)), 1.0f - ((2.0f / dU) * ((float) i)));
                    uvs[(vertexColumns * i) + j] = new Point2D(((float) j) / dV, 1.0f - (((float) i) / dU));
                }
            }
            // Triangulates row by row; the split direction of inner quads alternates between even and odd rows.
            int indicesIdx = 0;
            // Each row emits one face at its first and last column and two at each inner column,
            // for 2*columns faces per row, which fills the array exactly. Even and odd rows
            // produce the same triangles; only the order of the two inner faces is swapped. For 2
            // by 1 cells the faces are (0,1,3), (1,2,4), (1,4,3) and (2,5,4), so every cell is
            // split along its top-right to bottom-left diagonal.
            for (int x = 0; x < vertexRows - 1; x++) {
                for (int y = 0; y < vertexColumns; y++) {
                    if (x % 2 == 0) {
                        if (y != 0) {
                            if (y != vertexColumns - 1) {
                                indices[indicesIdx] = new Face((vertexColumns * x) + y, (vertexColumns * x) + y + 1, ((x + 1) * vertexColumns) + y);
                                indicesIdx++;
                                indices[indicesIdx] = new Face((vertexColumns * x) + y, ((x + 1) * vertexColumns) + y, (((x + 1) * vertexColumns) + y) - 1);
                            } else {
                                indices[indicesIdx] = new Face((vertexColumns * x) + y, ((x + 1) * vertexColumns) + y, (((x + 1) * vertexColumns) + y) - 1);
                            }
                        } else {
                            indices[indicesIdx] = new Face((vertexColumns * x) + y, (vertexColumns * x) + y + 1, ((x + 1) * vertexColumns) + y);
                        }
                    } else if (y != 0) {
                        if (y != vertexColumns - 1) {
                            indices[indicesIdx] = new Face((vertexColumns * x) + y, ((x + 1) * vertexColumns) + y, (((x + 1) * vertexColumns) + y) - 1);
                            indicesIdx++;
                            indices[indicesIdx] = new Face((vertexColumns * x) + y, (vertexColumns * x) + y + 1, ((x + 1) * vertexColumns) + y);
                        } else {
                            indices[indicesIdx] = new Face((vertexColumns * x) + y, ((x + 1) * vertexColumns) + y, (((x + 1) * vertexColumns) + y) - 1);
                        }
                    } else {
                        indices[indicesIdx] = new Face((vertexColumns * x) + y, (vertexColumns * x) + y + 1, ((x + 1) * vertexColumns) + y);
                    }
                    indicesIdx++;
                }
            }
            return new MeshData(vertices, uvs, indices);
        }
    }

    public PlaneGeometry(int columns, int rows) {
        super(PlaneMeshBuilder.build(factory, columns, rows));
        this.columns = columns;
        this.rows = rows;
    }
}
