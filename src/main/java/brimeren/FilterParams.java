package brimeren;

/**
 * Settings an image filter takes before drawing, plus release of its GL resources. apply() makes
 * the program current with its texture and uniforms set, ready for a mesh to be drawn.
 */
public interface FilterParams extends MeshShader {
    void apply();

    void release();

    void setAlpha(float alpha);

    void setBlendMode(int i);

    void setPositionTransform(Matrix2D affineTransform);

    void setTextureTransform(Matrix2D affineTransform);
}
