package brimeren

/**
 * Helpers for polygons given as lists of points.
 */
object Polygons {

    /**
     * The points as the vertices of a polygon: a point equal to the one before it, and a last point
     * that repeats the first to close the outline, are dropped.
     */
    fun verticesOf(points: List<Point2D>): List<Point2D> {
        val vertices = mutableListOf<Point2D>()
        points.forEach { point ->
            if (vertices.isEmpty() || vertices.last() != point) {
                vertices += point
            }
        }
        if (vertices.size > 1 && vertices.first() == vertices.last()) {
            vertices.removeAt(vertices.size - 1)
        }
        return vertices
    }

    /**
     * The smallest axis-aligned rectangle that holds every vertex.
     */
    fun boundsOf(vertices: Array<Point2D>): Bounds {
        var left = Float.MAX_VALUE
        var top = Float.MAX_VALUE
        var right = -Float.MAX_VALUE
        var bottom = -Float.MAX_VALUE
        vertices.forEach {
            left = minOf(left, it.x)
            top = minOf(top, it.y)
            right = maxOf(right, it.x)
            bottom = maxOf(bottom, it.y)
        }
        return Bounds(left, top, right, bottom)
    }
}
