package brimeren;

/**
 * A straight layout for a fixed number of photos, one of several themes; the theme index picks
 * the cuts in buildLayout and is also the layout's step.
 */
public abstract class ThemedPuzzleLayout extends BasePuzzleLayout {

    protected final int themeIndex;

    protected ThemedPuzzleLayout(int themeIndex) {
        super(themeIndex);
        this.themeIndex = themeIndex;
    }

    /**
     * How many themes this layout class offers.
     */
    public abstract int getPieceCount();
}
