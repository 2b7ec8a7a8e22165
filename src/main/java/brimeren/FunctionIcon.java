/*
 * Holds an icon's drawable resource id and its tint color as public mutable fields, both set by
 * the constructor.
 */
package brimeren;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

public class FunctionIcon {
    @ColorInt
    public int tintColor;
    @DrawableRes
    public int iconRes;

    public FunctionIcon(@DrawableRes int res, @ColorInt int tint) {
        this.iconRes = res;
        this.tintColor = tint;
    }
}
