package brimeren;

import android.opengl.GLES20;

/**
 * Darkens the image towards its corners. Intensity 0 leaves it unchanged; at 1 the corners go
 * black while the centre keeps its colour.
 */
public class VignetteFilter extends BaseFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float intensity;\n" +
            "void main() {\n" +
            "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            // distance from the centre: 0 there, about 0.707 in a corner
            "  float d = distance(textureCoordinate, vec2(0.5, 0.5));\n" +
            "  float shade = smoothstep(0.75, 0.25, d);\n" +
            "  gl_FragColor = vec4(color.rgb * mix(1.0, shade, intensity), color.a);\n" +
            "}";

    private int intensityLocation;
    private float intensity = 0.5f;

    public VignetteFilter() {
        super("Vignette", null, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
