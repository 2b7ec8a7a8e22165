/*
 * Turns at most the first four ImageFileInfo entries into ImageAnalysisBean objects. Entries whose
 * path no longer exists on disk are skipped, so the result can hold fewer than four.
 */
package unnamed;

import com.velvatra.promotion.model.ImageAnalysisBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ImageAnalysisMapper {
     public static ArrayList<ImageAnalysisBean> toImageBeans(List<ImageFileInfo> fileInfos) {
        if (fileInfos == null) {
            return new ArrayList<>();
        }
        ArrayList<ImageAnalysisBean> analysisBeans = new ArrayList<>(fileInfos.size());
        // With six entries where the second file is gone, entries 0 to 3 are checked and three
        // beans are returned.
        int max = 4;
        if (fileInfos.size() <= max) {
            max = fileInfos.size();
        }
        for (int i = 0; i < max; i++) {
            ImageFileInfo info = fileInfos.get(i);
            File imgFile = new File(info.path);
            if (imgFile.exists()) {
                ImageAnalysisBean bean = new ImageAnalysisBean();
                bean.setSize(info.size);
                bean.setPath(info.path);
                bean.setName(info.fileName);
                // modifiedTime is taken as milliseconds since the epoch, as Date expects.
                bean.setDate(new Date(info.modifiedTime));
                analysisBeans.add(bean);
            }
        }
        return analysisBeans;
    }
}
