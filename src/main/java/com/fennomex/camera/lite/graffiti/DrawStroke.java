package com.fennomex.camera.lite.graffiti;

import android.graphics.Path;

/**
 * A stroke of GraffitiView2: a path item drawn with GraffitiView2's pen mode and shape.
 */
public class DrawStroke extends GraffitiPathItem {
    GraffitiView2.PenMode penMode;
    GraffitiView2.ShapeType shapeType;

    static DrawStroke create(GraffitiView2.PenMode penMode
            , GraffitiView2.ShapeType shapeType
            , float width
            , PaintShader shader
            , Path path
            , int rotationStep
            , float pivotX, float pivotY) {

        DrawStroke stroke = new DrawStroke();
        stroke.penMode = penMode;
        stroke.shapeType = shapeType;
        stroke.width = width;
        stroke.shader = shader;
        stroke.path = path;
        stroke.rotationStep = rotationStep;
        stroke.pivotX = pivotX;
        stroke.pivotY = pivotY;
        return stroke;
    }
}
