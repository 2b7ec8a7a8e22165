/*
 * Drives the first pass of a two-pass shader group with geometry and layer uniforms: an exclusion
 * circle, a line through two points, a rotation angle, and mask and frame flags with their ranges.
 * Both passes take circleRadius as their texel step scale. onInit looks up every uniform location
 * in the first pass's program and fixes the line type. updateTexelOffsets uploads the values, so
 * fields changed later reach the shader only when updateTexelOffsets runs again. onDestroy deletes
 * the two GL texture names the filter holds.
 */
package brimeren;

import android.graphics.PointF;
import android.opengl.GLES20;

public class ExcludeCircleFilter extends TwoPassFilter {

    /**
     * These fields are package-private and not assigned in this class; they are read in onInit and
     * updateTexelOffsets.
     */
    PointF centerPoint;
    PointF startPoint;
    PointF endPoint;
    float excludeRadius;
    float circleRadius;
    float rotateAngle;
    int lineType;
    int excludeCirclePointLocation;
    int firstPointLocation;
    int secondPointLocation;
    int isCircleLocation;
    int coordTypeLocation;
    int excludeCircleRadiusLocation;
    int rotateAngleLocation;
    int layerIndexLocation;
    int hasMaskLocation, maskImageLocation, imageRangeLocation, frameRangeLocation, scaleLocation;
    int   hasFrameLocation, frameImageLocation;
    int maskTexture, frameTexture;
    /**
     * These are ints rather than booleans because they are uploaded with setInteger to int
     * uniforms.
     */
    int isCircle = 0;
    int hasMask = 0;
    int hasFrame = 0;
    float[] imageRangeValues;
    float[] frameRangeValues;
    float[] scaleValues;

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseTextures();
    }

    @Override
    public void runOnDraw(final Runnable runnable) {
        // Work queued on this group is handed to the first pass filter's runOnDraw instead of the
        // group's own.
        filters.get(0).runOnDraw(runnable);
    }


    // 1: vertical line, 2: horizontal line, 3: slanted line, 0: no line
    private int computeLineType(PointF startPoint, PointF endPoint) {
        // Points count as lying on a vertical or horizontal line when their coordinates differ by
        // at most 1e-6. The x test runs first, so equal points give 1. For example, (0.5,0.2) to
        // (0.5,0.8) gives 1, (0.1,0.3) to (0.9,0.3) gives 2, and (0.1,0.2) to (0.9,0.7) gives 3.
        if (startPoint == null || endPoint == null) {
            return 0;
        }
        if (Math.abs(startPoint.x - endPoint.x) <=  1e-6f) {
            return 1;
        }
        if (Math.abs(startPoint.y - endPoint.y) <=  1e-6f) {
            return 2;
        }
        if (Math.abs(startPoint.x - endPoint.x) >  1e-6f && Math.abs(startPoint.y - endPoint.y) >  1e-6f) {
            return 3;
        }
        // Reached only when a difference is NaN, since every comparison with NaN is false.
        return 0;
    }

    public void releaseTextures() {
        // -1 marks a deleted name; the fields start at 0, and glDeleteTextures ignores name 0.
        if (frameTexture != -1) {
            int[] textures = new int[1];
            textures[0] = frameTexture;
            GLES20.glDeleteTextures(1, textures, 0);
            frameTexture = -1;
        }
        if (maskTexture != -1) {
            int[] textures = new int[1];
            textures[0] = maskTexture;
            GLES20.glDeleteTextures(1, textures, 0);
            maskTexture = -1;
        }

    }

    @Override
    public void onInit() {
        super.onInit();
        // Fixed here, so moving startPoint or endPoint later keeps the old line type until onInit
        // runs again.
        lineType = computeLineType(startPoint, endPoint);
        BaseFilter mf = filters.get(0);
        excludeCirclePointLocation = GLES20.glGetUniformLocation(mf.getProgram(), "excludeCirclePoint");
        firstPointLocation = GLES20.glGetUniformLocation(mf.getProgram(), "firstPoint");
        secondPointLocation = GLES20.glGetUniformLocation(mf.getProgram(), "secondPoint");
        isCircleLocation = GLES20.glGetUniformLocation(mf.getProgram(), "isCircle");
        coordTypeLocation = GLES20.glGetUniformLocation(mf.getProgram(), "coordType");
        excludeCircleRadiusLocation = GLES20.glGetUniformLocation(mf.getProgram(), "excludeCircleRadius");
        rotateAngleLocation = GLES20.glGetUniformLocation(mf.getProgram(), "rotateAngle");
        layerIndexLocation = GLES20.glGetUniformLocation(mf.getProgram(), "layerIndex");
        hasMaskLocation = GLES20.glGetUniformLocation(mf.getProgram(), "hasMask");
        hasFrameLocation = GLES20.glGetUniformLocation(mf.getProgram(), "hasFrame");
        frameImageLocation = GLES20.glGetUniformLocation(mf.getProgram(), "frameImage");
        maskImageLocation = GLES20.glGetUniformLocation(mf.getProgram(), "maskImage");
        imageRangeLocation = GLES20.glGetUniformLocation(mf.getProgram(), "imageRange");
        frameRangeLocation = GLES20.glGetUniformLocation(mf.getProgram(), "frameRange");
        scaleLocation = GLES20.glGetUniformLocation(mf.getProgram(), "scale");
        aspectRatioLocation0 = GLES20.glGetUniformLocation(filters.get(0).getProgram(), "aspectRatio");
    }

    @Override
    protected void onPreDraw() {

    }

    @Override
    protected void updateTexelOffsets() {
        // super sets both passes' offsets first; the pass-zero offsets are then written again,
        // with the same values, after this filter's uniforms.
        super.updateTexelOffsets();
        float scale = getPassZeroScale();
        BaseFilter mf = filters.get(0);
        mf.setPoint(excludeCirclePointLocation, centerPoint);
        mf.setInteger(coordTypeLocation, lineType);
        mf.setPoint(firstPointLocation, startPoint);
        mf.setPoint(secondPointLocation, endPoint);
        mf.setFloat(excludeCircleRadiusLocation, excludeRadius);
        mf.setInteger(isCircleLocation, isCircle);
        mf.setFloat(rotateAngleLocation, rotateAngle * 1.0f);
        // The layer index uploaded is always 1.
        mf.setInteger(layerIndexLocation, 1);
        mf.setInteger(hasFrameLocation, hasFrame);
        mf.setInteger(hasMaskLocation, hasMask);
        mf.setFloatVec2(imageRangeLocation, imageRangeValues);
        mf.setFloatVec4(frameRangeLocation, frameRangeValues);
        mf.setInteger(hasFrameLocation, hasFrame);
        mf.setFloatVec2(scaleLocation, scaleValues);
        int texelWidthOffset = GLES20.glGetUniformLocation(mf.getProgram(), "texelWidthOffset");
        int texelHeightOffset = GLES20.glGetUniformLocation(mf.getProgram(), "texelHeightOffset");
        // Example: circleRadius 3 with an outputWidth of 720 gives a step of 3 / 720, about
        // 0.0042, along x only.
        mf.setFloat(texelWidthOffset, ((scale / outputWidth)));
        mf.setFloat(texelHeightOffset, 0.0f);
        getPassOneScale();
    }

    /**
     * Both passes scale their texel step by circleRadius instead of the parent's 1.0.
     */
    @Override
    public float getPassZeroScale() {
        return circleRadius;
    }

    @Override
    public float getPassOneScale() {
        return circleRadius;
    }

    protected ExcludeCircleFilter() {
        super(null,null,null,null);

    }

}
