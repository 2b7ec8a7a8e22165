package brimeren;

import android.opengl.GLES20;

/**
 * A warp inside a circle: the bump and magic mirror tools share the circle's centre, radius and
 * 0-100 strength; each gives the shader lines that move the sample point inside the circle and,
 * unless it is -1..1, how the strength maps to the shader's value.
 */
public abstract class CircleWarpFilter extends BaseFilter implements BulgeParams {

    private int centerLocation;
    private int radiusLocation;
    private int strengthLocation;

    /**
     * Center and radius are in texture coordinates, where 0.5 is the middle and half the width.
     * strength holds the 0-100 value, and getAngle returns it unchanged.
     */
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float radius = 0.5f;
    private float strength = 80.0f;

    /**
     * warp is GLSL that moves the sample point uv inside the circle; it may read d, the distance
     * from the centre, radius and strength.
     */
    protected CircleWarpFilter(String warp) {
        super("", NO_FILTER_VERTEX_SHADER, "precision highp float;\n" +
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
                warp +
                "  }\n" +
                "  gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }

    /** The shader's strength for a 0-100 value: -1..1 with 50 leaving the picture as it is. */
    protected float mapStrength(float strength) {
        return (strength - 50.0f) / 50.0f;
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
        applyStrength(this.strength);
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

    protected void applyStrength(float strength) {
        this.strength = strength;
        setFloat(this.strengthLocation, mapStrength(strength));
    }
}
