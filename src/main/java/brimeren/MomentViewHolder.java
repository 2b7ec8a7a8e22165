/*
 * Shows an Artifact in a MomentCardView built in code. bindData casts the item, bindArtifact binds
 * the card and gives it a position, and setSourceInfo forwards the source and container.
 */
package brimeren;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.views.MomentCardView;

public class MomentViewHolder extends FeedViewHolder {

    private MomentCardView momentView;

    @Override
    public void bindData(Object item) {
        // A non-Artifact item fails this cast.
        bindArtifact( (Artifact)item) ;
    }

    public static FeedViewHolder create(Context context, FeedActionHandler proxy) {
        return new MomentViewHolder(new MomentCardView(context), proxy);
    }

    private MomentViewHolder(@NonNull MomentCardView momentView, FeedActionHandler proxy) {
        super(momentView, proxy);
        this.momentView = momentView;
        // The handler goes to the card, since the base holder ignores it.
        this.momentView.setProxy(proxy);
    }

    public void bindArtifact(Artifact artifact) {
        super.bindData(artifact);
        this.momentView.bindArtifact(artifact);
        // Each enabled feature or promotion row above the content lowers the position by one;
        // position 4 with only one enabled gives 3.
        int itemPosition = this.position;
        if(FeedConfig.isFeatureEnabled()) {
            --itemPosition;
        }

        if(FeedConfig.isPromotionEnabled()) {
            --itemPosition;
        }

        this.momentView.setPosition(itemPosition);
    }

    @Override
    public void setSourceInfo(String fromSource, String container) {
        super.setSourceInfo(fromSource, container);
        this.momentView.setFromSource(fromSource);
        this.momentView.setContainer(container);
    }
}
