package com.fennomex.camera.lite.gallery.view;

import android.content.Context;

/** Asks for the name of a new album. */
public class NewAlbumDialog extends RenameDialog {

    public interface AlbumNameListener {
        void onAlbumCreated(String name);
    }

    public NewAlbumDialog(Context context, int theme, AlbumNameListener listener, String title) {
        super(context, theme, listener::onAlbumCreated, title);
    }
}
