/*
 * Turns a cyclic list of control points into joined cubic Bezier segments and samples lines at
 * equal arc-length spacing along them. Each segment's control points come from a fixed integer
 * matrix times consecutive points, scaled by step = 1/6, with indices wrapping modulo the point
 * count. The first segment gets all four control points. Each later segment reuses the previous
 * end as its start, so the pieces join.
 */
package brimeren

import kotlin.math.abs

/**
 * 样条闭合曲线
 * @param closed 是否闭合
 */
class SplineCurve(private val points: List<Point2D>, private val closed: Boolean) {

    private fun buildSegments(): List<Bezier3Segment> {
        val segments = mutableListOf<Bezier3Segment>()
        var p0 = Point2D.ZERO
        // For the segment at index i, the product gives p1 = (4·P_i + 2·P_(i+1))/6, p2 = (2·P_i +
        // 4·P_(i+1))/6 and p3 = (P_i + 4·P_(i+1) + P_(i+2))/6.
        points.indices.forEach {
            val nextIdx = (it + 1) % points.size
            val nextNextIdx = (it + 2) % points.size
            val p1: Point2D
            val p2: Point2D
            val p3: Point2D
            when (it) {
                0 -> {
                    // Index 0 wraps to the last point. p0 = (P_(n−1) + 4·P_0 + P_1)/6 equals the
                    // final segment's p3, which closes the curve.
                    val idx = (points.size + it - 1) % points.size
                    val mF = FloatMatrix.factory.create(arrayOf(points[idx], points[it], points[nextIdx], points[nextNextIdx]).map { p -> arrayOf(p.x, p.y) }.toTypedArray())
                    val q = zeroMatrix * mF * step

                    p0 = Point2D(q.get(0, 0), q.get(0, 1))
                    p1 = Point2D(q.get(1, 0), q.get(1, 1))
                    p2 = Point2D(q.get(2, 0), q.get(2, 1))
                    p3 = Point2D(q.get(3, 0), q.get(3, 1))
                }
                else -> {
                    val mF = FloatMatrix.factory.create(arrayOf(points[it], points[nextIdx], points[nextNextIdx]).map { p -> arrayOf(p.x, p.y) }.toTypedArray())
                    val q = catmullRomBasis * mF * step
                    p1 = Point2D(q.get(0, 0), q.get(0, 1))
                    p2 = Point2D(q.get(1, 0), q.get(1, 1))
                    p3 = Point2D(q.get(2, 0), q.get(2, 1))

                }
            }
            segments += Bezier3Segment(p0, p1, p2, p3)
            // Carried forward as the next segment's start, so neighboring segments share an
            // endpoint.
            p0 = Point2D(p3.x, p3.y)
        }
        return segments
    }

    init {
        assert(points.size >= 4) { "control points count need >= 4" }
    }

    /**
     * 沿曲线均分切线， 并向左/右平移一定距离
     */
    fun samplePoints(count: Int, spine: Float, narrow: Boolean): List<Line2D> {
        val clockwise = Polygon2D(points.toTypedArray()).isClockwise()
        // The offset is positive for a non-clockwise polygon with narrow true, or a clockwise one
        // with narrow false, and negative otherwise.
        var realSpine = if (!clockwise && narrow || clockwise && !narrow) {
            abs(spine)
        } else {
            -abs(spine)
        }
        val segments = buildSegments()
        val distanceMappers = segments.map { BezierDistanceMapper(it) }
        val length = distanceMappers.sumOf { it.length.toDouble() }.toFloat()
        // Each segment continues from the distance left over by the last one. With lengths 10 and
        // 6 and count 4, the step is 4, sampling at 0, 4 and 8, then 2 in the second segment, for
        // 4 lines.
        val step = length / count
        var length2 = 0F
        val lines = mutableListOf<Line2D>()
        distanceMappers.forEach {
            while (length2 < it.length) {
                var line = it.pointAtDistance(length2, realSpine)
                // Without narrow, every sampled line is flipped to its reverse.
                if (!narrow) {
                    line = line.reverse()
                }
                lines += line
                length2 += step
            }
            length2 -= it.length
        }
        return lines
    }

    companion object {
        private var step = 1F / 6

        private val catmullRomBasis = FloatMatrix.factory.create(
            arrayOf(
                arrayOf(4F, 2F, 0F),
                arrayOf(2F, 4F, 0F),
                arrayOf(1F, 4F, 1F),
            )
        )
        /**
         * Maps four consecutive points to the first segment's four Bezier control points, after
         * scaling by step.
         */
        private val zeroMatrix = FloatMatrix.factory.create(
            arrayOf(
                arrayOf(1F, 4F, 1F, 0F),
                arrayOf(0F, 4F, 2F, 0F),
                arrayOf(0F, 2F, 4F, 0F),
                arrayOf(0F, 1F, 4F, 1F),
            )
        )
    }
}
