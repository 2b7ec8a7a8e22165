/*
 * A plain holder for one menu entry: type tag, position, label, and two drawable resource ids for
 * the black and white icon variants. Type and index can be set but have no getters here, so only
 * the label and icons are read back.
 */
package brimeren;

import androidx.annotation.DrawableRes;

public class MenuOption {

    private String type;
    private int index;
    private String label;

    @DrawableRes
    private int whiteIcon;

    @DrawableRes
    private int blackIcon;

    public void setType(String type) {
        this.type = type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getWhiteIcon() {
        return whiteIcon;
    }

    public void setWhiteIcon(int whiteIcon) {
        this.whiteIcon = whiteIcon;
    }

    public int getBlackIcon() {
        return blackIcon;
    }

    public void setBlackIcon(int blackIcon) {
        this.blackIcon = blackIcon;
    }
}
