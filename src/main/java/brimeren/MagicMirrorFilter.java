package brimeren;

import android.opengl.GLES20;

/**
 * Magic mirror: the funfair mirror. Above 50 the circle bulges (the middle grows), below 50 it
 * pinches (the middle shrinks); 50 leaves the picture as it is.
 */
public class MagicMirrorFilter extends BaseFilter implements BulgeParams {

    private int centerLocation;
    private int radiusLocation;
    private int strengthLocation;

    private static final String vs = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    /**
     * The sample point moves towards the centre (strength > 0) or away from it (strength < 0) by
     * half the strength times a smooth falloff that is 1 at the centre and 0 at the rim.
     */
    private static final String frag = "precision highp float;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform float radius;\n" +
            "uniform vec2 aCenterPoint;\n" +
            "uniform float strength;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "  vec2 uv = textureCoordinate;\n" +
            "  float d = distance(textureCoordinate, aCenterPoint);\n" +
            "  if (d < radius)\n" +
            "  {\n" +
            "      float p = smoothstep(0.0, 1.0, (radius - d) / radius);\n" +
            "      uv = aCenterPoint + (textureCoordinate - aCenterPoint) * (1.0 - strength * p * 0.5);\n" +
            "  }\n" +
            "  gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "}\n";

    /**
     * Center and radius are in texture coordinates, where 0.5 is the middle and half the width.
     * strength holds the 0-100 value, and getAngle returns it unchanged.
     */
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float radius = 0.5f;
    private float strength = 80.0f;

    public MagicMirrorFilter() {
        super("", vs, frag);
    }

    @Override
    protected void onInit() {
        super.onInit();
        this.radiusLocation = GLES20.glGetUniformLocation(this.getProgram(), "radius");
        this.centerLocation = GLES20.glGetUniformLocation(this.getProgram(), "aCenterPoint");
        this.strengthLocation = GLES20.glGetUniformLocation(this.getProgram(), "strength");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setFloat(this.radiusLocation, this.radius);
        setFloatVec2(this.centerLocation, new float[]{this.centerX, this.centerY});
        this.setStrength(this.strength);
    }

    @Override
    public float getCenterX() {
        return centerX;
    }

    @Override
    public float getCenterY() {
        return centerY;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public float getAngle() {
        return strength;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        setFloatVec2(this.centerLocation, new float[]{centerX, centerY});
    }

    public void setRadius(float radius) {
        this.radius = radius;
        setFloat(this.radiusLocation, this.radius);
    }

    /**
     * The default 80 maps to 0.6, a moderate bulge.
     */
    public void setStrength(float strength) {
        this.strength = strength;
        // maps 0..100 to -1..1
        setFloat(this.strengthLocation, (this.strength - 50.0f) / 50.0f);
    }
}
