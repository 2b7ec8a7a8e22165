/*
 * Defines six themes for one puzzle layout family, each named "1-3-" plus its index, with
 * buildLayout choosing the splits for that index.
 */
package brimeren;

import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.HORIZONTAL;
import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.VERTICAL;

public class ThreeTypeLayout extends ThemedPuzzleLayout {
    public ThreeTypeLayout(int themeIndex) {
        super(themeIndex);
        setName("1-3-" + themeIndex);
    }

    @Override
    public void buildLayout() {
        switch (themeIndex) {
            case 0://等分
                // Themes 0 and 1 cut into 3 equal parts, horizontally or vertically. Themes 2 to 5
                // add two lines at 0.5 in the four direction and position combinations.
                cutEqualParts(0, 3, HORIZONTAL);
                break;
            case 1://等分
                cutEqualParts(0, 3, VERTICAL);
                break;
            case 2:
                addLine(0, HORIZONTAL, 0.5f);
                addLine(0, VERTICAL, 0.5f);
                break;
            case 3:
                addLine(0, HORIZONTAL, 0.5f);
                addLine(1, VERTICAL, 0.5f);
                break;
            case 4:
                addLine(0, VERTICAL, 0.5f);
                addLine(0, HORIZONTAL, 0.5f);
                break;
            case 5:
                addLine(0, VERTICAL, 0.5f);
                addLine(1, HORIZONTAL, 0.5f);
                break;
            default:
                // An unknown index falls back to theme 0's split.
                cutEqualParts(0, 3, HORIZONTAL);
        }
    }

    @Override
    public int getPieceCount() {
        // Matches the six themes the factory builds for this class.
        return 6;
    }
}
