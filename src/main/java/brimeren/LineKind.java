/*
 * Four line kinds; Line2D uses them to decide which ends clamp distance.
 */
package brimeren;

public enum LineKind {
    Line, Ray, Segment, PolyEdge;
}
