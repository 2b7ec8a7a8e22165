package com.fennomex.camera.lite.gallery.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the gallery's pages and of the cutout editor's background pages: keeps the context the
 * page is attached to and lets the host ask the page to handle the back key first.
 */
public class BaseGalleryFragment extends Fragment {
    /** The activity the page is attached to; null before the first attach. */
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Lets the page use the back key, e.g. to leave its selection mode. Returns true when the page
     * did nothing with it, so the host goes back.
     */
    public boolean onBackPressed() {
        return true;
    }
}
