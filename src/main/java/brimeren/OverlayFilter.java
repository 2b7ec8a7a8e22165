package brimeren;

import android.opengl.GLES20;

/**
 * Lays a second image over the input with the overlay blend, mixed in by alpha (0 leaves the
 * input, 1 gives the full blend) and by the image's own alpha.
 */
public class OverlayFilter extends TextureFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform int hasTexture;\n" +
            "uniform float alpha;\n" +
            "void main() {\n" +
            "  vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "  if (hasTexture == 0) { gl_FragColor = base; return; }\n" +
            "  vec4 top = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
            "  vec3 low = 2.0 * base.rgb * top.rgb;\n" +
            "  vec3 high = 1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - top.rgb);\n" +
            "  vec3 blend = mix(low, high, step(0.5, base.rgb));\n" +
            "  gl_FragColor = vec4(mix(base.rgb, blend, alpha * top.a), base.a);\n" +
            "}";

    private final float alpha;
    private int alphaLocation;

    public OverlayFilter(float alpha) {
        super("Overlay", FRAGMENT_SHADER);
        this.alpha = alpha;
    }

    @Override
    protected void onInit() {
        super.onInit();
        alphaLocation = GLES20.glGetUniformLocation(getProgram(), "alpha");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setFloat(alphaLocation, alpha);
    }
}
