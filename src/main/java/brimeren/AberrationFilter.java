/*
 * Defines a GL filter that shifts the red channel one way and the blue channel the other along x
 * by a time-varying amount, then darkens the result, giving a pulsing colour-fringe effect. The
 * constructor hands the name and both shader sources to BaseFilter. The fragment shader reads
 * iGlobalTime, so the picture only changes between draws if that uniform changes.
 */
package brimeren;

import android.content.Context;

public class AberrationFilter extends BaseFilter{
    public AberrationFilter(Context context) {
        super("AberrationFilter", getVertexShader(), getFragmentShader());
    }

    private static final String getVertexShader(){
        // Takes a two-component position and uses it directly as clip space with z 0 and w 1,
        // forwarding the texture coordinate's xy unchanged.
        return "attribute vec2  position;\n" +
                "attribute vec4  inputTextureCoordinate;\n" +
                "varying vec2    textureCoordinate;\n" +
                "\n" +
                "void main() {\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    gl_Position = vec4 ( position.x, position.y, 0.0, 1.0 );\n" +
                "}";
    }

    private static final String getFragmentShader(){
        // The first factor lies in 0..1 and each later factor in 0.5..1.5. At iGlobalTime 0 every
        // sine is 0, so amount is 0.5, cubed to 0.125, then scaled to 0.0375. Red is sampled at
        // x+amount and blue at x-amount, while green and alpha use the unshifted coordinate, and
        // the colour is scaled by 1 - amount*0.5.
        return "precision mediump float;\n" +
                "\n" +
                "uniform vec3                iResolution;\n" +
                "uniform float               iGlobalTime;\n" +
                "uniform sampler2D           inputImageTexture;\n" +
                "varying vec2                textureCoordinate;\n" +
                "\n" +
                "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
                "{\n" +
                "    vec2 uv = fragCoord.xy;\n" +
                "\n" +
                "float amount = 0.0;\n" +
                "\n" +
                "amount = (1.0 + sin(iGlobalTime*6.0)) * 0.5;\n" +
                "amount *= 1.0 + sin(iGlobalTime*16.0) * 0.5;\n" +
                "amount *= 1.0 + sin(iGlobalTime*19.0) * 0.5;\n" +
                "amount *= 1.0 + sin(iGlobalTime*27.0) * 0.5;\n" +
                "amount = pow(amount, 3.0);\n" +
                "\n" +
                "amount *= 0.3;\n" +
                "\n" +
                "    vec3 col;\n" +
                "    col.r = texture2D( inputImageTexture, vec2(uv.x+amount,uv.y) ).r;\n" +
                "    col.g = texture2D( inputImageTexture, uv ).g;\n" +
                "    col.b = texture2D( inputImageTexture, vec2(uv.x-amount,uv.y) ).b;\n" +
                "float alpha = texture2D( inputImageTexture, uv ).a;\n" +
                "\n" +
                "col *= (1.0 - amount * 0.5);\n" +
                "\n" +
                "    fragColor = vec4(col,alpha);\n" +
                "}\n" +
                "\n" +
                "\n" +
                "void main() {\n" +
                "  mainImage(gl_FragColor, textureCoordinate);\n" +
                "}";
    }
}
