/*
 * Builds the mesh data for a closed band of line segments plus a triangle fan. Each segment
 * contributes its start and end, and consecutive segments are joined by two triangles, with the
 * last joined back to the first. Each segment end is then duplicated and fanned to the center
 * point. The duplicates let the fan carry UVs separate from the band's.
 */
package brimeren

class SegmentMesh(lineSegments: List<Line2D>, center: Point2D) :
    Mesh(buildMeshData(lineSegments, center)) {

    companion object {

        /**
         * lineSegments must hold at least one segment, since segment 0 seeds vertices 0 and 1.
         */
        fun buildMeshData(
            lineSegments: List<Line2D>,
            center: Point2D,
        ): MeshData {
            val uv1List = listOf(Point2D(0F, 0F), Point2D(1F, 0F))
            val uv2List = listOf(Point2D(0F, 0.5F), Point2D(1F, 0.5F))
            val vertices = mutableListOf<Point2D>(
                lineSegments[0].start,
                lineSegments[0].end,
            )
            val uvs = mutableListOf<Point2D>()
            uvs.addAll(uv1List)
            val faces = mutableListOf<Face>()

            // Body 中间扇叶
            for (it in 1 until lineSegments.size) {
                val line = lineSegments[it]

                val p1 = line.start
                val p2 = line.end
                vertices.add(p1)
                vertices.add(p2)
                // Odd segments get v = 0.5 and even ones v = 0, matching segment 0's v = 0.
                if (it % 2 == 0) {
                    uvs.addAll(uv1List)
                } else {
                    uvs.addAll(uv2List)
                }
                // For segment i, s = 2i + 1. At i = 1, s = 3, which gives faces (0,1,2) and
                // (1,3,2) across the quad between segments 0 and 1.
                val s = vertices.size - 1
                faces.add(Face(s - 3, s - 2, s - 1))
                faces.add(Face(s - 2, s + 0, s - 1))
            }

            // Body 最后一个扇叶
            vertices.run {
                // With n segments, s = 2n − 1, and both faces reuse vertices 0 and 1 to close the
                // ring.
                val s = vertices.size - 1
                faces.add(Face(s - 1, s + 0, 0))
                faces.add(Face(s + 0, 1, 0))
            }

            // 圆弧
            val arcStart = vertices.size
            var arcCount = 0
            // The range is fixed before the loop, so only the original odd indices (the segment
            // ends) are copied, not the vertices added here.
            for (it in 1 until vertices.size step 2) {
                val v = vertices[it]
                vertices.add(v)
                arcCount++
                if (arcCount % 2 == 0) {
                    uvs.add(Point2D(1F, 0.5F))
                } else {
                    uvs.add(Point2D(1F, 1F))
                }
            }
            // 中心点
            vertices.add(center)
            uvs.add(Point2D(0F, 0.75F))
            // 圆弧的三角扇
            run {
                val centerLastIdx = vertices.size - 1
                (arcStart until centerLastIdx).forEach {
                    // The fan wraps on its last arc vertex. With 3 segments, arcStart = 6 and the
                    // center is 9, giving faces (6,9,7), (7,9,8) and (8,9,6).
                    val i1 = if (it == centerLastIdx - 1) {
                        arcStart
                    } else {
                        it + 1
                    }
                    faces.add(Face(it, centerLastIdx, i1))
                }
            }
            val vs = vertices.toTypedArray()
            val uvArray = uvs.toTypedArray()
            val faceArray = faces.toTypedArray()
            return MeshData(vs, uvArray, faceArray)
        }
    }
}
