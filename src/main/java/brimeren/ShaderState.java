package brimeren;

/**
 * A program that QuadRenderer draws its full-screen quad with: a position and three texture
 * coordinate attributes.
 */
public interface ShaderState {
    void use();

    int getPositionLocation();

    int getUvLocation();

    int getUvAltLocation();

    int getUvExtraLocation();
}
