/*
 * Paints a mask image over the camera frame inside a vertical band of the view, blending by the
 * mask's alpha. The mask comes from an ItemProvider, either as an asset under pip/ or as a file.
 * It is loaded into a GL texture on unit 6 during the first draw or, once drawing has begun, by a
 * task that setMaskSource queues. onOutputSizeChanged recomputes the band from the view size,
 * applyUniforms uploads the mask flag and band, and onDestroy deletes the texture.
 */
package brimeren;

import android.opengl.GLES20;

import com.fennomex.camera.lite.CameraApp;

public class MaskFilter extends BaseFilter {

    int hasMaskLocation;
    int maskImageLocation;
    int imageRangeLocation;
    int viewWidth, viewHeight;

    /**
     * Same 3:4 default as PipFilter: 0.125 to 0.875. onOutputSizeChanged replaces it.
     */
    float[] imageRange = new float[]{(float) (1.0 / 8.0 * 1.0), (float) (7.0 / 8.0 * 1.0)};

    /**
     * 1 tells the shader to sample the mask; only loadMaskTexture sets it, and the null-source
     * task clears it.
     */
    int hasMask = 0;
    int maskTexture = -1;

    /**
     * True until the first onPreDraw that has a source; while true, setMaskSource leaves loading
     * to onPreDraw.
     */
    boolean needsMaskLoad = true;
    private ItemProvider maskSource = null;

    public MaskFilter() {
        super("CameraPIPFilter", vertexShaderSource(), fragmentShaderSource());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMaskTexture();
    }

    public void releaseMaskTexture() {
        if (maskTexture != -1) {
            int[] textures = new int[1];
            textures[0] = maskTexture;
            GLES20.glDeleteTextures(1, textures, 0);
            maskTexture = -1;

        }

    }

    public void setMaskSource(ItemProvider maskSource) {
        this.maskSource = maskSource;
        // Released first, so the maskTexture == -1 check in loadMaskTexture lets the new mask
        // load.
        releaseMaskTexture();
        // A null source queues only switching the mask off. Before the first draw, onPreDraw does the load instead.
        if (maskSource == null) {
            runOnDraw(new Runnable() {

                @Override
                public void run() {
                    hasMask = 0;
                    applyUniforms();
                }
            });
        }
        if (!needsMaskLoad && maskSource != null) {
            runOnDraw(new Runnable() {

                @Override
                public void run() {
                    loadMaskTexture();
                }
            });
        }

    }

    @Override
    protected void onPostDraw() {
        // Unbinds unit 6 and makes unit 0 the active unit again after the draw.
        if (maskTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    public void onPreDraw() {
        // The first draw with a source loads the mask. With no source the flag stays true, and the
        // load is tried again on the next draw.
        if (needsMaskLoad && maskSource != null) {
            loadMaskTexture();
            needsMaskLoad = false;
        }


        // Binds the mask to unit 6 and points maskImage there on every draw while a texture is
        // held.
        if (maskTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
            GLES20.glUniform1i(maskImageLocation, 6);
        }

    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        viewWidth = width;
        viewHeight = height;

        // vertical range of the centred square image, as fractions of the view height
        imageRange[0] = (float) ((height - width) / 2.f) / height;
        // Example: 1080 wide by 1440 high gives (1440 - 1080) / 2 / 1440 = 0.125 and (180 + 1080)
        // / 1440 = 0.875. A view wider than it is tall gives a lower bound below 0 and an upper
        // bound above 1.
        imageRange[1] = (float) ((height - width) / 2.f + width) / height;

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                applyUniforms();
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        hasMaskLocation = GLES20.glGetUniformLocation(getProgram(), "hasMask");
        maskImageLocation = GLES20.glGetUniformLocation(getProgram(), "maskImage");
        imageRangeLocation = GLES20.glGetUniformLocation(getProgram(), "imageRange");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
    }

    private void loadMaskTexture() {
        if (maskSource != null) {
            // A texture already held is kept, and only the uniforms are sent again.
            if (maskTexture == -1) {
                hasMask = 0;
                // Type 0 reads an asset under pip/ and sets hasMask before loading, whatever the
                // loader returns. Type 1 reads a file and sets hasMask only for a nonzero texture
                // name. Other types, or an empty path, leave hasMask at 0.
                if (maskSource.getSourceType() == 0) {
                    if (maskSource.getMaskPath().length() != 0) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
                        hasMask = 1;
                        maskTexture = TextureLoader.loadAssetTexture(CameraApp.getGlobalContext(), "pip/" + maskSource.getMaskPath());
                        GLES20.glUniform1i(maskImageLocation, 6);
                    }
                } else if (maskSource.getSourceType() == 1) {
                    if (maskSource.getMaskPath().length() != 0) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
                        maskTexture = TextureLoader.loadFileTexture(CameraApp.getGlobalContext(), maskSource.getMaskPath());
                        if (maskTexture != 0) {
                            hasMask = 1;
                        }
                        GLES20.glUniform1i(maskImageLocation, 6);

                    }
                }
            }
        }
        // This runs even with no source or no load, so the current flag and band are re-sent every
        // time, and unit 0 is made active again.
        applyUniforms();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    protected void applyUniforms() {
        setInteger(hasMaskLocation, hasMask);
        setFloatVec2(imageRangeLocation, imageRange);
    }

    public static final String vertexShaderSource() {
        return "attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n"
                + "varying vec2 textureCoordinate;\n"
                + "void main()\n"
                + "{\n"
                + "\tgl_Position = position;\n"
                + "\ttextureCoordinate = inputTextureCoordinate.xy;\n"
                + "}\n";
    }

    public static final String fragmentShaderSource() {
        // Samples the mask only for rows inside imageRange, stretching that band to the mask's
        // full height: with a range of 0.125 to 0.875, row 0.5 reads mask row (0.5 - 0.125) / 0.75
        // = 0.5. The mask colour replaces the camera colour in proportion to its alpha, and the
        // output alpha is always 1.
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D maskImage;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform  vec2 imageRange;\n" +
                "uniform lowp int hasMask;\n" +
                "uniform  int isInverse;\n" +
                "uniform  int isFront;\n" +
                "void main()\n" +
                "{\n" +
                "   lowp vec4 fragColor=texture2D(inputImageTexture,textureCoordinate);\n" +
                "   vec2 curCoord = vec2(textureCoordinate.x, textureCoordinate.y);\n" +
                "   bool colorb= false;\n" +
                "   bool colorc= false;\n" +
                "   vec4 colorMask;\n" +
                "   if( hasMask==1 && curCoord.y >= imageRange.x && curCoord.y <= imageRange.y)\n" +
                "   {\n" +
                "       float x3 = curCoord.x;\n" +
                "       float y3 = (curCoord.y-imageRange.x)/(imageRange.y-imageRange.x);\n" +
                "       vec2 curMask=vec2(x3, y3);\n" +
                "       colorMask=texture2D(maskImage,curMask);\n" +
                "       colorc = true;\n" +
                "    }\n" +
                "   if( colorc )\n" +
                "   {\n" +
                "       float r =  (colorMask.r) * (colorMask.a) + (1.0-colorMask.a)* (fragColor.r) ;\n" +
                "       float g =  (colorMask.g) * (colorMask.a) + (1.0-colorMask.a)* (fragColor.g) ;\n" +
                "       float b =  (colorMask.b) * (colorMask.a) + (1.0-colorMask.a)* (fragColor.b) ;\n" +
                "       gl_FragColor = vec4(mix(colorMask.rgb, fragColor.rgb, (1.0 -colorMask.a)), 1.0);\n" +
                "       return;\n" +
                "   }\n" +
                "   gl_FragColor = fragColor;\n" +
                "    return;\n" +
                "}";


    }
}
