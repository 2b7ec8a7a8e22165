package brimeren;

import android.opengl.GLES20;

/**
 * This matches HorizontalBulgeFilter except that the warp moves only y and keeps x.
 */
public class VerticalBulgeFilter  extends BaseFilter
        implements BulgeParams {
    private int radiusLocation;
    private int centerPointLocation;
    private int scaleRatioLocation;
    private float centerX = 0.5F;

    private float centerY = 0.5F;

    private float radius = 0.5F;
    /**
     * The default of 80 gives scaleRatio (80-50)/50*3 = 1.8. Values below 50 give a negative
     * ratio, which reverses the direction of the warp.
     */
    private float intensity = 80.0F;


    public VerticalBulgeFilter() {
        // Inside the radius, the scale factor is 1 - (d/r - 1)^2 * (d/r) * scaleRatio. It equals 1
        // at the centre and at the edge, so the edge shows no seam. At d/r 0.5 and ratio 1.8, d
        // shrinks to 0.775 of itself, so the pixel is sampled nearer the centre in y.
        super("", "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "precision highp float;\n" +
                "\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform  float scaleRatio;\n" +
                "uniform  float radius;\n" +
                "uniform vec2 aCenterPoint; \n" +
                "uniform float type;// type = 1 is x else y\n" +
                "void main()\n" +
                "{\n" +
                "  vec2 uv;\n" +
                "  float d = distance(textureCoordinate, aCenterPoint);\n" +
                "  if (d < radius)\n" +
                "  {\n" +
                "      float tx=textureCoordinate.x-aCenterPoint.x;\n" +
                "      float ty=textureCoordinate.y-aCenterPoint.y;\n" +
                "\n" +
                "      float sinA = tx/d ;\n" +
                "      float cosA = ty/d;\n" +
                "\n" +
                "      float scaleFactor = d/radius - 1.0;\n" +
                "      scaleFactor = (1.0- scaleFactor*scaleFactor * (d/radius) * scaleRatio);\n" +
                "      d = d * scaleFactor;\n" +
                "\n" +
                "      float newX = aCenterPoint.x + d * sinA;\n" +
                "      float newY = aCenterPoint.y + d * cosA;\n" +
                "      uv = vec2(textureCoordinate.x,newY);\n" +
                "  }\n" +
                "  else\n" +
                "   {\n" +
                "    uv = textureCoordinate;\n" +
                "  }\n" +
                "  gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n" +
                "\n");
    }

    @Override
    protected void onInit() {
        super.onInit();
        this.radiusLocation = GLES20.glGetUniformLocation(this.getProgram(), "radius");
        this.centerPointLocation = GLES20.glGetUniformLocation(this.getProgram(), "aCenterPoint");
        this.scaleRatioLocation = GLES20.glGetUniformLocation(this.getProgram(), "scaleRatio");
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        this.setFloat(this.radiusLocation, this.radius);
        this.setFloatVec2(this.centerPointLocation, new float[]{this.centerX, this.centerY});
        // Every draw resends radius, centre and the derived scale ratio from the stored fields.
        this.setIntensity(this.intensity);
    }

    @Override
    public float getCenterX() {
        return this.centerX;
    }

    @Override
    public float getCenterY() {
        return this.centerY;
    }

    @Override
    public float getRadius() {
        return this.radius;
    }

    @Override
    public float getAngle() {
        return this.intensity;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        // The new centre is stored and pushed at once. Coordinates are texture units, with 0.5,
        // 0.5 as the middle.
        this.setFloatVec2(this.centerPointLocation, new float[]{centerX, centerY});
    }

    public void setRadius(float radius) {
        this.radius = radius;
        this.setFloat(this.radiusLocation, this.radius);
    }

    // Maps intensity around 50 to a scale ratio, 0 at 50 and 3 per 50 steps.
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        this.setFloat(this.scaleRatioLocation, (intensity - 50.0F) / 50.0F * 3.0F);
    }
}
