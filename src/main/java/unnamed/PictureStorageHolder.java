/*
 * Card holder for the storage summary. It shows the repeated, resolution and other sizes as text
 * and draws a pie of their shares of totalSize. The resolution and repeated slices appear only
 * when their angle is non-zero, and a third slice takes whatever remains of 360 degrees.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvatra.promotion.R;
import com.velvatra.promotion.widget.PieProgressView;

import java.util.ArrayList;
import java.util.List;

public class PictureStorageHolder extends BaseViewHolder {

    private PieProgressView pieView;
    private TextView resolutionText;
    private TextView otherText;
    private TextView repetitionText;

    public PictureStorageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        pieView = itemView.findViewById(R.id.picture_pie_view);
        resolutionText = itemView.findViewById(R.id.tv_resolution_picture_size);
        repetitionText = itemView.findViewById(R.id.tv_repetition_picture_size);
        otherText = itemView.findViewById(R.id.tv_other_picture_size);
    }

    @Override
    public void bind(AnalysisItem bean) {
        // Any other item type leaves the views as they were.
        if(bean instanceof SummaryItem){
            SummaryItem summaryItem = (SummaryItem)bean;
            repetitionText.setText(AppUtils.formatFileSize(summaryItem.repeatedSize));
            resolutionText.setText(AppUtils.formatFileSize(summaryItem.resolutionSize));
            otherText.setText(AppUtils.formatFileSize(summaryItem.otherSize));

            List<PieProgressView.PieItem> list = buildPieSlices(summaryItem);
            pieView.setSize(list);
            pieView.setStrokeWidth(AppUtils.dpToPx(itemView.getContext(), 25.0F));
        }
    }

    @NonNull
    private List<PieProgressView.PieItem> buildPieSlices(SummaryItem summaryItem) {
        List<PieProgressView.PieItem> list = new ArrayList<>();

        PieProgressView.PieItem ap1 = new PieProgressView.PieItem();
        ap1.color = itemView.getContext().getResources().getColor(R.color.i_a_bg_red);
        int angle1 = percentOf(summaryItem.resolutionSize, summaryItem.totalSize);
        if(angle1 != 0) {
            ap1.angle = angle1;
            list.add(ap1);
        }

        int angle2 = percentOf(summaryItem.repeatedSize, summaryItem.totalSize);
        if(angle2 != 0) {
            PieProgressView.PieItem ap2 = new PieProgressView.PieItem();
            ap2.color = itemView.getContext().getResources().getColor(R.color.i_a_bg_blue_light);
            ap2.angle = angle2;
            list.add(ap2);
        }

        // With a zero total, no slices are produced at all, because percentOf also returns 0 for
        // the first two.
        if(summaryItem.totalSize != 0) {
            PieProgressView.PieItem ap3 = new PieProgressView.PieItem();
            ap3.color = itemView.getContext().getResources().getColor(R.color.i_a_bg_blue);
            // Remainder slice; for example, angles of 90 and 45 leave 225.
            ap3.angle = 360 - angle1 - angle2;
            list.add(ap3);
        }
        return list;
    }

    private int percentOf(long part, long total){
        if(total == 0) return 0;
        // Integer division happens before Math.round, so the angle is floored: a part of 1 with a
        // total of 7 gives 360/7 = 51. A non-zero part that floors to 0 is raised to 1 degree.
        long a = Math.round((360L * part) / total);
        return (int)(a != 0 ? a : (part != 0) ? 1 : 0);
    }
}
