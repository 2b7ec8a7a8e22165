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
    private static final String warp =
            "      float p = smoothstep(0.0, 1.0, (radius - d) / radius);\n" +
            "      uv.y = aCenterPoint.y + (textureCoordinate.y - aCenterPoint.y) * (1.0 - strength * p * 0.5);\n";

    public VerticalBulgeFilter() {
        super(warp);
    }

    /**
     * The default 80 maps to 0.6, a moderate lengthening.
     */
    public void setIntensity(float strength) {
        applyStrength(strength);
    }
}
