package brimeren;

/**
 * Settings an image filter takes before drawing, plus release of its GL resources.
 */
public interface FilterParams extends Shader3 {
    void release();

    void setAlpha(float alpha);

    void setBlendMode(int i);

    void setPositionTransform(Matrix2D affineTransform);

    void setTextureTransform(Matrix2D affineTransform);
}
