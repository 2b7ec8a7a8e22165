package brimeren;

import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.HORIZONTAL;
import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.VERTICAL;

/**
 * Layouts for five pieces, named "1-5-" plus the theme index.
 */
public class FiveTypeLayout extends ThemedPuzzleLayout {

    public FiveTypeLayout(int themeIndex) {
        super(themeIndex);
        setName("1-5-" + themeIndex);
    }

    @Override
    public void buildLayout() {
        switch (themeIndex) {
            case 1:
                cutEqualParts(0, 5, VERTICAL);
                break;
            // Cases 2 to 5: two areas along one side, three along the other.
            case 2:
                addLine(0, HORIZONTAL, 0.5f);
                cutEqualParts(1, 3, VERTICAL);
                cutEqualParts(0, 2, VERTICAL);
                break;
            case 3:
                addLine(0, HORIZONTAL, 0.5f);
                cutEqualParts(1, 2, VERTICAL);
                cutEqualParts(0, 3, VERTICAL);
                break;
            case 4:
                addLine(0, VERTICAL, 0.5f);
                cutEqualParts(1, 3, HORIZONTAL);
                cutEqualParts(0, 2, HORIZONTAL);
                break;
            case 5:
                addLine(0, VERTICAL, 0.5f);
                cutEqualParts(1, 2, HORIZONTAL);
                cutEqualParts(0, 3, HORIZONTAL);
                break;
            // Cases 6 to 9: one large area and a strip of four along one side.
            case 6:
                addLine(0, HORIZONTAL, 3F / 4);
                cutEqualParts(1, 4, VERTICAL);
                break;
            case 7:
                addLine(0, HORIZONTAL, 1F / 4);
                cutEqualParts(0, 4, VERTICAL);
                break;
            case 8:
                addLine(0, VERTICAL, 3F / 4);
                cutEqualParts(1, 4, HORIZONTAL);
                break;
            case 9:
                addLine(0, VERTICAL, 1F / 4);
                cutEqualParts(0, 4, HORIZONTAL);
                break;
            // Cases 10 to 13: a 2 x 2 grid with one of its areas halved.
            case 10:
                cutGrid(0, 1, 1);
                addLine(0, VERTICAL, 0.5f);
                break;
            case 11:
                cutGrid(0, 1, 1);
                addLine(3, VERTICAL, 0.5f);
                break;
            case 12:
                cutGrid(0, 1, 1);
                addLine(1, HORIZONTAL, 0.5f);
                break;
            case 13:
                cutGrid(0, 1, 1);
                addLine(2, HORIZONTAL, 0.5f);
                break;
            // Cases 14 to 16: a wide middle band between smaller areas.
            case 14:
                cutEqualParts(0, 3, HORIZONTAL);
                addLine(2, VERTICAL, 0.5f);
                addLine(0, VERTICAL, 0.5f);
                break;
            case 15:
                cutEqualParts(0, 3, VERTICAL);
                addLine(2, HORIZONTAL, 0.5f);
                addLine(0, HORIZONTAL, 0.5f);
                break;
            case 16:
                addCross(0, 0.5f, 0.5f);
                addLine(0, HORIZONTAL, 0.5f);
                break;
            // Theme 0 and unknown indices are five equal rows.
            default:
                cutEqualParts(0, 5, HORIZONTAL);
                break;
        }
    }

    @Override
    public int getPieceCount() {
        return 17;
    }
}
