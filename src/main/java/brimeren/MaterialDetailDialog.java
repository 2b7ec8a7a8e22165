/*
 * Full-screen dialog that pages through a list of materials with a ViewPager and shows the current
 * material's description and usage count above or beside the pages. show() hands the same list to
 * the dialog and its adapter, selects the start page, sets the listener and then shows the dialog
 * through DialogHelper. Every page change calls showMaterial, which keeps currentIndex in step
 * with the visible page. The confirm button reports the id of the material at currentIndex to the
 * listener. Either button dismisses the dialog once ClickFilter lets the click through.
 */
package brimeren;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Material;
import com.fennomex.camera.lite.square.views.ViewPagerTransform;
import com.fennomex.camera.lite.utils.ClickFilter;

import java.text.DecimalFormat;
import java.util.List;

public class MaterialDetailDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private ViewPagerTransform viewPager;
    private MaterialPagerAdapter adapter;
    private TextView titleView;
    private TextView usedCountView;

    private View confirmButton;

    /**
     * Title used when the current material's own desc is empty; it stays null until setDefaultDesc
     * is called.
     */
    private String defaultDesc;

    private List<Material> materials;
    /**
     * Index of the material whose text is on screen. Only showMaterial changes it, and only for an
     * index inside the list with a non-null element; onClick reads it to pick the confirmed id.
     */
    private int currentIndex;
    private OnMaterialConfirmListener listener;

    /**
     * setMaterials must run before selectPage because selectPage checks the list size. A startAt
     * at or past the end is ignored, so the pager stays on page 0 and no text is bound.
     */
    public static MaterialDetailDialog show(Context context,
                                            List<Material> materials,
                                            int startAt,
                                            boolean confirmVisible,
                                            OnMaterialConfirmListener listener) {
        MaterialDetailDialog dialog = new MaterialDetailDialog(context);
        dialog.setMaterials(materials);
        dialog.setConfirmVisible(confirmVisible);
        dialog.selectPage(startAt);
        dialog.setListener(listener);
        DialogHelper.show(dialog);
        return dialog;
    }

    public void setDefaultDesc(String desc) {
        defaultDesc = desc;
        // Rebinds the current page so a material without its own desc shows the new default title
        // at once.
        selectPage(currentIndex);
    }

    private MaterialDetailDialog(Context context) {
        super(context, R.style.SquareMaterialDialog);
        // The layout has to be set before bindViews, because findViewById returns null without it.
        setContentView(R.layout.square_material_detail_dialog_layout);
        this.context = context;
        setupWindow();
        bindViews();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.square_moment_report_dialog_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Touches outside the dialog do not close it, but the back key still does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    private void bindViews() {
        findViewById(R.id.close_btn).setOnClickListener(this);
        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
        titleView = findViewById(R.id.material_title);
        usedCountView = findViewById(R.id.used_count);
        viewPager = findViewById(R.id.view_pager);
        // Puts a 10dp gap between neighbouring pages.
        viewPager.setPageMargin(ScreenMetrics.dpToPx(context, 10.0F));
        adapter = new MaterialPagerAdapter(context);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side alive, so nearby pages are not inflated again and
        // their images are not reloaded on each swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swiping updates the title, the count and currentIndex together.
                showMaterial(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void showMaterial(int index) {
        // With a null list or an index past the end, the old text and currentIndex stay as they
        // were.
        if (null == materials || materials.size() <= index) {
            return;
        }
        Material material = materials.get(index);
        if (null == material) {
            return;
        }
        currentIndex = index;
        String desc = !TextUtils.isEmpty(material.desc) ? material.desc : defaultDesc;
        titleView.setText(desc);
        if (material.usedTimes > 0) {
            // Groups thousands with the default locale's separator, e.g. 12345 becomes "12,345"
            // where that separator is a comma.
            String num = new DecimalFormat(",###").format(material.usedTimes);
            String str = context.getResources().getString(R.string.square_material_used_people_num, num);
            // Finds the formatted number inside the localized sentence, so that only the number
            // gets the colour.
            int highlightIndex = str.indexOf(num);
            int highlightLength = num.length();
            ForegroundColorSpan textColorSpan = new ForegroundColorSpan(0xFFFFC600);
            SpannableString sp = new SpannableString(str);
            // EXCLUSIVE_INCLUSIVE means text typed right after the number would also take the
            // colour, but text typed before it would not.
            sp.setSpan(textColorSpan, highlightIndex, highlightIndex + highlightLength,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            usedCountView.setText(sp);
            usedCountView.setVisibility(View.VISIBLE);
        } else {
            usedCountView.setVisibility(View.GONE);
        }
    }

    /**
     * A null list or a negative index falls back to showMaterial(0), which does nothing when the
     * list is null. An index past the end changes nothing. showMaterial is called directly because
     * the pager reports no page change when it is already at that index, as with index 0 on a
     * fresh pager.
     */
    private void selectPage(int index) {
        if (null == materials || index < 0) {
            showMaterial(0);
            return;
        }
        if (index < materials.size()) {
            viewPager.setCurrentItem(index);
            showMaterial(index);
        }
    }

    /**
     * The dialog and the adapter hold the same list, so page positions and material indexes match.
     */
    private void setMaterials(List<Material> materials) {
        this.materials = materials;
        adapter.setMaterials(materials);
    }

    /**
     * A click held back by ClickFilter returns before dismiss, so the dialog stays open.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
        } else if (view.getId() == R.id.confirm_btn) {
            if (!ClickFilter.isClickAllowed()) {
                return;
            }
            if (listener != null) {
                // -1 stays as the id when the list, the index or the element is missing. Only ids
                // above 0 reach the listener, so an id of 0 or less just dismisses the dialog.
                long materialId = -1;
                if (null != materials && materials.size() > currentIndex) {
                    Material material = materials.get(currentIndex);
                    if (material != null) {
                        materialId = material.id;
                    }
                }
                if (materialId > 0) {
                    listener.onMaterialConfirmed(materialId);
                }
            }
        }

        // Runs after either button passes the filter, whether or not a listener was notified.
        DialogHelper.dismiss(this);
    }

    private void setListener(OnMaterialConfirmListener listener) {
        this.listener = listener;
    }

    private void setConfirmVisible(boolean visible) {
        // GONE also removes the button's layout space.
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface OnMaterialConfirmListener {
        void onMaterialConfirmed(long materialId);
    }

    /**
     * Makes one page per list element, each showing that material's image.
     */
    private static class MaterialPagerAdapter extends PagerAdapter {
        private Context context;
        private List<Material> materials;

        MaterialPagerAdapter(Context context) {
            this.context = context;
        }

        public void setMaterials(List<Material> materials) {
            this.materials = materials;
            // Makes the pager read getCount again after the list is replaced.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return null == materials ? 0 : materials.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent; its size is set by the layout params in addView below.
            View view = inflater.inflate(R.layout.square_widget_gallery_view, null);
            ImageView imageView = view.findViewById(R.id.iv);
            Material material = materials.get(position);
            if (material != null) {
                String imageUrl;
                // Prefers the high-density image and falls back to the thumbnail. A null element
                // leaves the layout's default image.
                if (!TextUtils.isEmpty(material.highDensityUrl)) {
                    imageUrl = material.highDensityUrl;
                } else {
                    imageUrl = material.thumbnailUrl;
                }
                // The placeholder shows while loading and stays if the load fails; dontAnimate
                // skips the fade-in when the image arrives.
                Glide.with(context)
                        .load(imageUrl)
                        .placeholder(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                        .error(R.drawable.a_logo_app_placeholder_icon_cut_detail)
                        .dontAnimate()
                        .centerCrop()
                        .into(imageView);
            }
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }
}
