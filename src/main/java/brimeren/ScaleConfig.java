package brimeren;

/**
 * How many image pixels one dp of the screen covers in the graffiti view at its fitted scale.
 */
public final class ScaleConfig {
    private static float scale = 1f;

    private ScaleConfig() {
    }

    public static void setScale(float value) {
        scale = value;
    }
}
