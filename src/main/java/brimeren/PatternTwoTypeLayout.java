package brimeren;

import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.HORIZONTAL;
import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.VERTICAL;

/**
 * Slant layouts for two photos, named "0-2-" plus the step: one slanted cut, rising or falling,
 * across or down the square.
 */
public class PatternTwoTypeLayout extends PatternPuzzleLayout {

    public static final int STEP_COUNT = 4;

    public PatternTwoTypeLayout(int step) {
        super(step);
        setName("0-2-" + step);
    }

    @Override
    public void buildLayout() {
        switch (step) {
            case 1:
                addLine(0, HORIZONTAL, 0.6f, 0.4f);
                break;
            case 2:
                addLine(0, VERTICAL, 0.4f, 0.6f);
                break;
            case 3:
                addLine(0, VERTICAL, 0.6f, 0.4f);
                break;
            default:
                addLine(0, HORIZONTAL, 0.4f, 0.6f);
                break;
        }
    }
}
