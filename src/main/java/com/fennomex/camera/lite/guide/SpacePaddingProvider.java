/*
 * Supplies SpaceItemDecoration's lazy value: half the given padding, with integer division
 * dropping the remainder, so 33 yields 16 and 1 yields 0.
 */
package com.fennomex.camera.lite.guide;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SpacePaddingProvider extends Lambda implements Function0 {
    private final int padding;

    @Override
    public Object invoke() {
        return this.getHalfPadding();
    }

    public final int getHalfPadding() {
        return this.padding / 2;
    }

    SpacePaddingProvider(int padding) {
        super(0);
        this.padding = padding;
    }
}
