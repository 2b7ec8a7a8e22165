package brimeren;

import com.fennomex.camera.lite.puzzle.lib.PuzzleLayout;

/**
 * A straight collage layout (cuts along the sides only) that knows its step: which of the
 * layouts for its photo count it is, as the editor gets it back through createLayout.
 */
public abstract class BasePuzzleLayout extends PuzzleLayout {

    private final int step;

    protected BasePuzzleLayout(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }
}
