package brimeren;

import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.HORIZONTAL;
import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.VERTICAL;

/**
 * Layouts for four pieces, named "1-4-" plus the theme index.
 */
public class FourTypeLayout extends ThemedPuzzleLayout {

    public FourTypeLayout(int themeIndex) {
        super(themeIndex);
        setName("1-4-" + themeIndex);
    }

    @Override
    public void buildLayout() {
        switch (themeIndex) {
            case 1:
                cutEqualParts(0, 4, HORIZONTAL);
                break;
            case 2:
                cutEqualParts(0, 4, VERTICAL);
                break;
            // Cases 3 to 6: one large area and a strip of three along one side.
            case 3:
                addLine(0, HORIZONTAL, 2F / 3);
                cutEqualParts(1, 3, VERTICAL);
                break;
            case 4:
                addLine(0, HORIZONTAL, 1F / 3);
                cutEqualParts(0, 3, VERTICAL);
                break;
            case 5:
                addLine(0, VERTICAL, 2F / 3);
                cutEqualParts(1, 3, HORIZONTAL);
                break;
            case 6:
                addLine(0, VERTICAL, 1F / 3);
                cutEqualParts(0, 3, HORIZONTAL);
                break;
            case 7:
                addCross(0, 1F / 3, 2F / 3);
                break;
            // Theme 0 and unknown indices are the even 2 x 2 grid.
            default:
                cutGrid(0, 1, 1);
                break;
        }
    }

    @Override
    public int getPieceCount() {
        return 8;
    }
}
