/*
 * Scores a module grid under four penalty rules and tests which cells each of eight mask patterns
 * selects. Cells holding 1 count as dark. Rule 1 penalizes runs of five or more equal cells, rule
 * 2 solid 2x2 blocks, rule 3 each 1011101 pattern with no dark cell in the four cells on one side,
 * and rule 4 the distance of the dark share from half.
 */
package brimeren;

final class MaskUtil {

	private static final int N2 = 3;
	private static final int N3 = 40;
	private static final int N4 = 10;

	static int getPenaltyRule1(ByteMatrix matrix) {
		return countRunPenalty(matrix, true) + countRunPenalty(matrix, false);
	}

	static int getPenaltyRule2(ByteMatrix matrix) {

		byte[][] array = matrix.getArray();

		int width = matrix.getWidth();
		int height = matrix.getHeight();

		int penalty = 0;

		// Loops stop one short of the right and bottom edges because each block reaches one cell
		// right and down; overlapping blocks each count, so a solid 3x3 area gives 4 blocks,
		// penalty 12.
		for (int y = 0; y < height - 1; y++) {

			for (int x = 0; x < width - 1; x++) {

				byte value = array[y][x];

				if (value == array[y][x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
					penalty++;
				}
			}
		}

		return N2 * penalty;
	}

	static int getPenaltyRule3(ByteMatrix matrix) {

		byte[][] array = matrix.getArray();

		int width = matrix.getWidth();
		int height = matrix.getHeight();

		int penalty = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				byte[] arrayY = array[y];
				if (x + 6 < width &&
						arrayY[x] == 1 &&
						arrayY[x + 1] == 0 &&
						arrayY[x + 2] == 1 &&
						arrayY[x + 3] == 1 &&
						arrayY[x + 4] == 1 &&
						arrayY[x + 5] == 0 &&
						arrayY[x + 6] == 1 &&
						(isWhiteRun(arrayY, x - 4, x) ||
								isWhiteRun(arrayY, x + 7, x + 11))) {
					penalty++;
				}
				if (y + 6 < height &&
						array[y][x] == 1 &&
						array[y + 1][x] == 0 &&
						array[y + 2][x] == 1 &&
						array[y + 3][x] == 1 &&
						array[y + 4][x] == 1 &&
						array[y + 5][x] == 0 &&
						array[y + 6][x] == 1 &&
						(isWhiteColumnRun(array, x, y - 4, y) ||
								isWhiteColumnRun(array, x, y + 7, y + 11))) {
					penalty++;
				}
			}
		}

		return penalty * N3;
	}

	private static boolean isWhiteRun(byte[] array, int from, int to) {

		// Clipping at the edges means a pattern touching the border counts as having a light run
		// on that side, even when fewer than four cells exist there.
		from = Math.max(from, 0);
		to = Math.min(to, array.length);

		for (int i = from; i < to; i++) {
			if (array[i] == 1) {
				return false;
			}
		}

		return true;
	}

	private static boolean isWhiteColumnRun(byte[][] array, int column, int from, int to) {

		from = Math.max(from, 0);
		to = Math.min(to, array.length);

		for (int i = from; i < to; i++) {
			if (array[i][column] == 1) {
				return false;
			}
		}

		return true;
	}

	static int getPenaltyRule4(ByteMatrix matrix) {

		int numDarkCells = 0;

		byte[][] array = matrix.getArray();

		int width = matrix.getWidth();
		int height = matrix.getHeight();

		for (int y = 0; y < height; y++) {

			byte[] arrayY = array[y];

			for (int x = 0; x < width; x++) {
				if (arrayY[x] == 1) {
					numDarkCells++;
				}
			}
		}

		int numTotalCells = matrix.getHeight() * matrix.getWidth();

		// Distance of the dark share from 50% in whole 5% steps, truncated; for example, 60 dark
		// cells out of 100 give |120-100|*10/100 = 2, penalty 20.
		int fivePercentVariances = Math.abs(numDarkCells * 2 - numTotalCells) * 10 / numTotalCells;

		return fivePercentVariances * N4;
	}

	static boolean isMaskPatternBitSet(int maskPattern, int x, int y) {

		int temp = -1;

		switch (maskPattern) {

			case 0:
				temp = (y + x) & 0x1;
				break;

			case 1:
				temp = y & 0x1;
				break;

			case 2:
				temp = x % 3;
				break;

			case 3:
				temp = (y + x) % 3;
				break;

			case 4:
				temp = ((y / 2) + (x / 3)) & 0x1;
				break;

			case 5:
				temp = y * x;
				// The sum is 0 only when the product is even and divisible by 3, so a cell is
				// selected when x*y is a multiple of 6.
				temp = (temp & 0x1) + temp % 3;
				break;

			case 6:
				temp = y * x;
				temp = ((temp & 0x1) + temp % 3) & 0x1;
				break;

			case 7:
				temp = ((y * x) % 3) + ((y + x) & 0x1);
				temp = (temp & 0x1);
				break;

			default:
				throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
		}

		return (temp == 0);
	}

	private static int countRunPenalty(ByteMatrix matrix, boolean isHorizontal) {

		int numOuter = isHorizontal ? matrix.getHeight() : matrix.getWidth();
		int numInner = isHorizontal ? matrix.getWidth() : matrix.getHeight();

		byte[][] array = matrix.getArray();

		int numConsecutive;
		byte prevValue;

		int penalty = 0;

		for (int i = 0; i < numOuter; i++) {

			// Resetting to -1 makes the first cell of each line start a new run when cells hold 0
			// or 1.
			prevValue = -1;
			numConsecutive = 0;

			for (int j = 0; j < numInner; j++) {

				byte value = isHorizontal ? array[i][j] : array[j][i];

				if (value == prevValue) {
					numConsecutive++;
				} else {

					if (numConsecutive >= 5) {
						// A run of 5 costs 3 and each extra cell adds 1, so a run of 7 costs 5.
						penalty += (3 + (numConsecutive - 5));
					}

					numConsecutive = 1;
					prevValue = value;
				}
			}

			// A run that reaches the end of a line is scored here, since no differing cell follows
			// to trigger the check above.
			if (numConsecutive >= 5) {
				penalty += (3 + (numConsecutive - 5));
			}
		}

		return penalty;
	}

}
