package brimeren;

/**
 * A three-input program (BlendLayer): a texture and a texture transform for each input.
 */
public interface ThreeInputShader extends ShaderState {
    void setTexture(int textureId);

    void setTexture2(int textureId);

    void setTexture3(int textureId);

    void setTextureTransform(Matrix2D transform);

    void setTextureTransform2(Matrix2D transform);

    void setTextureTransform3(Matrix2D transform);

    void release();
}
