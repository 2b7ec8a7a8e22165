package brimeren;

import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.HORIZONTAL;
import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.VERTICAL;

/**
 * Layouts for seven pieces, named "1-7-" plus the theme index.
 */
public class SevenTypeLayout extends ThemedPuzzleLayout {

    public SevenTypeLayout(int themeIndex) {
        super(themeIndex);
        setName("1-7-" + themeIndex);
    }

    @Override
    public void buildLayout() {
        switch (themeIndex) {
            case 1:
                addLine(0, VERTICAL, 0.5f);
                cutEqualParts(1, 4, HORIZONTAL);
                cutEqualParts(0, 3, HORIZONTAL);
                break;
            case 2:
                addLine(0, HORIZONTAL, 0.5f);
                cutEqualParts(1, 4, VERTICAL);
                cutEqualParts(0, 3, VERTICAL);
                break;
            case 3:
                addLine(0, HORIZONTAL, 0.5f);
                cutEqualParts(1, 3, VERTICAL);
                cutEqualParts(0, 4, VERTICAL);
                break;
            case 4:
                addLine(0, HORIZONTAL, 2F / 3);
                cutEqualParts(1, 6, VERTICAL);
                break;
            case 5:
                addLine(0, VERTICAL, 2F / 3);
                cutEqualParts(1, 6, HORIZONTAL);
                break;
            case 6:
                cutEqualParts(0, 3, HORIZONTAL);
                cutEqualParts(2, 3, VERTICAL);
                cutEqualParts(0, 3, VERTICAL);
                break;
            case 7:
                cutEqualParts(0, 3, VERTICAL);
                cutEqualParts(2, 3, HORIZONTAL);
                cutEqualParts(0, 3, HORIZONTAL);
                break;
            case 8:
                cutGrid(0, 1, 1);
                cutGrid(3, 1, 1);
                break;
            // Theme 0 and unknown indices: a large top half over two rows of three.
            default:
                addLine(0, HORIZONTAL, 0.5f);
                cutGrid(1, 1, 2);
                break;
        }
    }

    @Override
    public int getPieceCount() {
        return 9;
    }
}
