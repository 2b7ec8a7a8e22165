/*
 * Builds the puzzle layouts offered for a given number of pieces, one layout object per theme.
 * Each piece count from 1 to 9 maps to its own layout class and a fixed number of themes. Those
 * themes are created with indexes counting up from 0.
 */
package brimeren;

import com.fennomex.camera.lite.puzzle.lib.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

public class PuzzleLayoutFactory {

    public static List<PuzzleLayout> createLayouts(int pieceSize) {
        List<PuzzleLayout> puzzleLayouts = new ArrayList<>();
        // Any other size, such as 0 or 10, matches no case and returns an empty list; every call
        // returns a new list.
        switch (pieceSize) {
            case 1:
                for (int i = 0; i < 6; i++) {
                    puzzleLayouts.add(new OneTypeLayout(i));
                }
                break;
            case 2:
                for (int i = 0; i < 6; i++) {
                    puzzleLayouts.add(new TwoTypeLayout(i));
                }
                break;
            case 3:
                for (int i = 0; i < 6; i++) {
                    puzzleLayouts.add(new ThreeTypeLayout(i));
                }
                break;
            case 4:
                for (int i = 0; i < 8; i++) {
                    puzzleLayouts.add(new FourTypeLayout(i));
                }
                break;
            case 5:
                // Five pieces get 17 themes, so FiveTypeLayout receives indexes 0 through 16.
                for (int i = 0; i < 17; i++) {
                    puzzleLayouts.add(new FiveTypeLayout(i));
                }
                break;
            case 6:
                // Twelve themes, 0 to 11, agree with SixTypeLayout.getPieceCount; that class's
                // case 12 is not reached from here.
                for (int i = 0; i < 12; i++) {
                    puzzleLayouts.add(new SixTypeLayout(i));
                }
                break;
            case 7:
                for (int i = 0; i < 9; i++) {
                    puzzleLayouts.add(new SevenTypeLayout(i));
                }
                break;
            case 8:
                for (int i = 0; i < 11; i++) {
                    puzzleLayouts.add(new EightTypeLayout(i));
                }
                break;
            case 9:
                for (int i = 0; i < 8; i++) {
                    puzzleLayouts.add(new NineTypeLayout(i));
                }
                break;
        }
        return puzzleLayouts;
    }

}
