/*
 * Defines a GL filter that keeps reddish pixels, those with a hue above 340 or below 20 degrees,
 * so the range wraps across 0. Every other pixel becomes a grey of its luminance, with alpha kept.
 * The range is fixed inside the shader, so the filter needs no uniforms beyond the input texture.
 */
package brimeren;

import android.content.Context;

public class RedFilter extends BaseFilter{
    private Context context = null;

    public RedFilter(Context context) {
        super("Red", getVertexShader(), getFragmentShaderSource());
        this.context = context;
    }

    private static final String getVertexShader() {
        // Passes the position through unchanged and forwards the texture coordinate's xy.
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
     * Ties go to red because it is tested first. Example: (1, 0.2, 0.1) has diff 0.9 and hue
     * (0.2-0.1)/0.9*60 ≈ 6.7, so the pixel is kept. For (1, 0, 1), red wins the tie: -1*60 = -60,
     * plus 360 is 300, so the pixel turns grey.
     */
    private static final String getFragmentShaderSource() {
        return "precision highp float;\n" +
                "float getHUE(float red,float green,float blue) {\n" +
                    "float minValue = min(min(red, green), blue);\n" +
                    "float maxValue = max(max(red, green), blue);\n" +
                    "float hue = 0.0;\n" +
                    "float diff = maxValue - minValue;\n" +
                    "if (maxValue == red) {\n" +
                        "hue = (green - blue) / diff;\n" +
                    "} else if (maxValue == green) {\n" +
                        "hue = 2.0 + (blue - red) / diff;\n" +
                    "} else {\n" +
                        "hue = 4.0 + (red - green) / diff;\n" +
                    "}\n" +
                    "hue = (hue * 60.0);\n" +
                    "if (hue < 0.0) {\n" +
                        "hue = (hue + 360.0);\n" +
                    "}\n" +
                    "return hue;\n" +
                "}\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
                "void main() {\n" +
                    "highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "float alpha = textureColor.a;\n" +
                    "float hueVal = getHUE(textureColor.r,textureColor.g,textureColor.b);\n" +
                    "float luminance = dot(textureColor.rgb, W);\n" +
                    "if ((hueVal > 340.0 || hueVal < 20.0)){\n" +
                        "gl_FragColor = textureColor;\n" +
                    "}else {\n" +
                        "gl_FragColor = vec4(vec3(luminance), alpha);\n" +
                    "}" +
                "}";
    }
}
