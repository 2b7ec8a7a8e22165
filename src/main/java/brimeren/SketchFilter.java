/*
 * Renders a pencil-sketch look with OpenGL ES 2.0. The constructor hands the base filter a
 * pass-through vertex shader and the fragment shader built below. onInit resolves the extra
 * uniform locations, and onDraw pushes the current flags and tint on every draw.
 * onOutputSizeChanged keeps the one-pixel sampling step matched to the output size, and the
 * setters only change fields, so they take effect at the next draw. The static shaderName, changed
 * by selectShader, is shared by all instances and read when each one is constructed.
 */
package brimeren;

import android.content.Context;
import android.opengl.GLES20;

public class SketchFilter extends BaseFilter {

	public static String shaderName="S101";
	protected int modifiedSketchLocation;
	protected int colorValueLocation;
	protected int colorEnableLocation;
	protected int selfColorLocation;
	private boolean selfColorEnabled=false;
	private boolean modifiedSketchEnabled=false;
	/**
	 * Null means no tint. When it is set, the shader's tint branch is taken, and selfColor is
	 * ignored even if enabled.
	 */
	private float[] colorValue=null;

	/**
	 * Receives the reciprocal of the output size, so the shader's neighbour offsets step exactly
	 * one pixel.
	 */
	private int singleStepOffsetLocation;

	public SketchFilter(Context context) {
		// Reads shaderName at this moment, so selectShader must run before construction to affect
		// this instance.
		super(shaderName, "attribute vec4 position;\n" +
				"attribute vec4 inputTextureCoordinate;\n" +
				" \n" +
				"varying vec2 textureCoordinate;\n" +
				" \n" +
				"void main()\n" +
				"{\n" +
				"    gl_Position = position;\n" +
				"    textureCoordinate = inputTextureCoordinate.xy;\n" +
				"}", fragmentShaderSource());
	}

	@Override
	protected void onInit() {
		super.onInit();
		// Runs after super.onInit() so the lookups use the program the base class holds; a name
		// the shader does not declare yields -1.
		singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(),"singleStepOffset");
		modifiedSketchLocation = GLES20.glGetUniformLocation(getProgram(),"modifiedSketch");
		colorValueLocation = GLES20.glGetUniformLocation(getProgram(),"colorValue");
		colorEnableLocation = GLES20.glGetUniformLocation(getProgram(),"colorEnable");
		selfColorLocation = GLES20.glGetUniformLocation(getProgram(),"selfColor");
	}

	@Override
	protected void onDraw() {
		super.onDraw();

		// Uploaded on every draw, so changes made by the setters between frames appear on the next
		// frame.
		setInteger(modifiedSketchLocation, modifiedSketchEnabled ? 1 : 0);
		setInteger(selfColorLocation, selfColorEnabled ? 1 : 0);
		if(colorValue != null) {
			setInteger(colorEnableLocation, 1);
			setFloatVec3(colorValueLocation, colorValue);
		}else{
			setInteger(colorEnableLocation, 0);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void updateSingleStepOffset(float width, float height) {
		// For a 720 by 1280 output the step is about (0.00139, 0.00078) in texture coordinates,
		// which is one pixel each way.
		setFloatVec2(singleStepOffsetLocation,new float[]{1.0f / width, 1.0f / height});
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
		updateSingleStepOffset(width, height);
	}

	public void enableSelfColor(){
		// Nothing in this class clears either flag, so enabling is one-way for the life of the
		// instance.
		selfColorEnabled = true;
	}
	public void enableModifiedSketch(){
		modifiedSketchEnabled = true;
	}
	public void setColorValueWarm(){
		// Each setter replaces the whole array with a new one rather than editing it in place.
		colorValue = new float[]{0.47058824f, 0.36078432f, 0.41960785f};
	}
	public void setColorValueCool(){
		colorValue = new float[]{0.33333334f, 0.43137255f, 0.5254902f};
	}


	// Updates and returns the shared shader name for the given effect id; unknown ids keep the previous name.
	public static String selectShader(int id){
		switch (id){
			case 200032:
				shaderName = "S101";
				break;
			case 200033:
				shaderName = "S102";
				break;
			case 200034:
				shaderName = "S103";
				break;
			case 200035:
				shaderName = "S104";
				break;
			case 200036:
				shaderName = "S105";
				break;
			case 200037:
				shaderName = "S106";
				break;
			case 200038:
				shaderName = "S107";
				break;
			case 200039:
				shaderName = "S108";
				break;

		}
		return shaderName;
	}

	/**
	 * For each pixel, main samples the 3x3 neighbourhood, keeping the per-channel maximum and the
	 * summed grey. The pixel's grey is divided by the neighbourhood maximum's grey to get contour;
	 * modifiedSketch raises the starting maximum to 0.25. The blend weight alpha is at least 0.3.
	 * For example, gray1 0.2, average 0.4 and gray2 0.5 give alpha 0.5 and contour 0.4, so result
	 * is 0.4*0.5 + 0.5*0.2 = 0.3.
	 */
	private static final String fragmentShaderSource() {
		// setlum moves a colour to a target luminance, and clipcolor pulls channels back into 0..1
		// while keeping that luminance. Because the tint's alpha is 1.0, the tint output is fully
		// setlum(colorValue, sketch luminance).
		return "precision mediump float;\n" +
				"varying mediump vec2 textureCoordinate;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform vec2 singleStepOffset;\n" +
				"uniform int modifiedSketch;\n" +
				"uniform vec3 colorValue;\n" +
				"uniform int colorEnable;\n" +
				"uniform int selfColor;\n" +
				"varying vec2 blurCoordinates[5];\n" +

				"const highp vec3 W = vec3(0.3333,0.3333,0.3333);\n" +
				"highp float lum(lowp vec3 c) {\n" +
				"return dot(c, W);\n" +
				"}\n" +

				"lowp vec3 clipcolor(lowp vec3 c) {\n" +
				"highp float l = lum(c);\n" +
				"lowp float n = min(min(c.r, c.g), c.b);\n" +
				"lowp float x = max(max(c.r, c.g), c.b);\n" +

				"if (n < 0.0) {\n" +
				"c.r = l + ((c.r - l) * l) / (l - n);\n" +
				"c.g = l + ((c.g - l) * l) / (l - n);\n" +
				"c.b = l + ((c.b - l) * l) / (l - n);\n" +
				"}\n" +
				"if (x > 1.0) {\n" +
				"c.r = l + ((c.r - l) * (1.0 - l)) / (x - l);\n" +
				"c.g = l + ((c.g - l) * (1.0 - l)) / (x - l);\n" +
				"c.b = l + ((c.b - l) * (1.0 - l)) / (x - l);\n" +
				"}\n" +

				"return c;\n" +
				"}\n" +
				"lowp vec3 setlum(lowp vec3 c, highp float l) {\n" +
				"highp float d = l - lum(c);\n" +
				"c = c + vec3(d);\n" +

				"return clipcolor(c);\n" +
				"}\n"+


				"\n" +
				"void main()\n" +
				"{\n" +
				"float threshold = 0.0;\n" +
				"vec4 oralColor = texture2D(inputImageTexture, textureCoordinate);\n" +
				"float oralalpha = oralColor.a;\n"+
				"vec3 maxValue = vec3(0.0, 0.0, 0.0);\n"+
				"if(modifiedSketch == 1){\n"+
				"maxValue = vec3(0.25,0.25,0.25);\n"+
				"}\n"+
				"for(int i = -1; i<=1; i++)\n"+
				"{\n"+
				"for(int j = -1; j<=1; j++){\n"+
				"vec4 tempColor = texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(i,j));\n"+
				"maxValue.r = max(maxValue.r,tempColor.r);\n"+
				"maxValue.g = max(maxValue.g,tempColor.g);\n"+
				"maxValue.b = max(maxValue.b,tempColor.b);\n"+
				"threshold += dot(tempColor.rgb, W);\n"+
				"}}\n"+
				"float gray1 = dot(oralColor.rgb, W);\n"+
				"float gray2 = dot(maxValue, W);\n"+
				"float contour = gray2 > 0.0 ? gray1 / gray2 : 1.0;\n"+
				"threshold = threshold / 9.;\n"+
				"float alpha = max(0.3, gray1 >= threshold ? 1.0 : (gray1/threshold));\n"+
				"float result = contour * alpha + (1.0-alpha)*gray1;\n"+
				"vec4 sketch = vec4(vec3(result,result,result), oralColor.w);\n"+
				"if(colorEnable == 1){\n"+
				"vec4 color = vec4(colorValue,1.0);\n"+
				"gl_FragColor = vec4(sketch.rgb * (1.0 - (color.a))\n"+
				"    + setlum(color.rgb, lum(sketch.rgb)) * ((color.a)), oralalpha);\n"+
				"}else if(selfColor == 1){\n"+
				"gl_FragColor = vec4(sketch.rgb * (1.0 - (oralColor.a))\n"+
				"            + setlum(oralColor.rgb, lum(sketch.rgb)) * ((oralColor.a)), oralalpha);\n"+
				"}else{\n"+
				"gl_FragColor = vec4(sketch.rgb,oralalpha);\n" +
				"}" +
				"}";
	}
}
