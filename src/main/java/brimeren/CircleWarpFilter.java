package brimeren;

import android.opengl.GLES20;

/**
 * A warp inside a circle: the four warp tools (bump, magic mirror, horizontal and vertical stretch)
 * share the circle's centre, radius and 0-100 strength; each gives its fragment shader and how the
 * strength maps to the shader's value.
 */
public abstract class CircleWarpFilter extends BaseFilter implements BulgeParams {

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
     * Center and radius are in texture coordinates, where 0.5 is the middle and half the width.
     * strength holds the 0-100 value, and getAngle returns it unchanged.
     */
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float radius = 0.5f;
    private float strength = 80.0f;

    protected CircleWarpFilter(String fragmentShader) {
        super("", vs, fragmentShader);
    }

    /** The shader's strength for a 0-100 value. */
    protected abstract float mapStrength(float strength);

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
