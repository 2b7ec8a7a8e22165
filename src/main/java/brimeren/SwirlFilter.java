/*
 * Twists the image inside a circle: pixels within radius of the centre, in texture coordinates,
 * sample from a point rotated about that centre, and pixels outside are copied unchanged. The
 * rotation grows toward the centre. The Java side keeps centre, radius and angle in fields and
 * exposes them through the BulgeParams getters. It pushes each value to its uniform in
 * onInitialized and again whenever a setter is called.
 */
package brimeren;

import android.opengl.GLES20;

public class SwirlFilter extends BaseFilter implements BulgeParams{


    private int centerLocation;
    private int radiusLocation;
    private int angleLocation;

    private static final String vs = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    /**
     * precent runs from -1 at the centre to 0 at the edge, so tAngle = precent² · angle · 8 is
     * largest at the centre and falls to zero at the rim, leaving no seam with the untouched area.
     * Example: with the default angle uniform of about 0.471 rad, the centre turns by about 3.77
     * rad and a point halfway out by about 0.94 rad.
     */
    private static final String frag = "precision highp float;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "const float PI = 3.1415926535;\n" +
            "uniform  float radius;\n" +
            "uniform vec2 aCenterPoint;\n" +
            "uniform float angle;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "  vec2 uv;\n" +
            "  float d = distance(textureCoordinate, aCenterPoint);\n" +
            "\n" +
            "  if (d < radius)\n" +
            "  {\n" +
            "//  x1=x0cosn-y0sinn\n" +
            "//  y1=x0sinn+y0cosn\n" +
            "\n" +
            "//b.x = ( a.x - o.x)*cos(angle) - (a.y - o.y)*sin(angle) + o.x\n" +
            "//\n" +
            "//b.y = (a.x - o.x)*sin(angle) + (a.y - o.y)*cos(angle) + o.y\n" +
            "\n" +
            "      float  precent = (d - radius) /radius;\n" +
            "\n" +
            "      float tAngle = precent * precent * angle * 8.0 ;\n" +
            "      float x0 = textureCoordinate.x - aCenterPoint.x;\n" +
            "      float y0 = textureCoordinate.y - aCenterPoint.y;\n" +
            "      float newX = x0 * cos(tAngle) - y0 * sin(tAngle) + aCenterPoint.x;\n" +
            "      float newY = x0 * sin(tAngle) + y0 * cos(tAngle) + aCenterPoint.y;\n" +
            "      uv = vec2(newX,newY);\n" +
            "  }\n" +
            "  else\n" +
            "   {\n" +
            "    uv = textureCoordinate;\n" +
            "  }\n" +
            "  gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "}";
    public SwirlFilter() {
        super("", vs, frag);
    }

    /**
     * Centre and radius are in texture-coordinate units; angle is on a 0..100 scale where 50 means
     * no rotation.
     */
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float radius = 0.5f;
    private float angle = 80.0f;

    @Override
    protected void onInit() {
        super.onInit();
        this.radiusLocation = GLES20.glGetUniformLocation(this.getProgram(), "radius");
        this.centerLocation = GLES20.glGetUniformLocation(this.getProgram(), "aCenterPoint");
        this.angleLocation = GLES20.glGetUniformLocation(this.getProgram(), "angle");
    }

    @Override
    public float getCenterX() {
        return centerX;
    }

    @Override
    public float getCenterY() {
        return centerY;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public float getAngle() {
        return angle;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setFloat(this.radiusLocation, this.radius);
        setFloatVec2(this.centerLocation, new float[]{this.centerX, this.centerY});
        this.setAngle(this.angle);
    }

    /**
     * Keeps the fields in step so the getters and a later onInitialized see the same centre that
     * was uploaded.
     */
    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        setFloatVec2(this.centerLocation, new float[]{centerX, centerY});
    }

    public void setRadius(float radius) {
        this.radius = radius;
        setFloat(this.radiusLocation, this.radius);
    }

    /**
     * Example: the default 80 gives (80 - 50) / 50 * 45 = 27 degrees, about 0.471 radians.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        // maps 0..100 to -45..45 degrees, passed to the shader in radians
        setFloat(this.angleLocation, (float)((double)((this.angle - 50.0F) / 50.0F * 45.0F) * Math.PI / 180.0D));
    }
}
