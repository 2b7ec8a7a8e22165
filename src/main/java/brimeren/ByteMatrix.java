/*
 * Stores a two-dimensional grid of byte cells addressed as (x, y) and prints it as text, with 0
 * and 1 shown as digits and any other value shown as a blank.
 */
package brimeren;

public final class ByteMatrix {

	private final byte[][] bytes;
	private final int width;
	private final int height;

	public ByteMatrix(int width, int height) {

		// Row-major layout: the outer index is y, so get and set swap their arguments to reach
		// bytes[y][x].
		bytes = new byte[height][width];

		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public byte get(int x, int y) {
		return bytes[y][x];
	}

	/**
	 * Returns the backing array itself, so callers read and write the same cells as get and set.
	 */
	public byte[][] getArray() {
		return bytes;
	}

	public void set(int x, int y, int value) {
		bytes[y][x] = (byte) value;
	}

	public void setBoolean(int x, int y, boolean value) {
		bytes[y][x] = (byte) (value ? 1 : 0);
	}

	public void clear(byte value) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				bytes[y][x] = value;
			}
		}
	}

	@Override
	public String toString() {

		// Capacity guess of two characters per cell; the newline added after each row can grow it
		// past this.
		StringBuilder result = new StringBuilder(2 * width * height + 2);

		for (int y = 0; y < height; y++) {

			for (int x = 0; x < width; x++) {

				switch (bytes[y][x]) {

					case 0:
						result.append(" 0");
						break;
					case 1:
						result.append(" 1");
						break;
					default:
						result.append("  ");
						break;
				}
			}
			result.append('\n');
		}

		return result.toString();
	}

}
