/*
 * Shows the gallery's albums in a two-column RecyclerView grid, mixes native ads into that list,
 * and lets the user open, create or delete albums. onCreate prepares the ImageFileHelper that
 * deletes albums, and onCreateView reads flags from a GalleryHost activity and builds a fresh
 * AlbumListAdapter and AdListLoader. Ads are requested only when the onLoaded callback fires. A
 * long press shows a delete popup, its button opens a ConfirmDialog, onConfirm hands selectedAlbum
 * to the helper, and onDeleteResult reports the outcome with a toast. onDestroy releases the
 * loader and adapter.
 */
package com.fennomex.camera.lite.gallery.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennomex.camera.lite.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.activites.GalleryActivity;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.widget.ConfirmDialog;

import brimeren.AdListLoader;
import brimeren.AlbumInfo;
import brimeren.AlbumListAdapter;
import brimeren.EditorNavigator;
import brimeren.GalleryHost;
import brimeren.GalleryManager;
import brimeren.ImageFileHelper;
import brimeren.PromoConfigLoader;
import brimeren.PromoUtils;
import brimeren.StatsReporter;

import org.lorvaria.mediation.openapi.NativeAd;

public class AlbumFragment extends BaseGalleryFragment implements NewAlbumDialog.AlbumNameListener,
        ConfirmDialog.ConfirmDialogListener,AlbumListAdapter.AlbumListener,
        ImageFileHelper.DeleteListener {
    /**
     * Rebuilt on every onCreateView and nulled in onDestroy, so the ad callbacks and the span
     * lookup check it for null before using it.
     */
    private AlbumListAdapter adapter = null;
    /**
     * Taken from host.isFromOuterIntent(). When true, the empty-state camera launch uses the
     * startCamera overload that takes the activity and a request code.
     */
    private boolean cameraToGallery = false;
    /**
     * Owned by this fragment: released and replaced in onCreateView and released in onDestroy, so
     * at most one loader is bound to the grid.
     */
    private AdListLoader adLoader;
    @BindView(R.id.album_grid_view)
    RecyclerView mAlbumGridView;
    @BindView(R.id.no_photo_album_layout)
    LinearLayout mNoPhoto;
    @BindView(R.id.album_add)
    View mAlbumAddView;

    /**
     * Set from host.isLauncherPromotionActive() and passed as the adapter's second argument, apart
     * from the choose-mode flag that isPickerMode() supplies.
     */
    private boolean pickerMode;
    /**
     * Read in onCreate and again in onCreateView, then forwarded to stats events and to the camera
     * launch bundle. It stays null when the activity is not a GalleryHost.
     */
    private String fromSource = null;
    /**
     * From host.isChooseMode(). It controls whether the add view is visible and also gates
     * long-press deletion.
     */
    private boolean showAddButton = true;
    /**
     * Built lazily on the first long press and reused afterwards. It is dismissed in onResume and
     * before any menu click is handled.
     */
    private PopupWindow deletePopup = null;
    /**
     * Set on long press and read by the delete click and by onConfirm. It is not cleared after a
     * deletion.
     */
    private AlbumInfo selectedAlbum = null;
    private ImageFileHelper albumManager = null;
    private View.OnClickListener onDeleteClickListener = view -> onDeleteMenuClick(view);
    private View.OnClickListener onAddClickListener = view -> onAddAlbumClick(view);

    /**
     * Dismisses the popup first. Only the popup_delete button with a selected album then opens the
     * confirm dialog, which reports back to onConfirm or onCancel on this fragment.
     */
    private void onDeleteMenuClick(View view){
        if(deletePopup != null) {
            deletePopup.dismiss();
        }
        if(view.getId() == R.id.popup_delete) {
            if(selectedAlbum != null) {
                String title = this.getResources().getString(R.string.tips);
                String msg = this.getResources().getString(R.string.gallery_delete_album_tip);
                String ok = this.getResources().getString(R.string.confirm);
                String cancel = this.getResources().getString(R.string.camera_internal_cancel);
                ConfirmDialog deleteDialog = ConfirmDialog.newInstance(getContext(), title, msg, 9, cancel, ok, true, true);
                deleteDialog.setListener(this);
                deleteDialog.show(getFragmentManager(), "deletedialog");
            }
        }
    }

    private void onAddAlbumClick(View view){
        // An album can only be created when GalleryManager already holds at least one photo; with
        // an empty list only a toast appears. The dialog reports the name to onAlbumCreated.
        if(GalleryManager.getInstance().getPhotos().size() == 0) {
            Toast.makeText(getContext(), R.string.no_photo, Toast.LENGTH_SHORT).show();
        } else {
            new NewAlbumDialog(getContext(), R.style.ActivityDialogStyle,
                    this, getString(R.string.gallery_new_album)).show();
        }
    }

    /**
     * onAdReady inserts an ad at the given position and onAdShown replaces the item there; both do
     * nothing once the adapter is gone. onBatchClosed clears the host's refresh flag, so the next
     * onResume does not restart adapter loading.
     */
    private AdListLoader.AdListener adListener = new AdListLoader.AdListener() {
        @Override
        public void onAdReady(int position, NativeAd ad, boolean isCache) {
            if(adapter != null) {
                adapter.insertItem(position, ad, isCache);
            }
        }

        @Override
        public void onAdShown(int position, NativeAd ad) {
            if(adapter != null) {
                adapter.replaceItem(position, ad);
            }
        }

        @Override
        public void onBatchClosed() {
            if(getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof GalleryHost) {
                ((GalleryHost) getActivity()).setShouldRefresh(Boolean.valueOf(false));
            }
        }
    };

    public static String getAlbumTitle(Context context) {
        return context.getString(R.string.album_title);
    }

    @OnClick(R.id.no_photo_icon_album)
    void onNoPhotoIconClick() {
        // ClickFilter throttles repeated taps before the camera is opened.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        Bundle data = new Bundle();
        data.putBoolean("gallery_to_camera", true);
        data.putInt("EDIT_MODE", getEditMode());
        data.putString("from_source", fromSource);
        // The camera_to_gallery extra is added only on the outer-intent path, which also uses the
        // overload that takes the activity and a request code.
        if(cameraToGallery) {
            data.putBoolean("camera_to_gallery", cameraToGallery);
            EditorNavigator.startCamera(getActivity(), data, 2070);
        } else {
            EditorNavigator.startCamera(context, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper reports results to onDeleteResult on this fragment, so it is created before
        // any long press can ask for a deletion.
        albumManager = new ImageFileHelper(getContext());
        albumManager.setListener(this);
        FragmentActivity activity = getActivity();
        if (activity instanceof GalleryHost) {
            GalleryHost host = (GalleryHost) activity;
            // fromSource is read here so it is available before the view exists.
            fromSource = host.getFromSource();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        ButterKnife.bind(this, view);
        FragmentActivity activity = getActivity();
        if (activity instanceof GalleryHost) {
            GalleryHost host = (GalleryHost) activity;
            pickerMode = host.isLauncherPromotionActive();
            showAddButton = host.isChooseMode();
            fromSource = host.getFromSource();
            cameraToGallery = host.isFromOuterIntent();
        }
        if(showAddButton) {
            mAlbumAddView.setVisibility(View.VISIBLE);
        } else {
            mAlbumAddView.setVisibility(View.GONE);
        }

        int paddingLeft = (int)getResources().getDimension(R.dimen.album_grid_padding_left);
        int paddingTop = (int)getResources().getDimension(R.dimen.album_grid_padding_top);
        // If the view is recreated while this fragment instance survives, the old loader and
        // adapter are released so they stop working on the discarded grid.
        if(adLoader != null){
            adLoader.release();
            adLoader = null;
        }
        if(adapter != null){
            adapter.release();
        }
        adapter =  new AlbumListAdapter(getContext(), pickerMode, isPickerMode(), AlbumFragment.this);
        // Two spans per row. spanSizeLookup gives ad items both spans and album items one.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        mAlbumGridView.setLayoutManager(layoutManager);
        mAlbumGridView.addItemDecoration(new GridSpacingDecoration(paddingLeft, paddingTop));
        mAlbumGridView.setAdapter(adapter);
        mAlbumAddView.setOnClickListener(onAddClickListener);
        // Created after the adapter is attached and given the grid. Its load() call waits for
        // onLoaded.
        adLoader = new AdListLoader(getContext(), 43,
                "CCC-Album-information-flow-Native-0063", adListener, mAlbumGridView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(deletePopup != null) {
            deletePopup.dismiss();
        }
        // Loading restarts only when the host's refresh flag is set, which onBatchClosed clears.
        if(shouldRefresh() && adapter != null){
            adapter.startLoading();
        }
    }

    @Override
    public void onDestroy() {
        if(adLoader != null){
            adLoader.release();
            adLoader = null;
        }
        if(adapter != null){
            adapter.release();
        }
        // Nulled so that ad callbacks and the span lookup arriving after destruction do nothing.
        adapter = null;
        albumManager = null;
        super.onDestroy();
    }

    /**
     * Returns false when the activity is missing, finishing or not a GalleryHost; otherwise
     * returns the host's choose mode.
     */
    private boolean isPickerMode() {
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof GalleryHost) {
            return ((GalleryHost) getActivity()).isChooseMode();
        }
        return false;
    }

    public int getSelectedCount(){
        // Returns 0 when there is no adapter.
        return adapter != null ? adapter.countAlbums() : 0;
    }

    // ad items take the full row of the two-column grid
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return adapter != null && adapter.isAdItem(position) ? 2 : 1;
        }
    };

    @Override
    public void onItemClick(View view,int position) {
        if(adapter == null) {
            return;
        }
        // Out-of-range positions are ignored; for example, with 5 items a click at position 5 does
        // nothing.
        if (position >= 0 && position < adapter.getItemCount()) {
            // 274: recent photos entry, 273: promotion entry
            if(adapter.getAlbumType(position) == 274) {
                StatsReporter.logEvent("gallery_page", fromSource, "albums", null, null, "recent", "albums");
                StatsReporter.logClick("edit_gallery_albums_folder", "gallery_page");
                GalleryHost host = ((GalleryHost) getActivity());
                ((GalleryHost) getActivity()).showRecentPhotos(host.isFromHomeEditMode(), host.isEnableLongPress(), host.getEditMode(), "gallery_albums_list");
            } else if(adapter.getAlbumType(position) == 273) {
                StatsReporter.logClick("promote_gallery_albums_list", "gallery_page");
                // If the promoted package is installed its deep link opens; otherwise the market
                // opens with the offer and the APK URL.
                if (PromoUtils.isPackageInstalled(getContext(), PromoConfigLoader.getInstance().getRemotePromo().getPackageName())) {
                    PromoUtils.openUrl(CameraApp.getGlobalContext(), PromoConfigLoader.getInstance().getRemotePromo().getDeepLink());
                } else {
                    PromoUtils.openMarket(CameraApp.getGlobalContext(), PromoConfigLoader.getInstance().getRemotePromo().getGpOffer(), PromoConfigLoader.getInstance().getRemotePromo().getApkUrl());
                }
            } else {
                StatsReporter.logEvent("gallery_page", fromSource, "albums", null, null, "others", "albums");
                StatsReporter.logClick("edit_gallery_albums_folder", "gallery_page");
                // When the activity is not a GalleryHost the defaults stay false, false and 0, and
                // no bucket is opened.
                String baseFolder = adapter.getPath(position);
                long albumId = adapter.getAlbumId(position);
                FragmentActivity activity = getActivity();
                boolean fromHome = false;
                boolean enableLongPress = false;
                int editMode = 0;
                if(activity instanceof GalleryHost) {
                    GalleryHost host = ((GalleryHost) activity);
                    fromHome = host.isFromHomeEditMode();
                    enableLongPress = host.isEnableLongPress();
                    editMode = host.getEditMode();
                }
                if (getActivity() instanceof GalleryHost) {
                    ((GalleryHost) getActivity()).onBucketOpened(baseFolder, albumId, fromHome, enableLongPress, editMode, view);
                }
            }
        }
    }

    @Override
    public void showEmpty(boolean show) {
        mNoPhoto.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Special entries, a missing album and choose mode being off all skip the popup.
        selectedAlbum = adapter.getAlbum(position);
        if(!showAddButton || selectedAlbum == null || selectedAlbum.getIndex() == 273
                || selectedAlbum.getIndex() == 274) {
            return;
        }
        // the camera folder cannot be deleted
        String cameraPath = (Environment.DIRECTORY_DCIM + "/Camera/").toLowerCase();
        String aPath = selectedAlbum.getPath();
        // Both strings are lowercased, so a path such as "/storage/emulated/0/DCIM/Camera/"
        // contains "dcim/camera/" and gets no popup, while ".../DCIM/Screenshots/" does.
        if(aPath == null || aPath.toLowerCase().contains(cameraPath)) {
            return;
        }
        showDeletePopup(view);
    }

    @Override
    public void onConfirm(int requestCode) {
        // The request code is ignored; any confirmation deletes the long-pressed album.
        if(selectedAlbum != null) {
            albumManager.deleteAlbum(selectedAlbum);
        }
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onAlbumCreated(String name) {
        ((GalleryActivity)getActivity()).showPhotosFor(name);
    }

    @Override
    public void onLoaded() {
        if(adLoader != null){
            adLoader.load();
        }
    }

    @Override
    public void onDeleteResult(boolean firstDelete) {
        // A true flag shows the success toast and false shows the failure toast, both long.
        if(firstDelete) {
            Toast.makeText(getContext(), getString(R.string.gallery_delete_album_ok), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), getString(R.string.gallery_delete_album_fail), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadFinished(boolean succeed) {

    }

    @Override
    public boolean canDelete() {
        return true;
    }

    private int getEditMode() {
        // Falls back to edit mode 0 when the activity is not a GalleryHost.
        if (getActivity() != null && getActivity() instanceof GalleryHost) {
            return ((GalleryHost) getActivity()).getEditMode();
        }
        return 0;
    }

    private boolean shouldRefresh() {
        // Returns false unless a live GalleryHost activity reports that a refresh is needed.
        if(getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof GalleryHost) {
            return ((GalleryHost) getActivity()).isShouldRefresh();
        }
        return false;
    }

    private void showDeletePopup(View arrow){
        if(deletePopup == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_memu_delete_album,null);
            popupView.findViewById(R.id.popup_delete).setOnClickListener(onDeleteClickListener);
            deletePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable and outside-touchable, together with a background drawable, let a tap outside
        // the popup dismiss it.
        deletePopup.setFocusable(true);
        deletePopup.setOutsideTouchable(true);
        deletePopup.setBackgroundDrawable(new BitmapDrawable());
        // With a 200x300 anchor, the offsets are x 100 and y -300, so the popup starts at the
        // horizontal middle of the item, at its top edge rather than below it.
        int xOffset = arrow.getWidth() / 2;
        int yOffset = -arrow.getHeight();
        deletePopup.showAsDropDown(arrow, xOffset, yOffset);
    }
}
