package brimeren;

/**
 * Magic mirror: the funfair mirror. Above 50 the circle bulges (the middle grows), below 50 it
 * pinches (the middle shrinks); 50 leaves the picture as it is.
 */
public class MagicMirrorFilter extends CircleWarpFilter {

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

    public MagicMirrorFilter() {
        super(frag);
    }

    @Override
    protected float mapStrength(float strength) {
        // maps 0..100 to -1..1
        return (strength - 50.0f) / 50.0f;
    }

    /**
     * The default 80 maps to 0.6, a moderate bulge.
     */
    public void setStrength(float strength) {
        applyStrength(strength);
    }
}
