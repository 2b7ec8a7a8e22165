package brimeren;

/**
 * The settings of a warp filter that acts around a point: centre and radius in texture
 * coordinates (0.5 is the middle and half the width), and its strength, 0 to 100, which the swirl
 * calls its angle.
 */
public interface BulgeParams {
    float getCenterX();

    float getCenterY();

    float getRadius();

    float getAngle();
}
