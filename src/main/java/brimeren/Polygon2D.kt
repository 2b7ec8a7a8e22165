/*
 * Wraps a closed polygon's vertex array. The last vertex connects back to the first, both when
 * intersecting a ray with every edge and when summing the winding.
 */
package brimeren

data class Polygon2D(val vertices: Array<Point2D>) {

    companion object {
        fun fromPoints(points: List<Point2D>): Polygon2D {
            return Polygon2D(Polygons.verticesOf(points).toTypedArray())
        }
    }

    /**
     * Tests edges i to i+1 in order, with the final edge wrapping to vertex 0. Null results are
     * skipped, and an empty polygon returns an empty list.
     */
    fun intersectRay(rayStart: Point2D, rayEnd: Point2D): List<Point2D> {
        val points = mutableListOf<Point2D>()
        vertices.indices.forEach {
            LineIntersections.intersect(
                rayStart,
                rayEnd,
                vertices[it],
                vertices[(it + 1 + vertices.size) % vertices.size]
            )?.let { point ->
                points += point
            }
        }
        return points
    }

    /**
     * 判断多边形的点在二维坐标系内是顺时针还是逆时针排列
     * 一般来说屏幕坐标在右下角，左上角的坐标为( 0，0 )，所以会跟笛卡尔坐标系左右互换
     */
    fun isClockwise(): Boolean {
        var total = 0F
        vertices.indices.forEach {
            val first = vertices[it]
            val second = vertices[(vertices.size + it + 1) % vertices.size]
            // Sums (x2 − x1)(y2 + y1) per edge. The square (0,0),(1,0),(1,1),(0,1) totals −2, so
            // it returns false, and an empty array totals 0.
            total += (second.x - first.x) * (second.y + first.y)
        }
        return total > 0
    }

    fun bounds(): Bounds {
        return Polygons.boundsOf(vertices)
    }
}
