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
    private static final String warp =
            "      float p = smoothstep(0.0, 1.0, (radius - d) / radius);\n" +
            "      uv.x = aCenterPoint.x + (textureCoordinate.x - aCenterPoint.x) * (1.0 - strength * p * 0.5);\n";

    public HorizontalBulgeFilter() {
        super(warp);
    }

    /**
     * The default 80 maps to 0.6, a moderate widening.
     */
    public void setIntensity(float strength) {
        applyStrength(strength);
    }
}
