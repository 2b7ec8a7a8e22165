package com.fennomex.camera.lite.graffiti;

import android.graphics.Path;

/**
 * A stroke of MaskGraffitiView: a path item drawn with MaskGraffitiView's pen mode and shape.
 */
public class DrawStroke extends GraffitiPathItem {
    MaskGraffitiView.PenMode penMode;
    MaskGraffitiView.ShapeType shapeType;

    static DrawStroke create(MaskGraffitiView.PenMode penMode
            , MaskGraffitiView.ShapeType shapeType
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
