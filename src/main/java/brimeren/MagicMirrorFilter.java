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
    private static final String warp =
            "      float p = smoothstep(0.0, 1.0, (radius - d) / radius);\n" +
            "      uv = aCenterPoint + (textureCoordinate - aCenterPoint) * (1.0 - strength * p * 0.5);\n";

    public MagicMirrorFilter() {
        super(warp);
    }

    /**
     * The default 80 maps to 0.6, a moderate bulge.
     */
    public void setStrength(float strength) {
        applyStrength(strength);
    }
}
