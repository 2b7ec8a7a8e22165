/*
 * Holds two byte arrays in final fields and returns the same references, uncopied, from its
 * getters.
 */
package brimeren;

final class ByteArrayPair {

	private final byte[] first;
	private final byte[] second;

	ByteArrayPair(byte[] first, byte[] second) {
		this.first = first;
		this.second = second;
	}

	public byte[] getFirst() {
		return first;
	}

	public byte[] getSecond() {
		return second;
	}

}
