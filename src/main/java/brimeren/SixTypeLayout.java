/*
 * Defines the themes for one puzzle layout family. The constructor names each layout after its
 * theme index, and buildLayout splits the area with inherited helpers, one case per theme.
 * PuzzleLayoutFactory builds cases 0 to 11.
 */
package brimeren;

import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.HORIZONTAL;
import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.VERTICAL;

public class SixTypeLayout extends ThemedPuzzleLayout {
    public SixTypeLayout(int themeIndex) {
        super(themeIndex);
        // Theme 3, for example, is named "1-6-3".
        setName("1-6-" + themeIndex);
    }

    @Override
    public void buildLayout() {
        switch (themeIndex) {
            case 0:
                cutGrid(0, 2, 1);
                break;
            case 1:
                cutGrid(0, 1, 2);
                break;
            case 2:
                // Cases 2 and 3 mirror each other: the two addCross ratios swap between 2/3 and
                // 0.5, and the follow-up lines switch from VERTICAL to HORIZONTAL. Cases 4 and 5
                // pair the same way using 1/3.
                addCross(0, 2F / 3, 0.5f);
                addLine(3, VERTICAL, 0.5f);
                addLine(2, VERTICAL, 0.5f);
                break;
            case 3:
                addCross(0, 0.5f, 2F / 3);
                addLine(3, HORIZONTAL, 0.5f);
                addLine(1, HORIZONTAL, 0.5f);
                break;
            case 4:
                addCross(0, 0.5f, 1F / 3);
                addLine(2, HORIZONTAL, 0.5f);
                addLine(0, HORIZONTAL, 0.5f);
                break;
            case 5:
                addCross(0, 1F / 3, 0.5f);
                addLine(1, VERTICAL, 0.5f);
                addLine(0, VERTICAL, 0.5f);
                break;

            case 6:
                // The expression 1F / 5 * 4 evaluates to 0.8.
                addLine(0, HORIZONTAL, 1F / 5 * 4);
                cutEqualParts(1, 5, VERTICAL);
                break;
            case 7:
                addLine(0, HORIZONTAL, 1F / 4);
                addLine(1, HORIZONTAL, 2F / 3);
                addLine(1, VERTICAL, 1F / 4);
                addLine(2, VERTICAL, 2F / 3);
                addLine(4, VERTICAL, 1F / 2);
                break;
            case 8:
                addEvenCross(0, 1F / 3);
                addLine(1, VERTICAL, 0.5f);
                addLine(4, HORIZONTAL, 0.5f);
                break;
            case 9:
                addCross(0, 2F / 3, 1F / 3);
                addLine(3, VERTICAL, 0.5f);
                addLine(0, HORIZONTAL, 0.5f);
                break;
            case 10:
                addEvenCross(0, 2F / 3);
                addLine(2, VERTICAL, 0.5f);
                addLine(1, HORIZONTAL, 0.5f);
                break;

            case 11:
                addCross(0, 1F / 3, 2F / 3);
                addLine(3, HORIZONTAL, 0.5f);
                addLine(0, VERTICAL, 0.5f);
                break;

            case 12:
                // Case 12 starts like case 8 but adds the horizontal line at position 2 before the
                // vertical one, rather than at 4 after it.
                addEvenCross(0, 1F / 3);
                addLine(2, HORIZONTAL, 0.5f);
                addLine(1, VERTICAL, 0.5f);
                break;
            default:
                // Any index outside 0 to 12 repeats case 2's calls, so theme 13 looks like theme
                // 2.
                addCross(0, 2F / 3, 0.5f);
                addLine(3, VERTICAL, 0.5f);
                addLine(2, VERTICAL, 0.5f);
                break;
        }
    }

    @Override
    public int getPieceCount() {
        // Matches the twelve themes the factory creates for this class.
        return 12;
    }
}
