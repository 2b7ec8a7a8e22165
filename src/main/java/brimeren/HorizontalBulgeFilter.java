package brimeren;

/**
 * Horizontal stretch: inside the circle the picture is widened (above 50) or narrowed (below 50)
 * from side to side; heights stay.
 */
public class HorizontalBulgeFilter extends CircleWarpFilter {

    /**
     * Only x moves: towards the centre's x (widening) or away from it (narrowing), by half the
     * intensity times a falloff that is 1 on the centre line and 0 at the rim.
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
            "      uv.x = aCenterPoint.x + (textureCoordinate.x - aCenterPoint.x) * (1.0 - strength * p * 0.5);\n" +
            "  }\n" +
            "  gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "}\n";

    public HorizontalBulgeFilter() {
        super(frag);
    }

    @Override
    protected float mapStrength(float strength) {
        // maps 0..100 to -1..1
        return (strength - 50.0f) / 50.0f;
    }

    /**
     * The default 80 maps to 0.6, a moderate widening.
     */
    public void setIntensity(float strength) {
        applyStrength(strength);
    }
}
