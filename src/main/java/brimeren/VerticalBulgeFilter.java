package brimeren;

/**
 * Vertical stretch: inside the circle the picture is lengthened (above 50) or shortened (below 50)
 * from top to bottom; widths stay.
 */
public class VerticalBulgeFilter extends CircleWarpFilter {

    /**
     * Only y moves: towards the centre's y (lengthening) or away from it (shortening), by half the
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
            "      uv.y = aCenterPoint.y + (textureCoordinate.y - aCenterPoint.y) * (1.0 - strength * p * 0.5);\n" +
            "  }\n" +
            "  gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "}\n";

    public VerticalBulgeFilter() {
        super(frag);
    }

    @Override
    protected float mapStrength(float strength) {
        // maps 0..100 to -1..1
        return (strength - 50.0f) / 50.0f;
    }

    /**
     * The default 80 maps to 0.6, a moderate lengthening.
     */
    public void setIntensity(float strength) {
        applyStrength(strength);
    }
}
