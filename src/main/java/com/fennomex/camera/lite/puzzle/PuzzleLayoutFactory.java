/*
 * Builds puzzle layouts: either one layout chosen by type and number, or the full list of pattern
 * and regular layouts for a step.
 */
package com.fennomex.camera.lite.puzzle;

import com.fennomex.camera.lite.puzzle.lib.PuzzleLayout;

import brimeren.PatternOneTypeLayout;
import brimeren.PatternLayoutFactory;
import brimeren.PatternThreeTypeLayout;
import brimeren.PatternTwoTypeLayout;
import brimeren.EightTypeLayout;
import brimeren.FiveTypeLayout;
import brimeren.FourTypeLayout;
import brimeren.NineTypeLayout;
import brimeren.OneTypeLayout;
import brimeren.SevenTypeLayout;
import brimeren.SixTypeLayout;
import brimeren.ThreeTypeLayout;
import brimeren.TwoTypeLayout;

import java.util.ArrayList;
import java.util.List;

public class PuzzleLayoutFactory {

    /**
     * Type 0 selects pattern layouts numbered 1 to 3, and any other type selects regular layouts 1
     * to 9. An out-of-range number falls back to number 1 of the chosen family, so createLayout(0,
     * 7, s) yields PatternOneTypeLayout(s) and createLayout(2, 0, s) yields OneTypeLayout(s).
     */
    public static PuzzleLayout createLayout(int type, int layout, int step) {
        if (type == 0) {
            switch (layout) {
                case 1:
                    return new PatternOneTypeLayout(step);
                case 2:
                    return new PatternTwoTypeLayout(step);
                case 3:
                    return new PatternThreeTypeLayout(step);
                default:
                    return new PatternOneTypeLayout(step);
            }
        } else {
            switch (layout) {
                case 1:
                    return new OneTypeLayout(step);
                case 2:
                    return new TwoTypeLayout(step);
                case 3:
                    return new ThreeTypeLayout(step);
                case 4:
                    return new FourTypeLayout(step);
                case 5:
                    return new FiveTypeLayout(step);
                case 6:
                    return new SixTypeLayout(step);
                case 7:
                    return new SevenTypeLayout(step);
                case 8:
                    return new EightTypeLayout(step);
                case 9:
                    return new NineTypeLayout(step);
                default:
                    return new OneTypeLayout(step);
            }
        }
    }

    /**
     * Pattern layouts come first, then those from brimeren.PuzzleLayoutFactory, all built with the
     * same step and returned in a fresh list the caller may modify.
     */
    public static List<PuzzleLayout> createLayoutList(int step) {
        List<PuzzleLayout> puzzleLayouts = new ArrayList<>();
        puzzleLayouts.addAll(PatternLayoutFactory.createLayouts(step));
        puzzleLayouts.addAll(brimeren.PuzzleLayoutFactory.createLayouts(step));
        return puzzleLayouts;
    }
}
