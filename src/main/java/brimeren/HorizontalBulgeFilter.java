package brimeren;

import android.opengl.GLES20;

/**
 * Only the x of pixels within radius of the centre is moved. Everything outside the radius is
 * sampled unchanged.
 */
public class HorizontalBulgeFilter extends BaseFilter implements BulgeParams {
	private int radiusLocation;
	private int centerPointLocation;
	private int scaleRatioLocation;
	private float centerX = 0.5f;
	private float centerY = 0.5f;
	private float radius = 0.5f;
	/**
	 * The default of 80 gives scaleRatio (80-50)/50*3 = 1.8.
	 */
	private float intensity = 80f;

	public HorizontalBulgeFilter() {
		// The scale factor is 1 at the centre and at the radius, so the warp meets the untouched
		// area without a seam. At half the radius with ratio 1.8, it is 1 - 0.25*0.5*1.8 = 0.775.
		// Distances are in texture units, so the region is only circular on square output.
		super("", "attribute vec4 position;\n" +
				"attribute vec4 inputTextureCoordinate;\n" +
				" \n" +
				"varying vec2 textureCoordinate;\n" +
				" \n" +
				"void main()\n" +
				"{\n" +
				"    gl_Position = position;\n" +
				"    textureCoordinate = inputTextureCoordinate.xy;\n" +
				"}", "precision highp float;\n" +
				"\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"varying vec2 textureCoordinate;\n" +
				"uniform  float scaleRatio;\n" +
				"uniform  float radius;\n" +
				"uniform vec2 aCenterPoint; \n" +
				"uniform float type;\n" +
				"void main()\n" +
				"{\n" +
				"  vec2 uv;\n" +
				"  float d = distance(textureCoordinate, aCenterPoint);\n" +
				"  if (d < radius)\n" +
				"  {\n" +
				"      float tx=textureCoordinate.x-aCenterPoint.x;\n" +
				"      float ty=textureCoordinate.y-aCenterPoint.y;\n" +
				"\n" +
				"      float sinA = tx/d ;\n" +
				"      float cosA = ty/d;\n" +
				"\n" +
				"      float scaleFactor = d/radius - 1.0;\n" +
				"      scaleFactor = (1.0- scaleFactor*scaleFactor * (d/radius) * scaleRatio);\n" +
				"      d = d * scaleFactor;\n" +
				"\n" +
				"      float newX = aCenterPoint.x + d * sinA;\n" +
				"      float newY = aCenterPoint.y + d * cosA;\n" +
				"      uv = vec2(newX,textureCoordinate.y);\n" +
				"  }\n" +
				"  else\n" +
				"   {\n" +
				"    uv = textureCoordinate;\n" +
				"  }\n" +
				"  gl_FragColor = texture2D(inputImageTexture, uv);\n" +
				"}\n" +
				"\n");
	}

	@Override
	protected void onInit() {
        super.onInit();
        this.radiusLocation = GLES20.glGetUniformLocation(this.getProgram(), "radius");
        this.centerPointLocation = GLES20.glGetUniformLocation(this.getProgram(), "aCenterPoint");
        this.scaleRatioLocation = GLES20.glGetUniformLocation(this.getProgram(), "scaleRatio");
    }

	@Override
	protected void onDraw() {
        super.onDraw();
        this.setFloat(this.radiusLocation, this.radius);
        this.setFloatVec2(this.centerPointLocation, new float[]{this.centerX, this.centerY});
        // The stored values are pushed on every draw, so the uniforms always match the fields.
        this.setIntensity(this.intensity);
    }

	public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        // The centre is in texture coordinates, where 0.5, 0.5 is the middle.
        this.setFloatVec2(this.centerPointLocation, new float[]{centerX, centerY});
    }

	public void setRadius(float radius) {
        this.radius = radius;
        this.setFloat(this.radiusLocation, this.radius);
    }

	// Maps intensity around 50 to a scale ratio, 0 at 50 and 3 per 50 steps.
	public void setIntensity(float intensity) {
        this.intensity = intensity;
        this.setFloat(this.scaleRatioLocation, (intensity - 50.0F) / 50.0F * 3.0F);
    }

	@Override
	public float getCenterX() {
        return this.centerX;
    }

	@Override
	public float getCenterY() {
        return this.centerY;
    }

	@Override
	public float getRadius() {
        return this.radius;
    }

	@Override
	public float getAngle() {
        return this.intensity;
    }
}
