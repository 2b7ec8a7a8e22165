/*
 * Feeds a RecyclerView with mode names, each row showing the name and an indicator. The selected
 * mode gets a visible indicator and bold text; the others get an invisible indicator and normal
 * text. highlightSelected chooses which pair of text colours is used. Clicks pass the bound
 * position to the listener set with setOnModeClickListener.
 */
package brimeren;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

import java.util.List;

public class ModeAdapter extends RecyclerView.Adapter {

    private List<Mode> modes;
    private OnModeClickListener listener;

    private boolean highlightSelected;

    private Context context;

    public ModeAdapter(@NonNull Context context) {
        this.context = context;
    }

    public void setOnModeClickListener(OnModeClickListener listener) {
        this.listener = listener;
    }

    public interface OnModeClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ModeViewHolder modeViewHolder = new ModeViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.camera_bottom_mode_item, parent, false));
        return modeViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ModeViewHolder) {
            ((ModeViewHolder) holder).bind(modes.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setModes, so nothing binds until a list is set.
        return modes == null ? 0 : modes.size();
    }

    public void setModes(List<Mode> modes) {
        // A full rebind, which is also how a changed selected flag on the entries reaches the
        // screen.
        this.modes = modes;
        notifyDataSetChanged();
    }

    /**
     * Changes no rows by itself: the new scheme appears only when rows are bound again, for
     * example after setModes.
     */
    public void setHighlightSelected(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }

    public class ModeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View indicatorView;
        private View containerView;
        private TextView nameView;
        /**
         * Position captured at bind time and handed to the listener on click.
         */
        private int position;

        ModeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_mode_name);
            indicatorView = itemView.findViewById(R.id.iv_circular);
            containerView = itemView.findViewById(R.id.ll_mode_layout);
            // Clicks are taken on the container view, not on the whole item view.
            containerView.setOnClickListener(this);
        }

        public void bind(Mode mode, int position) {
            this.position = position;
            nameView.setText(mode.name);
            // The highlight scheme uses credit_black_80 for the selected row and credit_black_40
            // for the others; the other scheme uses white and colorAccentLighter.
            if (ModeAdapter.this.highlightSelected) {
                if (mode.selected) {
                    indicatorView.setVisibility(View.VISIBLE);
                    nameView.setTextColor(nameView.getContext().getResources().getColor(cn.xprodev.cutcam.R.color.credit_black_80));
                    nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    // INVISIBLE keeps the indicator's space in the layout, so names do not shift
                    // when the selection moves.
                    indicatorView.setVisibility(View.INVISIBLE);
                    nameView.setTextColor(nameView.getContext().getResources().getColor(cn.xprodev.cutcam.R.color.credit_black_40));
                    nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            } else {
                if (mode.selected) {
                    indicatorView.setVisibility(View.VISIBLE);
                    nameView.setTextColor(nameView.getContext().getResources().getColor(org.ellalor.share.R.color.white));
                    nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    indicatorView.setVisibility(View.INVISIBLE);
                    nameView.setTextColor(nameView.getContext().getResources().getColor(cn.xprodev.cutcam.R.color.colorAccentLighter));
                    nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }

        @Override
        public void onClick(View view) {
            // listener must be set before a click, since it is not checked for null.
            listener.onItemClick(view, position);
        }
    }

    /**
     * A plain holder; selected decides the indicator and the font weight at bind time.
     */
    public static class Mode {
        public String name;
        public boolean selected;

        public Mode(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }
    }
}
