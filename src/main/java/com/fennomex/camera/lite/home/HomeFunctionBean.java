package com.fennomex.camera.lite.home;

import androidx.annotation.StringRes;

import brimeren.FunctionIcon;

public class HomeFunctionBean {
    @StringRes
    public int stringResId;
    public FunctionIcon functionIcon;
    public int functionId;

    @Override
    public String toString() {
        // This text form lists only functionId and functionIcon; stringResId is left out.
        return "HomeFunctionBean{" +
                ", functionId=" + functionId +
                ", functionIcon=" + functionIcon +
                '}';
    }
}
