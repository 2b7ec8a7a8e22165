package com.fennomex.camera.lite.materialugc.bean;

import com.fennomex.camera.lite.ugc.bean.LikeInfo;
import com.fennomex.camera.lite.ugc.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brimeren.StickerMaterial;

/**
 * A material that a user uploaded (a sticker, cut-out background or status image), as the UGC
 * list "material/mine" and the home feed (items of dt 1) carry it. Its classes follow the store:
 * topicId is the top class (800000 backgrounds, 900000 stickers, 1000000 status, 1100000 face
 * swap), subTopicId the second class and categoryId the subject; resourceId is the store's
 * material id, which the store detail opens through {@link #getStickerMaterial()}.
 */
public class MaterialBean implements LikeInfo {

    public long materialId;

    public String traceId;

    public int topicId;

    public int subTopicId;

    public long categoryId;

    public String classifyName;

    /**
     * The store's sticker type (0, 1 or 2).
     */
    public int typeId;

    public long resourceId;

    public String title;

    public String desc;

    public User user;

    public String imageUrl;

    public String bannerUrl;

    /**
     * Width to height of the banner; 0 when unknown.
     */
    public float bannerRatio;

    /**
     * The file the store downloads.
     */
    public String origin;

    public int price;

    public int coinPrize;

    public String classicKeyword;

    public boolean isMine;

    public boolean iLike;

    public long likeTimes;

    public List<String> likePeoples = new ArrayList<>();

    public String strategy;

    public Long sessionId;

    public MaterialBean(long materialId) {
        this.materialId = materialId;
    }

    /**
     * "materialId" is required; a "user" object needs "id" and "nm".
     */
    public MaterialBean(JSONObject json) throws JSONException {
        this.materialId = json.getLong("materialId");
        this.traceId = json.optString("traceId");
        this.topicId = json.optInt("topicId");
        this.subTopicId = json.optInt("subTopicId");
        this.categoryId = json.optLong("categoryId");
        this.classifyName = json.optString("classifyName");
        this.typeId = json.optInt("typeId");
        this.resourceId = json.optLong("resourceId", materialId);
        this.title = json.optString("title");
        this.desc = json.optString("des");
        JSONObject userObject = json.optJSONObject("user");
        if (userObject != null) {
            this.user = new User(userObject);
        }
        this.imageUrl = json.optString("imageUrl");
        this.bannerUrl = json.optString("bannerUrl");
        this.bannerRatio = (float) json.optDouble("bannerRatio", 0);
        this.origin = json.optString("origin");
        this.price = json.optInt("price");
        this.coinPrize = json.optInt("coinPrize");
        this.classicKeyword = json.optString("classicKeyword");
        this.isMine = json.optInt("isMine", 0) != 0;
        this.iLike = json.optInt("iLike", 0) != 0;
        this.likeTimes = json.optLong("likeTimes", 0);
        JSONArray likeUsers = json.optJSONArray("likeUsers");
        for (int i = 0; likeUsers != null && i < likeUsers.length(); i++) {
            likePeoples.add(likeUsers.getString(i));
        }
        this.strategy = json.optString("strategy", "");
    }

    /**
     * The store's record of this material, for the store detail and the editors that apply it.
     */
    public StickerMaterial getStickerMaterial() {
        String author = user == null ? "" : user.name;
        return new StickerMaterial(String.valueOf(resourceId), topicId, title, desc, author, imageUrl,
                bannerUrl, origin, subTopicId, classifyName, typeId, price, 0, null, false, false, null);
    }

    @Override
    public long getId() {
        return materialId;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getSubTopicId() {
        return subTopicId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getTypeId() {
        return typeId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public User getUser() {
        return user;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public float getBannerRatio() {
        return bannerRatio;
    }

    public int getPrice() {
        return price;
    }

    public int getCoinPrize() {
        return coinPrize;
    }

    public String getClassicKeyword() {
        return classicKeyword;
    }

    public boolean isMine() {
        return isMine;
    }

    /**
     * The store detail's title: the material's second class.
     */
    public String getDetailTitle() {
        return classifyName;
    }

    /**
     * Whether the store detail opens as the owner's, with the delete entry.
     */
    public boolean getDetailExtras() {
        return isMine;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public String getStrategy() {
        return strategy;
    }

    @Override
    public boolean getILike() {
        return iLike;
    }

    @Override
    public void setILike(boolean like) {
        this.iLike = like;
    }

    @Override
    public List<String> getLikePeople() {
        return likePeoples;
    }

    @Override
    public void setLikePeople(List<String> likePeople) {
        if (likePeople == null || likePeople.isEmpty()) {
            return;
        }
        likePeoples.clear();
        likePeoples.addAll(likePeople);
    }

    @Override
    public long getLikeNum() {
        return likeTimes;
    }

    @Override
    public void setLikeNum(long likeNum) {
        this.likeTimes = likeNum;
    }

    @Override
    public void addLikePeople(int index, String people) {
        if (!likePeoples.contains(people)) {
            likePeoples.add(index, people);
        }
    }

    @Override
    public void removeLikePeople(String people) {
        likePeoples.remove(people);
    }

    @Override
    public void addLikeNum(int num) {
        likeTimes += num;
    }
}
