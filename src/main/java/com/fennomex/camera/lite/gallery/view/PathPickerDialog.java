package com.fennomex.camera.lite.gallery.view;

/** The choice of a folder to move or copy pictures into. */
public final class PathPickerDialog {

    public interface PathPickerListener {
        /** The chosen folder, or cancelled; returns whether the picker may close. */
        boolean onTargetChosen(boolean cancelled, String path, int type);
    }

    private PathPickerDialog() {
    }
}
