package brimeren;

import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.HORIZONTAL;
import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.VERTICAL;

/**
 * Layouts for nine pieces, named "1-9-" plus the theme index.
 */
public class NineTypeLayout extends ThemedPuzzleLayout {

    public NineTypeLayout(int themeIndex) {
        super(themeIndex);
        setName("1-9-" + themeIndex);
    }

    @Override
    public void buildLayout() {
        switch (themeIndex) {
            case 1:
                addLine(0, HORIZONTAL, 0.5f);
                cutEqualParts(1, 5, VERTICAL);
                cutEqualParts(0, 4, VERTICAL);
                break;
            case 2:
                addLine(0, VERTICAL, 0.5f);
                cutEqualParts(1, 5, HORIZONTAL);
                cutEqualParts(0, 4, HORIZONTAL);
                break;
            case 3:
                addLine(0, HORIZONTAL, 2F / 3);
                cutEqualParts(1, 8, VERTICAL);
                break;
            case 4:
                addLine(0, VERTICAL, 2F / 3);
                cutEqualParts(1, 8, HORIZONTAL);
                break;
            case 5:
                cutEqualParts(0, 3, HORIZONTAL);
                cutEqualParts(2, 4, VERTICAL);
                cutEqualParts(1, 2, VERTICAL);
                cutEqualParts(0, 3, VERTICAL);
                break;
            case 6:
                cutEqualParts(0, 3, VERTICAL);
                cutEqualParts(2, 4, HORIZONTAL);
                cutEqualParts(1, 2, HORIZONTAL);
                cutEqualParts(0, 3, HORIZONTAL);
                break;
            case 7:
                addCross(0, 0.5f, 0.5f);
                cutGrid(3, 1, 1);
                cutEqualParts(2, 2, VERTICAL);
                cutEqualParts(1, 2, HORIZONTAL);
                break;
            // Theme 0 and unknown indices are the even 3 x 3 grid.
            default:
                cutGrid(0, 2, 2);
                break;
        }
    }

    @Override
    public int getPieceCount() {
        return 8;
    }
}
