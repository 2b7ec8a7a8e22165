package brimeren;

import com.fennomex.camera.lite.puzzle.lib.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The slant layouts for a photo count; there are some for one to three photos only.
 */
public class PatternLayoutFactory {

    public static List<PuzzleLayout> createLayouts(int pieceSize) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        switch (pieceSize) {
            case 1:
                for (int i = 0; i < PatternOneTypeLayout.STEP_COUNT; i++) {
                    layouts.add(new PatternOneTypeLayout(i));
                }
                break;
            case 2:
                for (int i = 0; i < PatternTwoTypeLayout.STEP_COUNT; i++) {
                    layouts.add(new PatternTwoTypeLayout(i));
                }
                break;
            case 3:
                for (int i = 0; i < PatternThreeTypeLayout.STEP_COUNT; i++) {
                    layouts.add(new PatternThreeTypeLayout(i));
                }
                break;
            default:
                break;
        }
        return layouts;
    }
}
