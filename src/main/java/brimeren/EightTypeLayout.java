package brimeren;

import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.HORIZONTAL;
import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.VERTICAL;

/**
 * Layouts for eight pieces, named "1-8-" plus the theme index.
 */
public class EightTypeLayout extends ThemedPuzzleLayout {

    public EightTypeLayout(int themeIndex) {
        super(themeIndex);
        setName("1-8-" + themeIndex);
    }

    @Override
    public void buildLayout() {
        switch (themeIndex) {
            case 1:
                cutGrid(0, 1, 3);
                break;
            case 2:
                addLine(0, HORIZONTAL, 0.5f);
                cutEqualParts(1, 5, VERTICAL);
                cutEqualParts(0, 3, VERTICAL);
                break;
            case 3:
                addLine(0, VERTICAL, 0.5f);
                cutEqualParts(1, 5, HORIZONTAL);
                cutEqualParts(0, 3, HORIZONTAL);
                break;
            case 4:
                addLine(0, HORIZONTAL, 2F / 3);
                cutEqualParts(1, 7, VERTICAL);
                break;
            case 5:
                addLine(0, VERTICAL, 2F / 3);
                cutEqualParts(1, 7, HORIZONTAL);
                break;
            case 6:
                cutEqualParts(0, 4, HORIZONTAL);
                cutEqualParts(3, 2, VERTICAL);
                cutEqualParts(2, 2, VERTICAL);
                cutEqualParts(1, 2, VERTICAL);
                cutEqualParts(0, 2, VERTICAL);
                break;
            case 7:
                cutGrid(0, 1, 1);
                cutGrid(3, 1, 1);
                addLine(0, HORIZONTAL, 0.5f);
                break;
            case 8:
                cutEqualParts(0, 3, HORIZONTAL);
                cutEqualParts(2, 3, VERTICAL);
                cutEqualParts(1, 2, VERTICAL);
                cutEqualParts(0, 3, VERTICAL);
                break;
            case 9:
                cutEqualParts(0, 3, VERTICAL);
                cutEqualParts(2, 3, HORIZONTAL);
                cutEqualParts(1, 2, HORIZONTAL);
                cutEqualParts(0, 3, HORIZONTAL);
                break;
            case 10:
                addCross(0, 0.5f, 0.5f);
                cutEqualParts(3, 2, HORIZONTAL);
                cutEqualParts(2, 2, VERTICAL);
                cutEqualParts(1, 2, HORIZONTAL);
                cutEqualParts(0, 2, VERTICAL);
                break;
            // Theme 0 and unknown indices: four rows of two.
            default:
                cutGrid(0, 3, 1);
                break;
        }
    }

    @Override
    public int getPieceCount() {
        return 11;
    }
}
