package brimeren;

import kotlin.jvm.internal.Intrinsics;

public final class Line2D {
    //이 구조체는 선, 레이 또는 선분 유형에 따라 다른 의미를 갖습니다:
// Line: 시작점과 끝점이 모두 선 위에 있는 특정 직선입니다.
//Ray: ‘시작점’은 fulcrum(받침점)으로 해석되며, 레이는 한 방향으로 무한히 확장됩니다.
// ‘endPoint’는 레이가 가르키는 방향을 정의합니다. (레이는 ‘시작점’부터 시작해서 ‘끝점’을 통과한 후 ‘받침점’을 중심으로 한 방향으로 계속 확장됩니다.)
//선분: '시작점'과 '끝점'은 선 위의 두 점으로, 그 사이에 경계가 지어진 부분입니다.

    private Point2D start;
    private Point2D end;
    private LineKind type;

    public Line2D(Point2D point2D, Point2D point2D2, LineKind lineKind) {
        Intrinsics.checkNotNullParameter(point2D, "start");
        Intrinsics.checkNotNullParameter(point2D2, "end");
        Intrinsics.checkNotNullParameter(lineKind, "type");
        this.start = point2D;
        this.end = point2D2;
        this.type = lineKind;
    }

    public final Point2D getStart() {
        return this.start;
    }

    public final Point2D getEnd() {
        return this.end;
    }

    /**
     * Moves the line sideways by f along the normal (-dy, dx) and keeps its direction and length.
     * Start (0,0), end (2,0) and f = 3 give (0,3) to (2,3). A zero-length line gives NaN points.
     */
    public final Line2D offset(float f) {
        Point2D point2DSubtract = this.end.minus(this.start);
        // 방향 벡터에 수직인 법선을 길이 f로 맞춰 양 끝점을 이동
        Point2D normal = new Point2D(-point2DSubtract.getY(), point2DSubtract.getX());
        float normalLength = normal.length();
        Point2D scaled = new Point2D(normal.getX() * f, f * normal.getY());
        Point2D shift = new Point2D(scaled.getX() / normalLength, scaled.getY() / normalLength);
        Point2D newStart = this.start.plus(shift);
        Point2D newEnd = newStart.plus(point2DSubtract);
        return new Line2D(newStart, newEnd, this.type);
    }

    /**
     * The kind is kept, so a reversed Ray starts from the old end point.
     */
    public final Line2D reverse() {
        return new Line2D(this.end, this.start, this.type);
    }

    public final float distanceTo(Point2D point2D) {
        Intrinsics.checkNotNullParameter(point2D, "point");
        return (float) Math.sqrt(squaredDistanceTo(point2D));
    }

    /**
     * Ray and Segment clamp to start when the projection falls behind it. Segment and PolyEdge
     * clamp to end when it passes it. Line never clamps.
     */
    public final float squaredDistanceTo(Point2D point2D) {
        Intrinsics.checkNotNullParameter(point2D, "point");
        Point2D point2DSubtract = this.end.minus(this.start);
        Point2D point2DSubtract2 = point2D.minus(this.start);
        float fDot = GeometryUtil.dot(point2DSubtract2, point2DSubtract);
        if (fDot <= 0 && (this.type == LineKind.Ray || this.type == LineKind.Segment)) {
            return point2DSubtract2.lengthSquared();
        }
        float fDot2 = GeometryUtil.dot(point2DSubtract, point2DSubtract);
        if (fDot >= fDot2 && (this.type == LineKind.Segment || this.type == LineKind.PolyEdge)) {
            return point2D.minus(this.end).lengthSquared();
        }
        // This is the squared perpendicular distance. Segment (0,0)-(4,0) and point (2,3) give 13
        // - 64/16 = 9.
        return point2DSubtract2.lengthSquared() - ((fDot * fDot) / fDot2);
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Line2D)) return false;
        Line2D line2D = (Line2D) other;
        return Intrinsics.areEqual(this.start, line2D.start) && Intrinsics.areEqual(this.end, line2D.end) && Intrinsics.areEqual(this.type, line2D.type);
    }

    public int hashCode() {
        Point2D point2D = this.start;
        int hashCode = (point2D != null ? point2D.hashCode() : 0) * 31;
        Point2D point2D2 = this.end;
        int hashCode2 = (hashCode + (point2D2 != null ? point2D2.hashCode() : 0)) * 31;
        LineKind lineKind = this.type;
        return hashCode2 + (lineKind != null ? lineKind.hashCode() : 0);
    }

    public String toString() {
        return "Line2D(start=" + this.start + ", end=" + this.end + ", type=" + this.type + ')';
    }
}
