/*
 * Remaps each colour channel of the input through a lookup image: the shader samples
 * inputImageTexture2 at the channel's value along x, on a fixed row for that channel. Pure black
 * pixels are made fully transparent, and the output is premultiplied by alpha. Two asset textures
 * are loaded by a runnable queued in onInitialized, bound to units 3 and 4 in onPreDraw, unbound
 * in onPostDraw and deleted in onDestroy.
 */
package brimeren;

import android.content.Context;
import android.opengl.GLES20;

public class NeventoFilter extends BaseFilter {

	/**
	 * GL texture names; -1 means not loaded, which stops the bind and unbind loops at that index.
	 */
	private int[] textureIds = new int[] {-1, -1};
	/**
	 * Locations of inputImageTexture2 and inputImageTexture3, filled in onInit.
	 */
	private int[] textureLocations = new int[] {-1, -1};
	private int strengthLocation;
	private Context context = null;

	private static final String N_E_V_E_N_T_O = "Nevento";
	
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

	public NeventoFilter(Context context)
	{
		super(N_E_V_E_N_T_O, vs, fragmentShaderSource());
		this.context = context;
	}

	@Override
	protected void onPostDraw() {
		for (int i = 0; i < textureIds.length; i++) {
			if(textureIds[i] == -1) break;

			int loc = 3 + i;
			// 33984 is GL_TEXTURE0 and 3553 is GL_TEXTURE_2D. Unit 3 + i is the same unit
			// onPreDraw bound for this id.
			GLES20.glActiveTexture(33984 + loc);
			GLES20.glBindTexture(3553, 0);
			GLES20.glActiveTexture(33984);
		}
	}

	@Override
	protected void onPreDraw() {
		// the lookup textures use texture units 3 and up
		for (int i = 0; i < textureIds.length; i++) {
			if(textureIds[i] == -1) break;
			
			int loc = 3 + i;
			GLES20.glActiveTexture(33984 + loc);
			GLES20.glBindTexture(3553, textureIds[i]);
			GLES20.glUniform1i(textureLocations[i], loc);
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		for (int i = 0; i < textureLocations.length; i++) {
			textureLocations[i] = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture" + (2+i));
		}
		strengthLocation = GLES20.glGetUniformLocation(this.programId, "strength");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the first id is checked because the runnable assigns both together; resetting to -1
		// keeps a second onDestroy from deleting them again.
		if (textureIds[0] != -1) {
			GLES20.glDeleteTextures(2, textureIds, 0);
			textureIds[0] = textureIds[1] = -1;
		}
	}

	@Override
	protected void onInitialized() {
		super.onInitialized();
		setFloat(this.strengthLocation, 1f);
		// Until this runnable has run, both ids stay -1 and onPreDraw binds no lookup textures.
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				textureIds[0] = TextureLoader.loadAssetTexture(context,"filter/neventomap.png" );
				textureIds[1] = TextureLoader.loadAssetTexture(context,"filter/neventoblowout.png" );
			}
		});
	}

	private static final String fragmentShaderSource()
	{
		return "precision mediump float;\n" +
				"varying mediump vec2 textureCoordinate;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform sampler2D inputImageTexture2;\n" +
				"void main(){\n" +
				"vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
				"float alpha = texture2D(inputImageTexture, textureCoordinate).a;\n" +
				"if(texel.r == 0. && texel.g == 0. && texel.b == 0.){\n" +
				"\talpha = 0.;\n" +
				"}\n" +
				"texel = vec3(\n" +
				"texture2D(inputImageTexture2, vec2(texel.r, .16666)).r,\n" +
				"texture2D(inputImageTexture2, vec2(texel.g, .5)).g,\n" +
				"texture2D(inputImageTexture2, vec2(texel.b, .83333)).b);\n" +
				"gl_FragColor = vec4(texel*alpha, alpha);\n" +
				"}";
	}
	
}
