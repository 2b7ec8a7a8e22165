package brimeren;

import android.opengl.GLES20;

/**
 * The adjust tool's settings drawn in one pass: brightness (first, -0.5..0.5, neutral 0),
 * contrast (second, 0..2, neutral 1), sharpen (third, -2..2, neutral 0), saturation (fourth,
 * 0..2, neutral 1), vignette (0..1), temperature (-0.2..0.2) and blur (0..40, a radius in
 * pixels). Values may be set at any time; they reach the program at the next draw.
 */
public class AdjustToolFilter extends BaseFilter {

    /**
     * Blur and sharpen sample the eight neighbours at blur (or one) pixels' distance; the other
     * settings then apply in the order brightness, contrast, saturation, temperature, vignette.
     */
    private static final String FRAGMENT_SHADER = "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "uniform float brightness;\n" +
            "uniform float contrast;\n" +
            "uniform float sharpen;\n" +
            "uniform float saturation;\n" +
            "uniform float vignette;\n" +
            "uniform float temperature;\n" +
            "uniform float blur;\n" +
            "const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            "vec3 neighbours(float distance)\n" +
            "{\n" +
            "  vec2 o = texelSize * distance;\n" +
            "  vec3 sum = texture2D(inputImageTexture, textureCoordinate + vec2(-o.x, -o.y)).rgb;\n" +
            "  sum += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, -o.y)).rgb;\n" +
            "  sum += texture2D(inputImageTexture, textureCoordinate + vec2(o.x, -o.y)).rgb;\n" +
            "  sum += texture2D(inputImageTexture, textureCoordinate + vec2(-o.x, 0.0)).rgb;\n" +
            "  sum += texture2D(inputImageTexture, textureCoordinate + vec2(o.x, 0.0)).rgb;\n" +
            "  sum += texture2D(inputImageTexture, textureCoordinate + vec2(-o.x, o.y)).rgb;\n" +
            "  sum += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, o.y)).rgb;\n" +
            "  sum += texture2D(inputImageTexture, textureCoordinate + vec2(o.x, o.y)).rgb;\n" +
            "  return sum / 8.0;\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "  vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
            "  vec3 color = source.rgb;\n" +
            "  if (blur > 0.0) {\n" +
            "    color = (color + neighbours(blur) * 8.0) / 9.0;\n" +
            "  }\n" +
            "  color = color + (color - neighbours(1.0)) * sharpen;\n" +
            "  color = color + vec3(brightness);\n" +
            "  color = (color - vec3(0.5)) * contrast + vec3(0.5);\n" +
            "  color = mix(vec3(dot(color, LUMA)), color, saturation);\n" +
            "  color = color + vec3(temperature, 0.0, -temperature);\n" +
            "  float d = distance(textureCoordinate, vec2(0.5));\n" +
            "  color = color * (1.0 - vignette * smoothstep(0.3, 0.75, d));\n" +
            "  gl_FragColor = vec4(clamp(color, 0.0, 1.0), source.a);\n" +
            "}";

    private float firstStrength;
    private float secondStrength;
    private float thirdStrength;
    private float fourthStrength;
    private float vignetteStrength;
    private float temperature;
    private float blurStrength;
    private int texelSizeLocation;
    private int brightnessLocation;
    private int contrastLocation;
    private int sharpenLocation;
    private int saturationLocation;
    private int vignetteLocation;
    private int temperatureLocation;
    private int blurLocation;

    public AdjustToolFilter() {
        super("adjust", NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        reset();
    }

    @Override
    protected void onInit() {
        super.onInit();
        texelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
        sharpenLocation = GLES20.glGetUniformLocation(getProgram(), "sharpen");
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
        vignetteLocation = GLES20.glGetUniformLocation(getProgram(), "vignette");
        temperatureLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
        blurLocation = GLES20.glGetUniformLocation(getProgram(), "blur");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setFirstStrength(firstStrength);
        setSecondStrength(secondStrength);
        setThirdStrength(thirdStrength);
        setFourthStrength(fourthStrength);
        setVignetteStrength(vignetteStrength);
        setTemperature(temperature);
        setBlurStrength(blurStrength);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (width > 0 && height > 0) {
            setFloatVec2(texelSizeLocation, new float[]{1f / width, 1f / height});
        }
    }

    /**
     * Every setting back to neutral.
     */
    public void reset() {
        setFirstStrength(0f);
        setSecondStrength(1f);
        setThirdStrength(0f);
        setFourthStrength(1f);
        setVignetteStrength(0f);
        setTemperature(0f);
        setBlurStrength(0f);
    }

    public float getFirstStrength() {
        return firstStrength;
    }

    public void setFirstStrength(float brightness) {
        firstStrength = brightness;
        setFloat(brightnessLocation, brightness);
    }

    public float getSecondStrength() {
        return secondStrength;
    }

    public void setSecondStrength(float contrast) {
        secondStrength = contrast;
        setFloat(contrastLocation, contrast);
    }

    public float getThirdStrength() {
        return thirdStrength;
    }

    public void setThirdStrength(float sharpen) {
        thirdStrength = sharpen;
        setFloat(sharpenLocation, sharpen);
    }

    public float getFourthStrength() {
        return fourthStrength;
    }

    public void setFourthStrength(float saturation) {
        fourthStrength = saturation;
        setFloat(saturationLocation, saturation);
    }

    public float getVignetteStrength() {
        return vignetteStrength;
    }

    public void setVignetteStrength(float vignette) {
        vignetteStrength = vignette;
        setFloat(vignetteLocation, vignette);
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
        setFloat(temperatureLocation, temperature);
    }

    public float getBlurStrength() {
        return blurStrength;
    }

    public void setBlurStrength(float blur) {
        blurStrength = blur;
        setFloat(blurLocation, blur);
    }
}
