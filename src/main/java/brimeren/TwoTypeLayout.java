/*
 * Defines the six themes the factory uses for two pieces. Each theme is a single line added at
 * position 0, horizontal or vertical, at one half, one third or two thirds. Layout names are
 * "1-2-" plus the theme index.
 */
package brimeren;

import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.HORIZONTAL;
import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.VERTICAL;

public class TwoTypeLayout extends ThemedPuzzleLayout {

    /**
     * Used by themes 0 and 1 and the default case; the other themes pass 1f / 3, about 0.333, or
     * 2f / 3.
     */
    private float ratio = 0.5f;

    public TwoTypeLayout(int themeIndex) {
        super(themeIndex);
        setName("1-2-" + themeIndex);
    }

    @Override
    public void buildLayout() {
        switch (themeIndex) {
            case 0:
                addLine(0, HORIZONTAL, ratio);
                break;
            case 1:
                addLine(0, VERTICAL, ratio);
                break;
            case 2:
                addLine(0, HORIZONTAL, 1f / 3);
                break;
            case 3:
                addLine(0, HORIZONTAL, 2f / 3);
                break;
            case 4:
                addLine(0, VERTICAL, 1f / 3);
                break;
            case 5:
                addLine(0, VERTICAL, 2f / 3);
                break;
            default:
                addLine(0, HORIZONTAL, ratio);
                break;
        }
    }

    @Override
    public int getPieceCount() {
        // Matches the six themes the factory creates for this class.
        return 6;
    }
}
