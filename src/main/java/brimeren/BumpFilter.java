package brimeren;

/**
 * Bump: the picture swells outwards inside the circle, most at the centre, like a bubble.
 */
public class BumpFilter extends CircleWarpFilter {

    /**
     * Inside the radius the sample point is pulled towards the centre by (1 - p * strength)^2,
     * where p runs from 1 at the centre to 0 at the rim, so the middle is magnified and the rim
     * meets the untouched area without a seam.
     */
    private static final String warp =
            "      float p = (radius - d) / radius;\n" +
            "      float f = 1.0 - p * strength;\n" +
            "      uv = aCenterPoint + (textureCoordinate - aCenterPoint) * f * f;\n";

    public BumpFilter() {
        super(warp);
    }

    @Override
    protected float mapStrength(float strength) {
        // maps 0..100 to 0..1
        return strength / 100.0f;
    }

    /**
     * The default 80 swells the middle by a factor of 1/(0.2^2) = 25; 0 leaves the picture as it
     * is.
     */
    public void setStrength(float strength) {
        applyStrength(strength);
    }
}
