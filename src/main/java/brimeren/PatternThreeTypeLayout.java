package brimeren;

import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.HORIZONTAL;
import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.VERTICAL;

/**
 * Slant layouts for three photos, named "0-3-" plus the step.
 */
public class PatternThreeTypeLayout extends PatternPuzzleLayout {

    public static final int STEP_COUNT = 4;

    public PatternThreeTypeLayout(int step) {
        super(step);
        setName("0-3-" + step);
    }

    @Override
    public void buildLayout() {
        switch (step) {
            // A slanted row on top, the lower part cut down at a slant.
            case 1:
                addLine(0, HORIZONTAL, 0.55f, 0.45f);
                addLine(1, VERTICAL, 0.45f, 0.55f);
                break;
            // Three slanted columns.
            case 2:
                addLine(0, VERTICAL, 0.38f, 0.28f);
                addLine(1, VERTICAL, 0.55f, 0.45f);
                break;
            // Three slanted rows.
            case 3:
                addLine(0, HORIZONTAL, 0.38f, 0.28f);
                addLine(1, HORIZONTAL, 0.55f, 0.45f);
                break;
            // A slanted column on the left, the right part cut across at a slant.
            default:
                addLine(0, VERTICAL, 0.45f, 0.55f);
                addLine(1, HORIZONTAL, 0.45f, 0.55f);
                break;
        }
    }
}
