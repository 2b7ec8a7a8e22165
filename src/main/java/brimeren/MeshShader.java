package brimeren;

/**
 * A program that GeometryBuffers draws a mesh with: made current by use(), it reads positions and
 * texture coordinates from the two attribute locations.
 */
public interface MeshShader {
    void use();

    int getPositionLocation();

    int getUvLocation();
}
