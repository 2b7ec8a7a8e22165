package brimeren;

import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.HORIZONTAL;
import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.VERTICAL;

/**
 * Layouts for one photo, named "1-1-" plus the theme index. Theme 0 shows it once; the others
 * cut the square and repeat the photo in every area.
 */
public class OneTypeLayout extends ThemedPuzzleLayout {

    public OneTypeLayout(int themeIndex) {
        super(themeIndex);
        setName("1-1-" + themeIndex);
    }

    @Override
    public void buildLayout() {
        switch (themeIndex) {
            case 1:
                addLine(0, HORIZONTAL, 0.5f);
                break;
            case 2:
                addLine(0, VERTICAL, 0.5f);
                break;
            case 3:
                cutGrid(0, 1, 1);
                break;
            case 4:
                cutEqualParts(0, 3, HORIZONTAL);
                break;
            case 5:
                cutEqualParts(0, 3, VERTICAL);
                break;
            // Theme 0 and unknown indices keep the whole square.
            default:
                break;
        }
    }

    @Override
    public int getPieceCount() {
        return 6;
    }
}
