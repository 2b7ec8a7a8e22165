/*
 * Writes store data into MaterialDatabase. Downloaded stickers become MaterialDbBean records, and
 * classify and topic lists are merged into the group table for one resource type. Each sync method
 * queries the stored groups for that type and copies the incoming list. It then matches every
 * incoming item by id against the stored groups and rewrites a stored row only when a compared
 * field differs. Matched items are removed from the copy, and the items left over are inserted as
 * new. saveClassify does the same for a single id. Stored groups missing from the incoming list
 * are never deleted.
 */
package brimeren;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class StoreRecordManager {
    public static final StoreRecordManager INSTANCE = new StoreRecordManager();

    private StoreRecordManager() {
    }

    /**
     * Copies a StickerMaterial field by field, with topicId and classifyId cast to long.
     * updateTime is set to the current time, so every save refreshes it.
     */
    private final MaterialDbBean buildRecord(boolean unLock, String filePath, StickerMaterial storeBean) {
        MaterialDbBean bean = new MaterialDbBean();
        bean.materialId = storeBean.getStickerId();
        bean.topicId = (long) storeBean.getTopicId();
        bean.title = storeBean.getTitle();
        bean.author = storeBean.getAuthor();
        bean.description = storeBean.getDescription();
        bean.bannerUrl = storeBean.getBanner();
        bean.previewUrl = storeBean.getPreview();
        bean.originUrl = storeBean.getOrigin();
        bean.classifyId = (long) storeBean.getClassifyId();
        bean.classifyName = storeBean.getClassifyName();
        bean.stickerType = storeBean.getStickerType();
        bean.filePath = filePath;
        bean.updateTime = System.currentTimeMillis();
        bean.isUnLock = unLock;
        return bean;
    }

    /**
     * Maps a StickerInfo differently: topicId takes the sticker's type, classifyId and
     * classifyName come from its topic, the thumbnail URL fills both previewUrl and originUrl, and
     * no bannerUrl is set.
     */
    private final MaterialDbBean buildRecord(boolean unLock, String filePath, StickerInfo storeBean) {
        MaterialDbBean bean = new MaterialDbBean();
        bean.materialId = storeBean.getStickerId();
        bean.topicId = (long) storeBean.getType();
        bean.title = storeBean.getTitle();
        bean.author = storeBean.getAuthor();
        bean.description = storeBean.getDescription();
        bean.previewUrl = storeBean.getThumbnailUrl();
        bean.originUrl = storeBean.getThumbnailUrl();
        // Maps the enum to a stored code: MUSCLE 1, TEXT 2, CUTOUT_FOREGROUND 3, and any other
        // value, null included, 0.
        bean.stickerType = storeBean.getStickerType() == StickerType.MUSCLE ? 1 :
                storeBean.getStickerType() == StickerType.TEXT ? 2 :
                        storeBean.getStickerType() == StickerType.CUTOUT_FOREGROUND ? 3 : 0;
        bean.filePath = filePath;
        bean.classifyId = (long) storeBean.getTopicId();
        bean.classifyName = storeBean.getTopicName();
        bean.updateTime = System.currentTimeMillis();
        bean.isUnLock = unLock;
        return bean;
    }

    public final void saveStore(Context context, String filePath, StickerMaterial storeBean) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        Intrinsics.checkParameterIsNotNull(storeBean, "storeBean");
        // Both overloads pass true, so every record saved through this class is marked unlocked.
        MaterialDatabase.saveMaterial(context, buildRecord(true, filePath, storeBean));
    }


    public final void saveStore(Context context, String filePath, StickerInfo storeBean) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        Intrinsics.checkParameterIsNotNull(storeBean, "storeBean");
        MaterialDatabase.saveMaterial(context, buildRecord(true, filePath, storeBean));
    }


    /**
     * The int id is compared with the stored long groupId, and rows with a null groupId never
     * match.
     */
    public static void saveClassify(Context context, int id, String name, int resourceType) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(name, "classifyName");
        long type = resourceType;
        boolean isExits = false;
        List<MaterialGroupDbBean> beanList = MaterialDatabase.queryGroups(context, type);
        for (MaterialGroupDbBean classify : beanList) {
            Long classifyId = classify.groupId;
            // Only the first row with a matching id is considered; the break below stops the scan
            // there.
            if (classifyId == null || classifyId.longValue() != id) {
                continue;
            }
            isExits = true;
            // areEqual accepts null on either side, so a null name equal to a stored null name
            // counts as unchanged and nothing is written.
            if (!Intrinsics.areEqual(classify.name, name)) {
                classify.name = name;
                classify.resourceType = type;
                classify.updateTime = System.currentTimeMillis();
                // saveGroup receives true for a row that already exists and false for a new one,
                // in every method of this class.
                MaterialDatabase.saveGroup(context, classify, true);
            }
            break;
        }
        if (!isExits) {
            MaterialGroupDbBean bean = new MaterialGroupDbBean();
            bean.groupId = (long) id;
            bean.name = name;
            bean.resourceType = type;
            bean.updateTime = System.currentTimeMillis();
            MaterialDatabase.saveGroup(context, bean, false);
        }
    }


    public static void syncTopics(Context context, int resourceType, ArrayList<StickerGroup> topicList) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(topicList, "topicList");
        // Returns before any query, so an empty list changes nothing in the database.
        if (topicList.isEmpty()) {
            return;
        }

        long type = resourceType;
        List<MaterialGroupDbBean> beanList = MaterialDatabase.queryGroups(context, type);
        //内存中的新数据
        ArrayList<StickerGroup> tempList = new ArrayList<>();
        // Items are removed from this copy, not from the caller's list, so topicList keeps all its
        // entries.
        tempList.addAll(topicList);

        Iterator<StickerGroup> topicIt = tempList.iterator();
        while (topicIt.hasNext()) {
            StickerGroup topic = topicIt.next();
            // Each incoming topic is checked against every stored group, and a stored row with a
            // null groupId is skipped.
            for (MaterialGroupDbBean bean : beanList) {
                Long topicId = bean.groupId;
                long newTopicId = topic.getTopicId();
                if (topicId == null || topicId.longValue() != newTopicId) {
                    continue;
                }
                // Name, author, icon and banner are compared; a difference in any one of them
                // rewrites all four along with the type and time.
                if (!Intrinsics.areEqual(bean.name, topic.getClassifyName())
                        || !Intrinsics.areEqual(bean.author, topic.getAuthor())
                        || !Intrinsics.areEqual(bean.iconUrl, topic.getIcon())
                        || !Intrinsics.areEqual(bean.bannerUrl, topic.getBanner())) {
                    //如果有修改，则更新一下数据库
                    bean.name = topic.getClassifyName();
                    bean.iconUrl = topic.getIcon();
                    bean.bannerUrl = topic.getBanner();
                    bean.author = topic.getAuthor();
                    bean.resourceType = type;
                    bean.updateTime = System.currentTimeMillis();
                    MaterialDatabase.saveGroup(context, bean, true);
                }
                //已经处理过的删除处理
                topicIt.remove();
                break;
            }
        }

        //剩下的全是新增加的
        for (StickerGroup topic : tempList) {
            // For example, with incoming ids 1, 2 and 3 and stored ids 1 and 4: row 1 is rewritten
            // only if changed, 2 and 3 are inserted, and 4 stays. Two incoming items with the same
            // unstored id are both passed to saveGroup as new.
            MaterialGroupDbBean bean = new MaterialGroupDbBean();
            bean.groupId = (long) topic.getTopicId();
            bean.name = topic.getClassifyName();
            bean.iconUrl = topic.getIcon();
            bean.bannerUrl = topic.getBanner();
            bean.author = topic.getAuthor();
            bean.resourceType = type;
            bean.updateTime = System.currentTimeMillis();
            MaterialDatabase.saveGroup(context, bean, false);
        }
    }

    /**
     * A null resourceType or list, or an empty list, returns quietly. Only the name is compared
     * and written; icon, banner and author are left untouched.
     */
    public static void syncResources(Context context, Integer resourceType, ArrayList<SolidCategoryInfo> topicList) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (resourceType == null || topicList == null || topicList.isEmpty()) {
            return;
        }

        List<MaterialGroupDbBean> beanList = MaterialDatabase.queryGroups(context, resourceType.intValue());
        ArrayList<SolidCategoryInfo> tempList = new ArrayList<>();
        tempList.addAll(topicList);

        Iterator<SolidCategoryInfo> topicIt = tempList.iterator();
        while (topicIt.hasNext()) {
            SolidCategoryInfo topic = topicIt.next();
            for (MaterialGroupDbBean bean : beanList) {
                Long topicId = bean.groupId;
                long newTopicId = topic.getId();
                if (topicId == null || topicId.longValue() != newTopicId) {
                    continue;
                }
                // A matching id with the same name leaves the row and its updateTime as they are.
                if (!Intrinsics.areEqual(bean.name, topic.getClassifyName())) {
                    bean.name = topic.getClassifyName();
                    bean.resourceType = (long) resourceType.intValue();
                    bean.updateTime = System.currentTimeMillis();
                    MaterialDatabase.saveGroup(context, bean, true);
                }
                topicIt.remove();
                break;
            }
        }

        //剩下的全是新增加的
        for (SolidCategoryInfo topic : tempList) {
            MaterialGroupDbBean bean = new MaterialGroupDbBean();
            bean.groupId = (long) topic.getId();
            bean.name = topic.getClassifyName();
            bean.resourceType = (long) resourceType.intValue();
            bean.updateTime = System.currentTimeMillis();
            MaterialDatabase.saveGroup(context, bean, false);
        }
    }


    /**
     * Works like syncTopics, except that ids come from getClassifyId.
     */
    public static void syncClassifyGroups(Context context, int resourceType, ArrayList<ClassifyGroup> topicList) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(topicList, "topicList");
        if (topicList.isEmpty()) {
            return;
        }

        long type = resourceType;
        List<MaterialGroupDbBean> beanList = MaterialDatabase.queryGroups(context, type);
        //内存中的新数据
        ArrayList<ClassifyGroup> tempList = new ArrayList<>();
        tempList.addAll(topicList);

        Iterator<ClassifyGroup> topicIt = tempList.iterator();
        while (topicIt.hasNext()) {
            ClassifyGroup topic = topicIt.next();
            for (MaterialGroupDbBean bean : beanList) {
                Long topicId = bean.groupId;
                // getClassifyId() is unboxed to int and then widened, so a null id throws
                // NullPointerException here.
                long newTopicId = topic.getClassifyId().intValue();
                if (topicId == null || topicId.longValue() != newTopicId) {
                    continue;
                }
                if (!Intrinsics.areEqual(bean.name, topic.getClassifyName())
                        || !Intrinsics.areEqual(bean.author, topic.getAuthor())
                        || !Intrinsics.areEqual(bean.iconUrl, topic.getIcon())
                        || !Intrinsics.areEqual(bean.bannerUrl, topic.getBanner())) {
                    //如果有修改，则更新一下数据库
                    bean.name = topic.getClassifyName();
                    bean.iconUrl = topic.getIcon();
                    bean.bannerUrl = topic.getBanner();
                    bean.author = topic.getAuthor();
                    bean.resourceType = type;
                    bean.updateTime = System.currentTimeMillis();
                    MaterialDatabase.saveGroup(context, bean, true);
                }
                //已经处理过的删除处理
                topicIt.remove();
                break;
            }
        }

        //剩下的全是新增加的
        for (ClassifyGroup topic : tempList) {
            MaterialGroupDbBean bean = new MaterialGroupDbBean();
            // The same unboxing happens here, so an unmatched group with a null id throws
            // NullPointerException at insert time.
            bean.groupId = (long) topic.getClassifyId().intValue();
            bean.name = topic.getClassifyName();
            bean.iconUrl = topic.getIcon();
            bean.bannerUrl = topic.getBanner();
            bean.author = topic.getAuthor();
            bean.resourceType = type;
            bean.updateTime = System.currentTimeMillis();
            MaterialDatabase.saveGroup(context, bean, false);
        }
    }
}
