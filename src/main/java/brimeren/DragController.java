/*
 * Moves a SpriteEntity with pointer drags. beginDrag records the pointer and the entity's
 * transform, and each drag call rebuilds the transform from that record, so beginDrag must come
 * first.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;

public final class DragController {
    private SpriteEntity entity;
    private Matrix2D startRect = Matrix2D.IDENTITY;
    private Point2D startPoint = Point2D.ZERO;

    public DragController(SpriteEntity entity) {
        Intrinsics.checkParameterIsNotNull(entity, "entity");
        this.entity = entity;
    }

    public final void beginDrag(Point2D point) {
        Intrinsics.checkParameterIsNotNull(point, "point");
        this.startPoint = point;
        this.startRect = this.entity.getTransform();
    }

    public final void drag(Point2D point) {
        Intrinsics.checkParameterIsNotNull(point, "point");
        // The offset is measured from the start point, so moves do not pile up: start tx 10, start
        // point (100,100) and pointer (130,90) give tx 40 and ty lowered by 10.
        Point2D delta = point.minus(this.startPoint);
        Matrix2D rect = this.startRect;
        SpriteEntity sprite = this.entity;
        Object factory = Matrix2D.factory;
        // Scale and rotation terms are kept from the recorded transform; only the translation
        // changes.
        float m00 = rect.getM00();
        float m10 = rect.getM10();
        float m01 = rect.getM01();
        float m11 = rect.getM11();
        float tx = rect.getTx();
        float newTx = delta.getX() + tx;
        sprite.setTransform(new Matrix2D(m00, m10, m01, m11, newTx, rect.getTy() + delta.getY()));
    }
}
