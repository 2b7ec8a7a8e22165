/*
 * Holds one moment card in a square list. create builds the card in code, the constructor hands it
 * the actions delegate, and the adapter later binds an artifact or refreshes only its like info.
 */
package brimeren;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.views.MomentCardView;

public class ArtifactViewHolder extends SquareViewHolder<Artifact> {

    public static SquareViewHolder create(Context context, ArtifactActions.ArtifactActionsDelegate actionsDelegate) {
        MomentCardView cardView = new MomentCardView(context);
        return new ArtifactViewHolder(cardView, actionsDelegate);
    }

    private MomentCardView cardView;
    private String fromSource;

    public ArtifactViewHolder(@NonNull MomentCardView itemView, ArtifactActions.ArtifactActionsDelegate delegate) {
        super(itemView);
        itemView.setProxy(delegate);
        cardView = itemView;
    }

    /**
     * Reads the position field the adapter sets just before this call, so the card receives its
     * current row.
     */
    public void bindArtifact(Artifact artifact) {
        cardView.bindArtifact(artifact);
        cardView.setPosition(position);
    }

    @Override
    public void setTrackingParams(String source, String page) {
        fromSource = source;
        if (itemView instanceof MomentCardView) {
            MomentCardView view = (MomentCardView) itemView;
            view.setFromSource(fromSource);
            view.setContainer(page);
        }
    }

    /**
     * Used for payload rebinds, so only like data changes and the rest of the card stays as bound.
     */
    public void refreshArtifact(Artifact artifact) {
        cardView.updateLikeInfo(artifact);
    }

    @Override
    public void onRecycled() {

    }
}
