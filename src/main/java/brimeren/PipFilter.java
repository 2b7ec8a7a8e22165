/*
 * Draws a picture-in-picture frame over the camera frame: where the frame image is mostly opaque,
 * the pixel shows a second source texture, scaled and centred on the frame rectangle, in place of
 * the camera image. The frame image and rectangle come from an ItemProvider. The frame is loaded
 * to texture unit 7 on the first draw or by a task that setPipSource queues, and setSourceTexture
 * binds the source texture to unit 5. updateRanges turns the provider's pixel rectangle into view
 * fractions inside the vertical imageRange band, and applyUniforms uploads the flag, band,
 * rectangle and scale.
 */
package brimeren;

import android.content.Context;
import android.opengl.GLES20;

public class PipFilter extends BaseFilter {

    int hasFrameLocation;
    int frameImageLocation;
    int sourceImageLocation;
    int imageRangeLocation, frameRangeLocation, scaleLocation;
    int viewWidth, viewHeight;

    /**
     * The default range fits a view whose width is 3/4 of its height: (1 - 0.75) / 2 = 0.125 and
     * 0.125 + 0.75 = 0.875. onOutputSizeChanged replaces it.
     */
    float[] imageRange = new float[]{(float) (1.0 / 8.0 * 1.0), (float) (7.0 / 8.0 * 1.0)};
    /**
     * The frame rectangle as x start, y start, x end and y end in view fractions; the default
     * covers the whole view.
     */
    float[] frameRange = new float[]{0.f, 0.f, 1.f, 1.f};
    /**
     * The shader uses scale[0] as the source zoom and scale[1] to pick a branch, where a value
     * above 0.5 means the frame is wider than tall; updateRanges rewrites all three entries.
     */
    float[] scale = new float[]{3f / 4f, 0f, 0f};

    int hasFrame = 0;
    int frameTexture = -1;
    /**
     * -1 means no source texture, and the bind task skips it.
     */
    int sourceTexture = -1;

    /**
     * True until the first onPreDraw; after that, setPipSource queues the reload itself.
     */
    boolean needsFrameLoad = true;
    Context appContext = null;
    private ItemProvider pipSource = null;

    public PipFilter(Context context) {
        super("CameraPIPFilter", vertexShaderSource(), fragmentShaderSource());
        appContext = context;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseFrameTexture();
    }

    public void releaseFrameTexture() {
        if (frameTexture != -1) {
            int[] textures = new int[1];
            textures[0] = frameTexture;
            GLES20.glDeleteTextures(1, textures, 0);
            frameTexture = -1;

        }

    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        viewWidth = width;
        viewHeight = height;
        // vertical range of the centred square image, as fractions of the view height
        imageRange[0] = (float) ((height - width) / 2.f) / height;
        imageRange[1] = (float) ((height - width) / 2.f + width) / height;
        // Both the ranges, which depend on the new band, and the uniforms are refreshed on the
        // next draw.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                updateRanges();
                applyUniforms();
            }
        });
    }

    public void setSourceTexture(final int sourceTexID) {
        sourceTexture = sourceTexID;
        // The bind is queued for the draw, and the task reads the field when it runs, so only the
        // latest id set before that draw is bound.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (sourceTexture != -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTexture);
                    GLES20.glUniform1i(sourceImageLocation, 5);
                }
            }
        });
    }

    public void setPipSource(ItemProvider camera) {
        pipSource = camera;
        // Released first, because loadFrameTexture loads only when frameTexture is -1.
        releaseFrameTexture();
        if (!needsFrameLoad) {
            runOnDraw(new Runnable() {

                @Override
                public void run() {
                    loadFrameTexture();
                }
            });
        }

    }

    @Override
    protected void onPreDraw() {
        // This runs once even with a null source; that switches the frame off and uploads the
        // defaults.
        if (needsFrameLoad) {
            loadFrameTexture();
            needsFrameLoad = false;
        }
        if (frameTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
            GLES20.glUniform1i(frameImageLocation, 7);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected void onInit() {
        super.onInit();
        hasFrameLocation = GLES20.glGetUniformLocation(getProgram(), "hasFrame");
        frameImageLocation = GLES20.glGetUniformLocation(getProgram(), "frameImage");
        sourceImageLocation = GLES20.glGetUniformLocation(getProgram(), "sourceImage");
        imageRangeLocation = GLES20.glGetUniformLocation(getProgram(), "imageRange");
        frameRangeLocation = GLES20.glGetUniformLocation(getProgram(), "frameRange");
        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");

    }

    @Override
    protected void onInitialized() {
        super.onInitialized();

    }

    public void updateRanges() {

        if (pipSource != null) {
            // Example: a 1000 by 1000 source with a frame rect at x 100, y 200, width 800 and
            // height 600, and a band of 0.125 to 0.875, gives x from 0.1 to 0.9. It gives y from
            // 0.125 + 0.2 * 0.75 = 0.275 to 0.125 + 0.8 * 0.75 = 0.725. Only y is squeezed into
            // the band.
            frameRange[0] = (float) pipSource.getFrameRect().x / pipSource.getWidth();
            frameRange[1] = imageRange[0] + (float) pipSource.getFrameRect().y / pipSource.getHeight() * (imageRange[1] - imageRange[0]);
            frameRange[2] = frameRange[0] + (float) pipSource.getFrameRect().width / pipSource.getWidth();
            frameRange[3] = imageRange[0] + (float) (pipSource.getFrameRect().y + pipSource.getFrameRect().height) / pipSource.getHeight() * (imageRange[1] - imageRange[0]);
            // With the same numbers the rectangle is wider than tall, so scale becomes 1000 / 800
            // = 1.25, 1 and 800 / 600 ≈ 1.33. A zero width or height gives an infinite or NaN
            // value rather than an exception, since the divisions are done in float.
            if (pipSource.getFrameRect().width > pipSource.getFrameRect().height) {
                scale[0] = (float) pipSource.getHeight() / ((float) pipSource.getFrameRect().width * 1.0f);
                scale[1] = 1.0f;
                scale[2] = (float) pipSource.getFrameRect().width / ((float) pipSource.getFrameRect().height * 1.0f);
            } else {
                scale[0] = (float) pipSource.getHeight() / ((float) pipSource.getFrameRect().height * 1.0f);
                scale[1] = 0.0f;
                scale[2] = (float) pipSource.getFrameRect().height / ((float) pipSource.getFrameRect().width * 1.0f);
            }
        }
    }

    private void loadFrameTexture() {
        if (pipSource != null) {

            if (frameTexture == -1) {
                hasFrame = 0;

                // Type 0 reads an asset under pip/ and type 1 reads a file. Both set hasFrame to 1
                // for any non-empty path, whatever the loader returns, while other types or an
                // empty path leave it at 0.
                if (pipSource.getSourceType() == 0) {
                    if (pipSource.getFramePath().length() != 0) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
                        hasFrame = 1;
                        frameTexture = TextureLoader.loadAssetTexture(appContext, "pip/" + pipSource.getFramePath());
                        GLES20.glUniform1i(frameImageLocation, 7);

                    }
                } else if (pipSource.getSourceType() == 1) {
                    if (pipSource.getFramePath().length() != 0) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
                        hasFrame = 1;
                        frameTexture = TextureLoader.loadFileTexture(appContext, pipSource.getFramePath());
                        GLES20.glUniform1i(frameImageLocation, 7);

                    }
                }
            }
        } else {
            // A null source switches the frame off, as the texture was already released.
            hasFrame = 0;
        }
        // This runs on every call, with or without a new texture, so the uniforms always match the
        // current source and band.
        updateRanges();
        applyUniforms();
    }

    protected void applyUniforms() {
        setInteger(hasFrameLocation, hasFrame);
        setFloatVec2(imageRangeLocation, imageRange);
        setFloatVec4(frameRangeLocation, frameRange);
        setFloatVec3(scaleLocation, scale);
    }

    public static final String vertexShaderSource() {
        return "attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n"
                + "varying vec2 textureCoordinate;\n"
                + "void main()\n"
                + "{\n"
                + "\tgl_Position = position;\n"
                + "\ttextureCoordinate =inputTextureCoordinate.xy;\n"
                + "}\n";
    }

    public static final String fragmentShaderSource() {
        // Flips y, then, inside the frame rectangle, samples the frame image in rectangle-local
        // coordinates. It samples the source image shifted so the rectangle's centre sits at 0.5,
        // then scaled by scale[0]. Frame alpha above 0.5 shows the source; anything else shows the
        // camera.
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D frameImage;\n" +
                "uniform sampler2D sourceImage;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform  vec2 imageRange;\n" +
                "uniform  vec4 frameRange;\n" +
                "uniform  vec3 scale;\n" +
                "uniform  int isFront;\n" +
                "uniform  int isInverse;\n" +
                "uniform lowp int hasFrame;\n" +
                "void main()\n" +
                "{\n" +
                "   lowp vec4 fragColor=texture2D(inputImageTexture,textureCoordinate);\n" +
                "   vec2 curCoord = vec2(textureCoordinate.x, 1.0-textureCoordinate.y);\n" +
                "   bool colora= false;\n" +
                "   vec4 colorFrame;\n" +
                "   bool isDrawFrame= hasFrame==1 && curCoord.x >= frameRange.x && curCoord.x <= frameRange.z && curCoord.y >= frameRange.y && curCoord.y <= frameRange.w;\n" +
                "   if( isDrawFrame )\n" +
                "   {\n" +
                "       float x2 = (curCoord.x-frameRange.x)/(frameRange.z-frameRange.x);\n" +
                "       float y2 = (curCoord.y-frameRange.y)/(frameRange.w-frameRange.y);\n" +
                "       vec2 curframe=vec2(x2, y2);\n" +
                "       vec4 color=texture2D(frameImage,curframe);\n" +
                "       float centerX=0.5- (frameRange.z + frameRange.x) /2.0;\n" +
                "       float centerY=0.5- (frameRange.w + frameRange.y) /2.0;\n" +
                "       if( scale[1] > 0.5 )\n" +
                "       {\n" +
                "           x2 = (curCoord.x + centerX -0.5) * scale[0] + 0.5;\n" +
                "           y2 = (curCoord.y + centerY- 0.5 ) * scale[0]+ 0.5;\n" +
                "       }\n" +
                "       else{\n" +
                "           y2 = (curCoord.y + centerY - 0.5) * scale[0] + 0.5;\n" +
                "           x2 = (curCoord.x + centerX -0.5) * scale[0] + 0.5;\n" +
                "       }\n" +
                "       vec2 curImage=vec2(x2, 1.0-y2);\n" +
                "       colorFrame=texture2D(sourceImage,curImage);\n" +
                "       colora = color.a > 0.5;\n" +
                "   }\n" +
                "   if( colora )\n" +
                "   {\n" +
                "       gl_FragColor = colorFrame;\n" +
                "       return;\n" +
                "   }\n" +
                "    gl_FragColor = fragColor;\n" +
                "    return;\n" +
                "}";


    }

    @Override
    protected void onPostDraw() {
    }

}
