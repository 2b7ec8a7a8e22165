package brimeren;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * One composition guide on offer: its shape, its picture and name in the selector, and the value
 * statistics record for it.
 */
public class CompositionItem {
    private final ShapeDrawer shape;
    @DrawableRes
    private final int imageRes;
    @StringRes
    private final int description;
    private final String statName;
    private boolean selected;

    public CompositionItem(ShapeDrawer shape, @DrawableRes int imageRes, @StringRes int description, String statName) {
        this.shape = shape;
        this.imageRes = imageRes;
        this.description = description;
        this.statName = statName;
    }

    public ShapeDrawer getShape() {
        return shape;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getDescription() {
        return description;
    }

    public String getStatName() {
        return statName;
    }

    /**
     * The colour the guide's lines are drawn in.
     */
    public int getTintColor() {
        return shape.paint.getColor();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
