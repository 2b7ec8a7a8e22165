package brimeren;

import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.HORIZONTAL;
import static com.fennomex.camera.lite.puzzle.lib.line.LineDirection.VERTICAL;

/**
 * Slant layouts for one photo, named "0-1-" plus the step: the square cut once at a slant, the
 * photo repeated in both areas.
 */
public class PatternOneTypeLayout extends PatternPuzzleLayout {

    public static final int STEP_COUNT = 2;

    public PatternOneTypeLayout(int step) {
        super(step);
        setName("0-1-" + step);
    }

    @Override
    public void buildLayout() {
        if (step == 1) {
            addLine(0, VERTICAL, 0.35f, 0.65f);
        } else {
            addLine(0, HORIZONTAL, 0.35f, 0.65f);
        }
    }
}
