/*
 * Wraps a GL shader program that draws a textured quad, holding an alpha, two 3x3 affine
 * transforms, a texture id and any extra uniforms to upload before a draw. The constructor binds
 * the two vertex attributes, links, then looks up uniform locations, so each location stays -1 if
 * linking fails. Setters only store values. apply() makes the program current and pushes them all
 * to GL, after which a caller draws a mesh through the attribute indices from getPositionLocation
 * and getUvLocation. release() deletes the program.
 */
package brimeren;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class ImageFilter implements FilterParams {
    public static final Companion Companion = new Companion(null);
    /**
     * Attribute index that bindAttribute gave a_Position, which is 0 on a fresh program since it
     * is bound first.
     */
    @Override
    public final int getPositionLocation() {
        return positionAttribute;
    }

    /**
     * Index given to a_TexCoord, which is 1 on a fresh program because it is bound second.
     */
    @Override
    public final int getUvLocation() {
        return texCoordAttribute;
    }

    @Override
    public void use() {
        this.program.use();
    }

    /**
     * Built in the constructor; use(), apply() and release() all go through it.
     */
    private final ShaderProgram program;
    /**
     * Uniform locations stay -1 when linking fails or the shader lacks the name, and GL ignores
     * uniform uploads to location -1.
     */
    private int positionTransformLocation = -1;
    private int textureTransformLocation = -1;
    private int textureLocation = -1;
    private int alphaLocation = -1;
    /**
     * apply() binds this value as the 2D texture on unit 1 and sets nothing while it is -1.
     */
    private int blendMode = -1;
    private float alpha = 1.0f;
    private Matrix2D positionTransform = Matrix2D.IDENTITY;
    private Matrix2D textureTransform = Matrix2D.IDENTITY;
    /**
     * Insertion-ordered, so apply() uploads the extra uniforms in the order the constructor met
     * them while iterating the given map.
     */
    private Map<String, UniformValue> extraUniforms = new LinkedHashMap();
    private int positionAttribute;
    private int texCoordAttribute;

    @Override
    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public int getBlendMode() {
        return this.blendMode;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return this.alpha;
    }

    @Override
    public void setPositionTransform(Matrix2D matrix2D) {
        Intrinsics.checkParameterIsNotNull(matrix2D, "<set-?>");
        this.positionTransform = matrix2D;
    }

    public Matrix2D getPositionTransform() {
        return this.positionTransform;
    }

    @Override
    public void setTextureTransform(Matrix2D matrix2D) {
        Intrinsics.checkParameterIsNotNull(matrix2D, "<set-?>");
        this.textureTransform = matrix2D;
    }

    public Matrix2D getTextureTransform() {
        return this.textureTransform;
    }

    public final Map<String, UniformValue> getExtraUniforms() {
        return this.extraUniforms;
    }

    /**
     * uniforms may be null; otherwise each entry whose name the linked program knows becomes a
     * UniformValue keyed by that name.
     */
    public ImageFilter(String vertexShader, String fragmentShader, HashMap<String, Object> uniforms) {
        Intrinsics.checkParameterIsNotNull(vertexShader, "vertexShader");
        Intrinsics.checkParameterIsNotNull(fragmentShader, "fragmentShader");
        this.program = new ShaderProgram(vertexShader, fragmentShader);
        // A freshly built ShaderProgram reports unlinked, so this branch runs each time;
        // attributes are bound before link() because glBindAttribLocation only takes effect at the
        // next link.
        if (!this.program.isLinked()) {
            this.positionAttribute = this.program.bindAttribute("a_Position");
            this.texCoordAttribute = this.program.bindAttribute("a_TexCoord");
            if (this.program.link()) {
                // Uniform locations exist only after a successful link, so they are looked up here
                // and not before.
                this.positionTransformLocation = this.program.getUniformLocation("u_PositionAffineTransform");
                this.textureTransformLocation = this.program.getUniformLocation("u_TextureAffineTransform");
                this.textureLocation = this.program.getUniformLocation("inputImageTexture");
                this.alphaLocation = this.program.getUniformLocation("u_alpha");
                if (uniforms != null) {
                    HashMap uniformMap = uniforms;
                    // Only uniforms that exist in the linked program are kept.
                    for (Map.Entry entry : (Set<Map.Entry>) uniformMap.entrySet()) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        int uniformLocation = this.program.getUniformLocation(key);
                        if (uniformLocation >= 0) {
                            this.extraUniforms.put(key, new UniformValue(uniformLocation, value));
                        }
                    }
                }
            }
        }
    }

    /**
     * Default-argument form: bit 1 of mask selects the built-in vertex shader, bit 2 the built-in
     * fragment shader and bit 4 drops the map, so mask 7 gives both built-in shaders and no extra
     * uniforms. The built-in pair maps a_Position and a_TexCoord through the two mat3 transforms
     * and multiplies the sampled alpha by u_alpha.
     */
    public ImageFilter(String vertexShader, String fragmentShader, HashMap map, int mask, DefaultConstructorMarker marker) {
        this(
                (mask & 1) != 0 ? "\n                attribute vec4 a_Position;\n                attribute mediump vec2 a_TexCoord;\n\n                varying mediump vec2 textureCoordinate;\n\n                uniform mediump mat3 u_PositionAffineTransform;\n                uniform mediump mat3 u_TextureAffineTransform;\n\n                void main()\n                {\n                    gl_Position = vec4((u_PositionAffineTransform * a_Position.xyz), 1);\n                    textureCoordinate = (u_TextureAffineTransform * vec3(a_TexCoord.xy, 1)).xy;\n                }\n                " : vertexShader,
                (mask & 2) != 0 ? "\n                uniform sampler2D inputImageTexture;\n                uniform lowp float u_alpha;\n\n                varying mediump vec2 textureCoordinate;\n\n                void main()\n                {\n                    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n                    gl_FragColor = vec4(base.rgb, base.a * u_alpha);\n                }\n                " : fragmentShader,
                (mask & 4) != 0 ? (HashMap) null : map);
    }

    @Override
    public void apply() {
        // Nothing is made current or uploaded until a texture id has been set, so a draw after
        // this would use whatever program and bindings GL already holds.
        if (getBlendMode() != -1) {
            this.program.use();
            // 33985 is GL_TEXTURE1 and 3553 GL_TEXTURE_2D, and the sampler uniform is pointed at
            // unit 1 to match; the program must be current first because glUniform writes into the
            // current program.
            GLES20.glActiveTexture(33985);
            GLES20.glBindTexture(3553, getBlendMode());
            GLES20.glUniform1i(this.textureLocation, 1);
            Texture it = getInputTexture();
            Integer loc = getExtraTextureLocation();
            // Both hooks return null in this class, so a second texture on unit 3 (33987) is bound
            // only by a subclass that overrides both of them.
            if (!(it == null || loc == null)) {
                GLES20.glActiveTexture(33987);
                GLES20.glBindTexture(3553, it.getId());
                GLES20.glUniform1i(loc.intValue(), 3);
            }
            // Each Matrix2D is flattened to a float buffer and uploaded as one mat3 without
            // transposing.
            FloatBuffer positionFloats = BufferUtils.INSTANCE.toFloatBuffer(getPositionTransform().toArray());
            GLES20.glUniformMatrix3fv(this.positionTransformLocation, 1, false, positionFloats);
            FloatBuffer textureFloats = BufferUtils.INSTANCE.toFloatBuffer(getTextureTransform().toArray());
            GLES20.glUniformMatrix3fv(this.textureTransformLocation, 1, false, textureFloats);
            // Alpha is skipped when the shader has no u_alpha, for example a custom fragment
            // shader that never declares it.
            if (this.alphaLocation != -1) {
                GLES20.glUniform1f(this.alphaLocation, getAlpha());
            }
            for (UniformValue uniform : this.extraUniforms.values()) {
                uniform.apply();
            }
        }
    }

    @Override
    public void release() {
        this.program.delete();
    }

    /**
     * Hook for a subclass: the uniform location of a second sampler, paired with getInputTexture()
     * in apply().
     */
    public Integer getExtraTextureLocation() {
        return null;
    }

    /**
     * Hook for a subclass: the texture to bind on unit 3; null skips that step.
     */
    public Texture getInputTexture() {
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
