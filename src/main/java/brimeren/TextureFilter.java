package brimeren;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Lays a second image (dust, scratches) over the input with a screen blend, stretched to the
 * output. Without a bitmap the input passes through.
 */
public class TextureFilter extends BaseFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform int hasTexture;\n" +
            "void main() {\n" +
            "  vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "  if (hasTexture == 0) { gl_FragColor = base; return; }\n" +
            // the overlay was uploaded top row first, so its t runs the other way
            "  vec4 top = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
            "  vec3 screen = 1.0 - (1.0 - base.rgb) * (1.0 - top.rgb * top.a);\n" +
            "  gl_FragColor = vec4(screen, base.a);\n" +
            "}";

    private int texture2Location;
    private int hasTextureLocation;
    private int texture2 = NO_TEXTURE;
    private Bitmap bitmap;

    public TextureFilter() {
        this("Texture", FRAGMENT_SHADER);
    }

    protected TextureFilter(String name, String fragmentShader) {
        super(name, null, fragmentShader);
    }

    @Override
    protected void onInit() {
        super.onInit();
        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        hasTextureLocation = GLES20.glGetUniformLocation(getProgram(), "hasTexture");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        if (bitmap != null) {
            setBitmap(bitmap);
        } else {
            setInteger(hasTextureLocation, 0);
        }
    }

    /**
     * The bitmap is uploaded at the next draw and kept until destroy. A null bitmap is ignored.
     */
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        this.bitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (!bitmap.isRecycled()) {
                    if (texture2 != NO_TEXTURE) {
                        GLES20.glDeleteTextures(1, new int[]{texture2}, 0);
                        texture2 = NO_TEXTURE;
                    }
                    texture2 = BitmapFilterRenderer.loadTexture(bitmap, NO_TEXTURE);
                }
                GLES20.glUniform1i(hasTextureLocation, texture2 != NO_TEXTURE ? 1 : 0);
            }
        });
    }

    /**
     * Unit 3 keeps the overlay apart from the input image on unit 0.
     */
    @Override
    protected void onPreDraw() {
        if (texture2 != NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
            GLES20.glUniform1i(texture2Location, 3);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (texture2 != NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{texture2}, 0);
            texture2 = NO_TEXTURE;
        }
    }
}
