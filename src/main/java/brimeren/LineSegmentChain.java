/*
 * Holds an ordered list of Point2D vertices; equality, hash and text form all derive from that
 * list alone.
 */
package brimeren;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class LineSegmentChain {
    //정점 체인을 정의합니다. 각 위치는 연결된 선분의 끝점입니다.

    private List<Point2D> vertices;

    public boolean equals(Object that) {
        if (this == that) return true;
        if (!(that instanceof LineSegmentChain)) return false;
        LineSegmentChain LineSegmentChain = (LineSegmentChain) that;
        // areEqual accepts null, so two chains whose lists are both null compare equal, matching
        // the hash of 0.
        return Intrinsics.areEqual(this.vertices, LineSegmentChain.vertices);
    }

    public int hashCode() {
        List<Point2D> list = this.vertices;
        return list != null ? list.hashCode() : 0;
    }

    public String toString() {
        return "LineSegmentChain(vertices=" + this.vertices + ')';
    }
}
