/*
 * Supplies a GLSL program that blends two images through a mask. The vertex stage moves each
 * position by u_PositionAffineTransform and maps each of the three texture coordinates through its
 * own 3x3 affine matrix, treating the coordinate as (x, y, 1). The fragment stage mixes the colour
 * from inputImageTexture toward the colour from inputImageTexture2 by the alpha of
 * inputImageTexture3 and keeps the first texture's alpha. With a mask alpha of 0.25, the result is
 * 75% of the first colour plus 25% of the second.
 */
package brimeren;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BlendShader extends ThreeInputProgram {
    public static final Companion companion = new Companion(null);

    public BlendShader() {
        // The first string is the vertex shader and the second the fragment shader. The position
        // transform uses the full xyz of position and then forces w to 1.
        super("\n            attribute vec4 position;\n            attribute vec4 inputTextureCoordinate;\n            attribute vec4 inputTextureCoordinate2;\n            attribute vec4 inputTextureCoordinate3;\n\n            varying vec2 textureCoordinate;\n            varying vec2 textureCoordinate2;\n            varying vec2 textureCoordinate3;\n\n            uniform mediump mat3 u_PositionAffineTransform;\n\n            uniform mediump mat3 u_TextureAffineTransform;\n            uniform mediump mat3 u_TextureAffineTransform2;\n            uniform mediump mat3 u_TextureAffineTransform3;\n\n            void main()\n            {\n                gl_Position = vec4((u_PositionAffineTransform * position.xyz), 1);\n                textureCoordinate = (u_TextureAffineTransform * vec3(inputTextureCoordinate.xy, 1)).xy;\n                textureCoordinate2 = (u_TextureAffineTransform2 * vec3(inputTextureCoordinate2.xy, 1)).xy;\n                textureCoordinate3 = (u_TextureAffineTransform3 * vec3(inputTextureCoordinate3.xy, 1)).xy;\n            }\n            ",
                "\n        varying highp vec2 textureCoordinate;\n        varying highp vec2 textureCoordinate2;\n        varying highp vec2 textureCoordinate3;\n\n        uniform sampler2D inputImageTexture;\n        uniform sampler2D inputImageTexture2;\n        uniform sampler2D inputImageTexture3;\n\n        void main()\n        {\n            lowp vec4 bgColor = texture2D(inputImageTexture, textureCoordinate);\n            lowp vec4 fgColor = texture2D(inputImageTexture2, textureCoordinate2);\n            lowp vec4 maskColor = texture2D(inputImageTexture3, textureCoordinate3);\n\n            gl_FragColor = vec4(mix(bgColor.rgb, fgColor.rgb, maskColor.a), bgColor.a);\n        }\n        ",
                null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
