package brimeren;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A three-input program for the full-screen quad: attributes position and
 * inputTextureCoordinate(2, 3), samplers inputImageTexture(2, 3) on texture units 0 to 2, and an
 * affine transform for the position and for each texture. Extra uniforms are set on every use.
 */
public class ThreeInputProgram implements ThreeInputShader {
    private static final String[] SAMPLERS = {"inputImageTexture", "inputImageTexture2", "inputImageTexture3"};
    private static final String[] TEXTURE_TRANSFORMS = {"u_TextureAffineTransform", "u_TextureAffineTransform2", "u_TextureAffineTransform3"};

    private final ShaderProgram program;
    private final int[] attributes = new int[4];
    private final int[] samplerLocations = {-1, -1, -1};
    private final int[] transformLocations = {-1, -1, -1};
    private int positionTransformLocation = -1;
    private final int[] textures = new int[3];
    private final Matrix2D[] textureTransforms = {Matrix2D.IDENTITY, Matrix2D.IDENTITY, Matrix2D.IDENTITY};
    private final List<UniformValue> extraUniforms = new ArrayList<>();

    public ThreeInputProgram(String vertexShader, String fragmentShader, HashMap<String, Object> uniforms) {
        program = new ShaderProgram(vertexShader, fragmentShader);
        attributes[0] = program.bindAttribute("position");
        attributes[1] = program.bindAttribute("inputTextureCoordinate");
        attributes[2] = program.bindAttribute("inputTextureCoordinate2");
        attributes[3] = program.bindAttribute("inputTextureCoordinate3");
        if (program.link()) {
            positionTransformLocation = program.getUniformLocation("u_PositionAffineTransform");
            for (int i = 0; i < 3; i++) {
                samplerLocations[i] = program.getUniformLocation(SAMPLERS[i]);
                transformLocations[i] = program.getUniformLocation(TEXTURE_TRANSFORMS[i]);
            }
            if (uniforms != null) {
                for (Map.Entry<String, Object> entry : uniforms.entrySet()) {
                    int location = program.getUniformLocation(entry.getKey());
                    if (location >= 0) {
                        extraUniforms.add(new UniformValue(location, entry.getValue()));
                    }
                }
            }
        }
    }

    /** Makes the program current with its textures bound and its transforms set. */
    @Override
    public void use() {
        program.use();
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(samplerLocations[i], i);
            GLES20.glUniformMatrix3fv(transformLocations[i], 1, false, textureTransforms[i].toArray(), 0);
        }
        GLES20.glUniformMatrix3fv(positionTransformLocation, 1, false, Matrix2D.IDENTITY.toArray(), 0);
        for (UniformValue uniform : extraUniforms) {
            uniform.apply();
        }
    }

    @Override
    public int getPositionLocation() {
        return attributes[0];
    }

    @Override
    public int getUvLocation() {
        return attributes[1];
    }

    @Override
    public int getUvAltLocation() {
        return attributes[2];
    }

    @Override
    public int getUvExtraLocation() {
        return attributes[3];
    }

    @Override
    public void setTexture(int textureId) {
        textures[0] = textureId;
    }

    @Override
    public void setTexture2(int textureId) {
        textures[1] = textureId;
    }

    @Override
    public void setTexture3(int textureId) {
        textures[2] = textureId;
    }

    @Override
    public void setTextureTransform(Matrix2D transform) {
        textureTransforms[0] = transform;
    }

    @Override
    public void setTextureTransform2(Matrix2D transform) {
        textureTransforms[1] = transform;
    }

    @Override
    public void setTextureTransform3(Matrix2D transform) {
        textureTransforms[2] = transform;
    }

    @Override
    public void release() {
        program.delete();
    }
}
