package brimeren;

import com.fennomex.camera.lite.puzzle.lib.slant.SlantPuzzleLayout;

/**
 * A slant collage layout (cuts at a slant) for a fixed number of photos; the step picks which
 * one it is.
 */
public abstract class PatternPuzzleLayout extends SlantPuzzleLayout {

    protected final int step;

    protected PatternPuzzleLayout(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }
}
