/*
 * Receives one starting x, y pair and then each later x, y pair.
 */
package brimeren;

public interface FloatPairCallback {
	public void onStart(float x, float y);
	public void onMove(float x, float y);
}
