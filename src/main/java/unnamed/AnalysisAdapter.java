/*
 * Feeds a RecyclerView with analysis cards, choosing a holder from each item's type field: a
 * storage summary, a scanned-image group or a similar-image group. Items arrive through addItem,
 * and the list is sorted and fully refreshed only when it holds exactly three items. updateSummary
 * then copies sizes from the two image groups into the summary item so its holder can draw them.
 * Every holder receives the single click listener stored by setOnItemClickListener each time it is
 * bound.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.promotion.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalysisAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * These values match the type passed by each item constructor: SummaryItem uses 0,
     * ScanResultItem 1 and SimilarItem 2.
     */
    private static final int VIEW_TYPE_SIMILAR_IMAGE = 2;
    private static final int VIEW_TYPE_SCANNED_IMAGE = 1;
    private static final int VIEW_TYPE_STORAGE = 0;
    private ItemClickListener itemClickListener;
    private LayoutInflater inflater;
    private final List<AnalysisItem> items;

    public AnalysisAdapter(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<>(3);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both image groups inflate the same layout and differ only in holder class. Any type
        // other than 1 or 2 gets the storage layout.
        if(VIEW_TYPE_SIMILAR_IMAGE == viewType) {
            return new SimilarImageHolder(inflater
                    .inflate(R.layout.holder_common_image_analysis_view, parent, false));
        }
        if(VIEW_TYPE_SCANNED_IMAGE == viewType){
            return new LowResImageGroupHolder(inflater
                    .inflate(R.layout.holder_common_image_analysis_view, parent, false));
        }
        return new PictureStorageHolder(inflater
                .inflate(R.layout.holder_picture_storage_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The guard stops a position past the list from throwing. The listener is set again on
        // every bind, so recycled holders pick up a listener that was changed after they were
        // created.
        if (position < items.size()) {
            holder.setListener(itemClickListener);
            holder.bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to the storage type, which is also the default branch
        // of onCreateViewHolder.
        if (position < items.size()) {
            return items.get(position).type;
        }

        return VIEW_TYPE_STORAGE;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * An item already in the list (by equals) is not added again. With two items present, the new
     * one goes to the front; otherwise it goes to the end. For example, adding A, B, C gives [C,
     * A, B] before the TimeComparator sort. Sorting and notifyDataSetChanged run only when the
     * size is exactly three, so the first two additions send no change notification.
     */
    public synchronized void addItem(@NonNull AnalysisItem item) {
        if (items.indexOf(item) < 0) {
            if(items.size() == 2) {
                items.add(0, item);
            }else {
                items.add(item);
            }
        }

        if(items.size() == 3) {
            Collections.sort(items, new TimeComparator());
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null instead of throwing for an empty list or any index outside 0..size-1.
     */
    public AnalysisItem getItem(int position) {
        if (items == null || items.size() == 0 || position < 0
                || position >= items.size()
                || position >= items.size()) {
            return null;
        }

        return items.get(position);
    }

    public void updateSummary() {
        if(items == null){
            return;
        }

        // The loop reads positions 0 to 2, so the list must already hold three items.
        // resolutionSize takes the scanned item's selectedSize minus ignoredSize, and scannedSize
        // takes the similar item's totalSize minus keptSize. If a type appears twice, the later
        // one wins.
        SummaryItem summaryItem = null;
        long resolutionSize = 0;
        long scannedSize = 0;
        for(int i = 0; i < 3; i++) {
            AnalysisItem item = items.get(i);
            if (item != null){
                if(item.type == VIEW_TYPE_SCANNED_IMAGE) {
                    ScanResultItem scanResultItem = (ScanResultItem) item;
                    resolutionSize = scanResultItem.selectedSize - scanResultItem.ignoredSize;

                } else if(item.type == VIEW_TYPE_SIMILAR_IMAGE) {
                    SimilarItem similarItem = (SimilarItem) item;
                    scannedSize = similarItem.totalSize - similarItem.keptSize;
                }else if(item.type == VIEW_TYPE_STORAGE){
                    summaryItem = (SummaryItem) item;
                }
            }
        }

        if(summaryItem != null) {
            summaryItem.repeatedSize = scannedSize;
            summaryItem.resolutionSize = resolutionSize;

            // the total must cover at least both known parts
            long total = summaryItem.resolutionSize + summaryItem.repeatedSize;
            // totalSize is raised but never lowered. For example, resolution 3 MB plus repeated 2
            // MB against a stored total of 4 MB gives a total of 5 MB, while a stored total of 8
            // MB stays 8 MB.
            if(total > summaryItem.totalSize){
                summaryItem.totalSize = total;
            }

            // The refresh happens only when a summary item was found among the three.
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(ItemClickListener clickListener){
        this.itemClickListener = clickListener;
    }

    public interface ItemClickListener{
        void onItemClick(View v, int position);
    }
}
