/*
 * Defines a GL filter that keeps each pixel whose hue lies strictly inside a chosen range and
 * turns every other pixel into a grey of its luminance, keeping alpha. onInit must run first to
 * look up the two uniform locations. setFilter must be called before onDraw, which picks the range
 * from the filter's id and uploads it on every draw. getColorName maps the same ids to colour
 * names.
 */
package brimeren;

import android.content.Context;
import android.opengl.GLES20;

import com.fennomex.camera.lite.model.filter.helper.Filter;

public class HueFilter extends BaseFilter {

    private Context context = null;
    private Filter filter = null;
    private int minHueLocation;
    private int maxHueLocation;
    /**
     * These defaults (0 to 1 degree) remain in effect for any id the switch in onDraw does not
     * list.
     */
    private float maxHue = 1.0f;
    private float minHue = 0.0f;
    /**
     * Static and shared by all callers. getColorName returns whatever it last held for an id it
     * does not list, which is null if no id has ever matched.
     */
    private static String colorName;

    public HueFilter(Context context) {
        super("", getVertexShader(), getFragmentShaderSource());
        this.context = context;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public static String getColorName(int combination) {
        switch (combination) {
            case 200027:
                colorName = "Green";
                break;
            case 200028:
                colorName = "Blue";
                break;
            case 200029:
                colorName = "Yellow";
                break;
            case 200030:
                colorName = "Orange";
                break;
            case 200031:
                colorName = "Purple";
                break;
        }
        return colorName;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The names must match the uniform names declared in the fragment shader.
        maxHueLocation = GLES20.glGetUniformLocation(getProgram(), "maxHueValue");
        minHueLocation = GLES20.glGetUniformLocation(getProgram(), "minHueValue");
    }

    @Override
    public void onDraw() {
        super.onDraw();
        // filter is read here, so a null filter throws NullPointerException. The ranges are in
        // degrees, on the 0..360 scale that getHUE returns.
        switch (filter.id) {
            case 200027://green hue range 55~170
                setMaxHue(170f);
                setMinHue(55f);
                break;
            case 200028://blue hue range 170~240
                setMaxHue(240f);
                setMinHue(170f);
                break;
            case 200029://yellow hue range 35~65
                setMaxHue(65f);
                setMinHue(35f);
                break;
            case 200030://orange hue range 10~35
                setMaxHue(35f);
                setMinHue(10f);
                break;
            case 200031://purple hue range 250~320
                setMaxHue(320f);
                setMinHue(250f);
                break;
        }
        // Uploaded on every draw, so a changed filter id takes effect on the next frame.
        setFloat(maxHueLocation, maxHue);
        setFloat(minHueLocation, minHue);
    }

    public void setMaxHue(float maxHue) {
        this.maxHue = maxHue;
    }

    public void setMinHue(float minHue) {
        this.minHue = minHue;
    }

    private static final String getVertexShader() {
        return "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}";
    }

    /**
     * getHUE picks the largest channel and converts the difference of the other two into a
     * sextant, then into degrees. Example: pure green (0,1,0) gives 2, then 120 degrees, which
     * falls inside 55..170 for the green id, so the pixel is kept. Both comparisons are strict, so
     * a hue exactly on a bound turns grey.
     */
    private static final String getFragmentShaderSource() {
        return "precision highp float;\n" +
                "float getHUE(float red,float green,float blue) {\n" +
                "float minValue = min(min(red, green), blue);\n" +
                "float maxValue = max(max(red, green), blue);\n" +
                "float hue = 0.0;\n" +
                "if(maxValue == red) {\n" +
                "hue = (green - blue) / (maxValue - minValue);\n" +
                "}else if (maxValue == green) {\n" +
                "hue = 2.0 + (blue - red) / (maxValue - minValue);\n" +
                "}else {\n" +
                "hue = 4.0 + (red - green) / (maxValue - minValue);\n" +
                "}hue = (hue * 60.0);\n" +
                "if (hue < 0.0) {\n" +
                "hue = (hue + 360.0);\n" +
                "}return (hue);\n" +
                "}" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
                "uniform float maxHueValue;\n" +
                "uniform float minHueValue;\n" +
                "void main() {\n" +
                "highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "float alpha = textureColor.a;\n" +
                "float hueVal = getHUE(textureColor.r,textureColor.g,textureColor.b);\n" +
                "float luminance = dot(textureColor.rgb, W);\n" +
                "if (hueVal > (minHueValue) && hueVal < (maxHueValue)) {\n" +
                "gl_FragColor = textureColor;\n" +
                "}else {\n" +
                "gl_FragColor = vec4(vec3(luminance), alpha);\n" +
                "}}";
    }
}
