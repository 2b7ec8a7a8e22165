/*
 * Runs two shader passes in which the first steps its texel offset along x and the second along y.
 * Each step is the output width or height divided into the value that getPassZeroScale or
 * getPassOneScale returns, and subclasses may override both. The filter also uploads height
 * divided by width as aspectRatio to both passes.
 */
package brimeren;

import android.opengl.GLES20;

public class TwoPassFilter extends TwoPassFilterGroup {

    public float aspectRatio;

    int aspectRatioLocation0;
    int aspectRatioLocation1;


    public TwoPassFilter(String firstVertexShader,String firstFragmentShader,String secondVertexShader,String secondFragmentShader) {
        super( firstVertexShader, firstFragmentShader,secondVertexShader, secondFragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();

        aspectRatioLocation0 = GLES20.glGetUniformLocation(filters.get(0).getProgram(), "aspectRatio");
        aspectRatioLocation1 = GLES20.glGetUniformLocation(filters.get(1).getProgram(), "aspectRatio");

    }


    @Override
    protected void onInitialized() {
        super.onInitialized();

        // Offsets are first uploaded once both programs are initialized.
        updateTexelOffsets();
    }

    protected void updateTexelOffsets() {
        float scale = getPassZeroScale();
        BaseFilter horizontalPass = filters.get(0);
        int texelWidthOffset = GLES20.glGetUniformLocation(horizontalPass.getProgram(), "texelWidthOffset");
        int texelHeightOffset = GLES20.glGetUniformLocation(horizontalPass.getProgram(), "texelHeightOffset");
        // Example: with scale 1 and an output width of 720, pass zero steps 1 / 720 ≈ 0.00139
        // across and 0 down.
        float texelRatioWidth = scale / outputWidth;
        float texelRatioHeight = 0.f;
        horizontalPass.setFloat(texelWidthOffset, texelRatioWidth);
        horizontalPass.setFloat(texelHeightOffset, texelRatioHeight);

        scale = getPassOneScale();
        BaseFilter verticalPass = filters.get(1);
        texelWidthOffset = GLES20.glGetUniformLocation(verticalPass.getProgram(), "texelWidthOffset");
        texelHeightOffset = GLES20.glGetUniformLocation(verticalPass.getProgram(), "texelHeightOffset");
        texelRatioWidth = 0.f;
        texelRatioHeight = scale / outputHeight;
        verticalPass.setFloat(texelWidthOffset, texelRatioWidth);
        verticalPass.setFloat(texelHeightOffset, texelRatioHeight);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateTexelOffsets();
        // Example: 720 by 1280 gives 1280 / 720 ≈ 1.78; a width of 0 gives Infinity, since the
        // division is done in float.
        aspectRatio = (float)height / width;
        filters.get(0).setFloat(aspectRatioLocation0, aspectRatio);
        filters.get(1).setFloat(aspectRatioLocation1, aspectRatio);
    }


    /**
     * Both default to 1.0; subclasses override them to change the step.
     */
    public float getPassOneScale() {
        return 1.0f;
    }

    public float getPassZeroScale() {
        return 1.0f;
    }
}
