package brimeren;

import android.opengl.GLES20;

/**
 * A film-scan glitch: red and blue are sampled a little left and right of green, and every fourth
 * pixel row is slightly darker, like scan lines.
 */
public class GlitchFilter extends BaseFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float shift;\n" +
            "uniform float rows;\n" +
            "void main() {\n" +
            "  vec2 uv = textureCoordinate;\n" +
            "  vec4 color = texture2D(inputImageTexture, uv);\n" +
            "  float r = texture2D(inputImageTexture, uv + vec2(shift, 0.0)).r;\n" +
            "  float b = texture2D(inputImageTexture, uv - vec2(shift, 0.0)).b;\n" +
            "  float line = mod(floor(uv.y * rows), 4.0) == 0.0 ? 0.92 : 1.0;\n" +
            "  gl_FragColor = vec4(vec3(r, color.g, b) * line, color.a);\n" +
            "}";

    private int shiftLocation;
    private int rowsLocation;

    public GlitchFilter() {
        super("Glitch", null, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        shiftLocation = GLES20.glGetUniformLocation(getProgram(), "shift");
        rowsLocation = GLES20.glGetUniformLocation(getProgram(), "rows");
    }

    /**
     * The shift is 3 pixels at any width: 1080 wide gives 0.0028 in texture units.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(shiftLocation, width > 0 ? 3.0f / width : 0f);
        setFloat(rowsLocation, (float) height);
    }
}
