/*
 * Hands a listener an x, y pair together with one further float value.
 */
package brimeren;

public interface FloatTripleCallback {
	public void onValues(float x, float y, float value);
}
