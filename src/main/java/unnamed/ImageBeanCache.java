/*
 * Process-wide holder for one list of analysis beans, created lazily without locking. clear
 * empties the list it holds, which also empties that same list for any caller still referencing
 * it. It then drops the singleton, so the next getInstance starts empty.
 */
package unnamed;

import com.velvatra.promotion.model.ImageAnalysisBean;

import java.util.List;

/**
 * just for cache.
 */
public class ImageBeanCache {
    private List<ImageAnalysisBean> beans;
    private static ImageBeanCache instance;

    private ImageBeanCache() {}

    public static ImageBeanCache getInstance() {
        if(instance == null){
            instance = new ImageBeanCache();
        }

        return instance;
    }

    public void setBeans(List<ImageAnalysisBean> beans) {
        this.beans = beans;
    }

    public List<ImageAnalysisBean> getBeans() {
        return beans;
    }

    public void clear(){
        if(beans != null){
            beans.clear();
            beans = null;
        }
        instance = null;
    }
}
