package com.fennomex.camera.lite.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import bolts.Task;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import brimeren.AlbumItem;
import brimeren.ImageFileHelper;
import brimeren.StatsReporter;

/**
 * The bar under a photo page while pictures are selected: delete them after a confirmation.
 * Deleting removes each file and its MediaStore row in the background, then tells the page which
 * pictures went, that the selection is gone and that the work is over.
 */
public class PhotoBottomControl extends FrameLayout implements ConfirmDialog.ConfirmDialogListener {

    public interface PhotoBottomControlListener {
        void onPhotosDeleted(List<AlbumItem> deleted);

        void onAllPhotosRemoved();

        void onOperationFinished();
    }

    private static final int REQUEST_DELETE = 1;

    private PhotoBottomControlListener listener;
    private String fromSource;
    private List<AlbumItem> selected = new ArrayList<>();
    private FragmentManager fragmentManager;

    public PhotoBottomControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_photo_bottom_control, this, true);
        findViewById(R.id.bottom_delete).setOnClickListener(v -> confirmDelete());
    }

    public void setListener(PhotoBottomControlListener listener) {
        this.listener = listener;
    }

    /** The page name reported with the bar's actions. */
    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    /**
     * Shows or hides the bar; a shown bar acts on the given selection and shows its dialogs with
     * the given manager.
     */
    public void setState(int visibility, HashSet<AlbumItem> selection, FragmentManager manager) {
        setVisibility(visibility);
        selected = selection == null ? new ArrayList<>() : new ArrayList<>(selection);
        fragmentManager = manager;
    }

    public void release() {
        listener = null;
        selected = new ArrayList<>();
        fragmentManager = null;
    }

    private void confirmDelete() {
        if (selected.isEmpty() || fragmentManager == null) {
            return;
        }
        Context context = getContext();
        ConfirmDialog dialog = ConfirmDialog.newInstance(context, context.getString(R.string.gallery_delete),
                context.getString(R.string.gallery_delete_photos_message), REQUEST_DELETE, null, null, true, true);
        dialog.setListener(this);
        dialog.show(fragmentManager, "gallery_delete_photos");
    }

    @Override
    public void onConfirm(int requestCode) {
        final List<AlbumItem> photos = selected;
        final Context context = getContext().getApplicationContext();
        StatsReporter.logEvent("gallery_delete", fromSource, String.valueOf(photos.size()));
        Task.callInBackground(() -> ImageFileHelper.delete(context, photos))
                .onSuccess(task -> {
                    if (listener != null) {
                        listener.onPhotosDeleted(task.getResult());
                        listener.onAllPhotosRemoved();
                        listener.onOperationFinished();
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }
}
