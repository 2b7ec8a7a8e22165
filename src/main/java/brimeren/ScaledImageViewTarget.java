/*
 * Glide target that shows a loaded bitmap and resizes its ImageView to a fixed height of 20dp,
 * with the width following the bitmap's aspect ratio.
 */
package brimeren;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import kotlin.jvm.internal.Intrinsics;

public final class ScaledImageViewTarget extends ImageViewTarget<Bitmap> {

    private final ImageView imageView;

    private int targetHeight;

    public ScaledImageViewTarget(ImageView imageView) {
        super(imageView);
        Intrinsics.checkParameterIsNotNull(imageView, "target");
        this.imageView = imageView;
        Context context = this.imageView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "target.context");
        // Converted once from dp to pixels through the application context, so the height depends
        // only on screen density.
        targetHeight = ScreenMetrics.dpToPx(context.getApplicationContext(), 20.0f);
    }

    @Override
    public void setResource(Bitmap resource) {
        showScaledBitmap(resource);
    }

    protected void showScaledBitmap(Bitmap resource) {
        Intrinsics.checkParameterIsNotNull(resource, "resource");
        ((ImageView) this.view).setImageBitmap(resource);
        int width = resource.getWidth();
        int height = resource.getHeight();
        int i = this.targetHeight;
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        layoutParams.height = i;
        // The width is the target height times the bitmap's width-to-height ratio, truncated. For
        // example, a 200×100 bitmap with a 40px target gives a width of 80px.
        layoutParams.width = (int) (i * (((float) width) / ((float) height)));
        this.imageView.setLayoutParams(layoutParams);
    }

}
