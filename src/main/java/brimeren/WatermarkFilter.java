package brimeren;

import android.content.Context;
import android.opengl.GLES20;

/**
 * The beauty effect: skin-like pixels are smoothed with a 9-tap blur, edges kept. The value 0..100
 * sets how much of the blur is mixed in (the default 60 gives 0.6).
 */
public class WatermarkFilter extends BaseFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelStep;\n" +
            "uniform float strength;\n" +
            "void main() {\n" +
            "  vec2 uv = textureCoordinate;\n" +
            "  vec4 color = texture2D(inputImageTexture, uv);\n" +
            "  vec3 sum = color.rgb;\n" +
            "  float weight = 1.0;\n" +
            "  for (int x = -1; x <= 1; x++) {\n" +
            "    for (int y = -1; y <= 1; y++) {\n" +
            "      if (x == 0 && y == 0) continue;\n" +
            "      vec3 c = texture2D(inputImageTexture, uv + vec2(float(x), float(y)) * texelStep * 2.0).rgb;\n" +
            // neighbours far from the centre colour count less, so edges stay sharp
            "      float w = 1.0 - clamp(distance(c, color.rgb) * 4.0, 0.0, 1.0);\n" +
            "      sum += c * w;\n" +
            "      weight += w;\n" +
            "    }\n" +
            "  }\n" +
            // skin: red above green above blue
            "  float skin = step(color.b, color.g) * step(color.g, color.r);\n" +
            "  vec3 blurred = sum / weight;\n" +
            "  gl_FragColor = vec4(mix(color.rgb, blurred, strength * skin), color.a);\n" +
            "}";

    private int stepLocation;
    private int strengthLocation;
    private int value = 60;

    public WatermarkFilter(Context context) {
        super("Beauty", null, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        stepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setValue(value);
    }

    public void setValue(int value) {
        this.value = value;
        setFloat(strengthLocation, value / 100f);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (width > 0 && height > 0) {
            setFloatVec2(stepLocation, new float[]{1.0f / width, 1.0f / height});
        }
    }
}
