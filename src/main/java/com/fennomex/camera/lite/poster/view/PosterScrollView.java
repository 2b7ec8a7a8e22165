/*
 * Shows a horizontal RecyclerView of poster thumbnails plus close and save buttons, and reports
 * the chosen poster. Tapping a thumbnail goes through PosterAdapter.selectItem; selectNext and
 * selectPrevious cycle among list positions 1 to size-1 and then scroll to and highlight the
 * result after a short delay. Both paths store selectedPoster and notify OnPosterSelectedListener.
 * Picking an empty poster is routed through onBackPressed, which hides the panel when the
 * BackInterceptor agrees. setData must run before any selection, because it creates the adapter
 * those paths use.
 */
package com.fennomex.camera.lite.poster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.poster.model.EmptyPosterModel;
import com.fennomex.camera.lite.poster.model.PosterModel;
import com.fennomex.camera.lite.utils.ClickFilter;
import com.fennomex.camera.lite.widget.CustomLayoutManager;

import brimeren.AnimationEndListener;
import brimeren.PanelListener;
import brimeren.Refreshable;

import java.util.List;

public class PosterScrollView extends FrameLayout {


    /**
     * Both fields are filled by ButterKnife.bind in initView through PosterScrollView_ViewBinding.
     */
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @BindView(R.id.edit_control_individual)
    RelativeLayout bottomActionContainer;

    private PosterAdapter adapter;
    private List<PosterModel> posters;

    /**
     * Consulted by onBackPressed; when it returns true the panel fades out.
     */
    private BackInterceptor backInterceptor = null;

    private OnPosterSelectedListener listener;

    /**
     * Starts as the empty-poster singleton, so it is never null before the first selection.
     */
    public PosterModel selectedPoster = EmptyPosterModel.getInstance();

    private CustomLayoutManager layoutManager = null;

    /**
     * Receives cancel and confirm from the close and save buttons.
     */
    private PanelListener level2Listener;

    public PosterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setEditViewLevel2Listener(PanelListener panelListener) {
        level2Listener = panelListener;
    }

    @OnClick(R.id.edit_individual_close)
    void onClose() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }
        if (level2Listener != null) {
            level2Listener.onCancel();
        }
    }

    @OnClick(R.id.edit_individual_save)
    void onSave() {
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        if (level2Listener != null)
            level2Listener.onConfirm();
    }

    public PosterModel getSelectedPosterType() {
        return selectedPoster;
    }

    public void selectNext() {
        PosterModel model = getNextPoster(this.selectedPoster);
        setSelectedPoster(model);
    }

    /**
     * The listener is told at once, but scrolling and highlighting wait 100 ms. For a non-empty
     * poster, adapter.selectItem then notifies the listener a second time.
     */
    private void setSelectedPoster(final PosterModel model) {
        this.selectedPoster = model;
        if (listener != null) {
            listener.onPosterSelected(model);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = indexOf(model);
                int offset = getScrollOffset(index);
                recyclerView.smoothScrollBy(offset, 0);
                adapter.selectItem(index);
            }
        }, 100);

    }

    /**
     * Targets a scroll position one thumbnail before the item and returns the delta from the
     * current offset, e.g. thumbnail 60 px, index 4, offset 100 gives 180 - 100 = 80.
     */
    private int getScrollOffset(int index) {
        int totalWidth = (int) (getResources().getDimensionPixelSize(R.dimen.poster_thumbnail_size) * (index - 1));
        int scroll = totalWidth - recyclerView.computeHorizontalScrollOffset();

        return scroll;
    }

    public void selectPrevious() {
        PosterModel model = getPreviousPoster(this.selectedPoster);
        setSelectedPoster(model);
    }

    /**
     * Matches by id and falls back to 0 when posters is null or no id matches.
     */
    private int indexOf(PosterModel model) {
        if (posters != null) {
            for (int i = 0; i < posters.size(); ++i) {
                PosterModel item = posters.get(i);
                if (item instanceof PosterModel) {
                    if (item.id == model.id) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The search starts at 1, so position 0 never matches. From position 1 it wraps to the last
     * entry, e.g. size 5 goes 1 to 4. An unknown poster yields the empty poster.
     */
    private PosterModel getPreviousPoster(PosterModel model) {
        int size = posters.size();
        for (int i = 1; i < size; ++i) {
            PosterModel m = posters.get(i);
            if (model.id == m.id) {
                if (i == 1) {
                    return posters.get(size - 1);
                } else {
                    return posters.get(i - 1);
                }
            }
        }
        return EmptyPosterModel.getInstance();
    }

    /**
     * Mirror of getPreviousPoster: the last position wraps to 1, and an unknown poster yields the
     * empty poster.
     */
    private PosterModel getNextPoster(PosterModel model) {
        int size = posters.size();
        for (int i = 1; i < size; ++i) {
            PosterModel m = posters.get(i);
            if (model.id == m.id) {
                if (i == size - 1) {
                    return posters.get(1);
                } else {
                    return posters.get(i + 1);
                }
            }
        }
        return EmptyPosterModel.getInstance();
    }

    /**
     * Does nothing unless visible. When the fade ends the view becomes GONE and non-clickable, and
     * only then is refreshable refreshed.
     */
    public void hideWithAnimation(final Refreshable refreshable) {
        if (this.getVisibility() != View.VISIBLE)
            return;

        Animation out = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_out);

        out.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                setClickable(false);
                if (refreshable != null)
                    refreshable.refresh();
            }
        });
        startAnimation(out);
    }

    /**
     * Returns false when throttled or when no interceptor claims the event; it returns true only
     * after starting the hide animation.
     */
    public boolean onBackPressed() {

        if (!ClickFilter.isClickAllowed()) {
            return false;
        }

        if (backInterceptor != null) {
            if (backInterceptor.intercept()) {
                hideWithAnimation(null);
                return true;
            }
        }

        return false;
    }


    private void initView() {

        // Inflates the layout into this view before binding, so the bound ids can be found.
        inflate(getContext(), R.layout.poster_list_view, this);
        ButterKnife.bind(this);

        setBackgroundColor(getContext().getResources().getColor(R.color.colorWindowBackground));
    }

    /**
     * The same listener is kept here for setSelectedPoster and also given to the adapter for taps.
     */
    public void setData(OnPosterSelectedListener listener) {
        this.listener = listener;

        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        adapter = new PosterAdapter(listener);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads its own posters list; the item count is 0 while that list is null.
     */
    class PosterAdapter extends RecyclerView.Adapter {
        private List<PosterModel> posters;
        private OnPosterSelectedListener listener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PosterViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public PosterAdapter(OnPosterSelectedListener listener) {
            this.listener = listener;
        }

        public PosterViewHolder createHolder(ViewGroup parent, int viewType) {
            return new PosterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_poster_showicon, parent, false));
        }

        public void bindHolder(PosterViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return posters == null ? 0 : posters.size();
        }

        /**
         * An empty poster is accepted only if onBackPressed returns true, and it leaves the
         * highlight unchanged. Any other poster becomes selected, is reported, gets the only
         * selected flag, and causes a rebind of all rows.
         */
        protected void selectItem(int position) {

            if (posters.get(position).isEmptyPoster()) {
                if (onBackPressed()) {
                    selectedPoster = posters.get(position);
                    if (listener != null) {
                        listener.onPosterSelected(posters.get(position));
                    }
                }
            } else {
                selectedPoster = posters.get(position);
                if (listener != null) {
                    listener.onPosterSelected(posters.get(position));
                }
                int i;

                for (i = 0; i < posters.size(); ++i) {
                    posters.get(i).setSelected(i == position);
                }

                notifyDataSetChanged();
            }
        }

        class PosterViewHolder extends RecyclerView.ViewHolder {
            ImageView posterView;
            View posterLayout;

            public PosterViewHolder(View itemView) {
                super(itemView);
                posterView = (ImageView) itemView.findViewById(R.id.poster_View);
                posterLayout = itemView.findViewById(R.id.poster_Layout);
            }

            void bind(int position) {

                PosterModel poster = posters.get(position);
                // The position is stored on the view so the shared click listener can read it
                // back.
                posterView.setTag(R.id.pip_list_item_iv, Integer.valueOf(position));
                posterLayout.setSelected(poster.isSelected());
                posterView.setOnClickListener(clickListener);
                // source 0: bundled assets, source 1: downloaded
                if (poster.fromSource == 0) {
                    if (poster.isEmptyPoster()) {
                        Glide.with(itemView.getContext()).load(R.drawable.thumbnail_poster_close).skipMemoryCache(false).into(posterView);
                    } else {
                        loadPreview(posterView, poster.preview);
                    }
                } else if (poster.fromSource == 1) {
                    Glide.with(itemView.getContext()).load(poster.preview).skipMemoryCache(false).into(posterView);
                }
            }

            private void loadPreview(ImageView imageView, String text) {
                String url = "file:///android_asset/" + text;
                Glide.with(itemView.getContext()).load(url).skipMemoryCache(false).into(imageView);
            }

            /**
             * Uses the tag written by bind, so the position stays correct after the holder is
             * rebound.
             */
            private View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.pip_list_item_iv);

                    selectItem(position);
                }
            };
        }
    }


    /**
     * Called with the poster picked by tap, by selectNext or by selectPrevious.
     */
    public interface OnPosterSelectedListener {
        void onPosterSelected(PosterModel posterModel);
    }

    /**
     * Returns true when back should close the poster panel.
     */
    public interface BackInterceptor {
        boolean intercept();
    }
}
