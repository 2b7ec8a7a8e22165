/*
 * Base for the square list holders. The adapter writes the row into position before binding, and
 * each subclass takes the tracking source and page through setTrackingParams.
 */
package brimeren;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SquareViewHolder<T> extends RecyclerView.ViewHolder implements Recyclable {

    public int position;

    public SquareViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void setTrackingParams(String source, String page);
}
