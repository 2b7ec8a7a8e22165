/*
 * Holds one posted work with its author, mission, like count and the head pictures of people who
 * liked it. It is filled from server JSON (full or base fields only), from a constructor that
 * takes a local row id and keeps author, mission and likers as JSON strings, or from a Parcel.
 * parseArtifactAuthor, parseArtifactMission and parseLikePeoples turn those strings into objects
 * when called. The LikeInfo methods update likeTimes, iLike and the likePeoples list in place.
 */
package com.fennomex.camera.lite.square.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.fennomex.camera.lite.ugc.bean.LikeInfo;
import com.fennomex.camera.lite.ugc.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Artifact implements Parcelable, LikeInfo {

    private static final boolean DEBUG = false;

    /**
     * Row id of a stored copy; it is boxed so that null can mark an item that has none.
     */
    private Long _id;

    public long id;

    public String name;

    public String desc;

    public String thumbnailUrl;

    public String highDensityUrl;

    public double whRatio;

    public long likeTimes;

    public String authorJson;

    public User author;

    public String missionJson;

    public Mission mission;

    public boolean iLike;

    public boolean mine;

    public int winRank;

    public long awardId;

    public String strategy;

    public String likePeoplesJson;

    /**
     * Starts empty rather than null, so the JSON constructor can append to it and addLikePeople
     * can call contains without a check. The Parcel constructor and parseLikePeoples replace it.
     */
    public List<String> likePeoples = new ArrayList<>();

    public Long sessionId;

    public int loadMorePageIndex;

    public Artifact() {
    }

    public Artifact(long artifactId) {
        this.id = artifactId;
    }

    /**
     * Takes author, mission and likers only as JSON strings; author and mission stay null and
     * likePeoples stays empty until the matching parse method runs.
     */
    public Artifact(Long id, long artifactId, String name,
                    String desc, String thumbnailUrl, String highDensityUrl,
                    double whRatio, long likeTimes, String authorJson,
                    String missionJson, boolean iLike, boolean mine,
                    int winRank, long awardId, String likePeoplesJson) {
        this._id = id;
        this.id = artifactId;
        this.name = name;
        this.desc = desc;
        this.thumbnailUrl = thumbnailUrl;
        this.highDensityUrl = highDensityUrl;
        this.whRatio = whRatio;
        this.likeTimes = likeTimes;
        this.authorJson = authorJson;
        this.missionJson = missionJson;
        this.iLike = iLike;
        this.mine = mine;
        this.winRank = winRank;
        this.awardId = awardId;
        this.likePeoplesJson = likePeoplesJson;
    }

    /**
     * id and tn are required and throw JSONException when absent. Other base keys fall back:
     * whRatio to -1 and likeTimes to 0. With justBaseInfo true, author, mission, name and the
     * liker list are never read.
     */
    public Artifact(JSONObject jsonObject, boolean justBaseInfo) throws JSONException {
        this.id = jsonObject.getLong("id");
        this.thumbnailUrl = jsonObject.getString("tn");
        this.highDensityUrl = jsonObject.optString("hd");
        this.whRatio = jsonObject.optDouble("ra", -1);
        this.likeTimes = jsonObject.optLong("ln", 0);
        // Any nonzero value counts as liked, so an il of 2 reads as true.
        this.iLike = jsonObject.optInt("il", 0) != 0;
        this.strategy = jsonObject.optString("strategy", "");

        if (!justBaseInfo) {
            this.winRank = jsonObject.optInt("wr", 0);
            this.awardId = jsonObject.optLong("wa", 0);
            this.name = jsonObject.optString("nm");
            this.desc = jsonObject.optString("de");
            this.mine = jsonObject.optInt("mine", 0) != 0;

            // In the full form, aut and act are required; if either is missing, the exception
            // leaves the constructor and no object is created.
            final JSONObject authorObject = jsonObject.getJSONObject("aut");
            authorJson = authorObject.toString();
            this.author = new User(authorObject);

            final JSONObject missionObject = jsonObject.getJSONObject("act");
            this.mission = new Mission();
            this.mission.id = missionObject.getLong("id");
            this.mission.name = missionObject.getString("nm");
            this.mission.state = missionObject.optInt("st", 0);
            // Only exactly 1 sets joinAfterEnd, so 2 reads as false, unlike the nonzero rule used
            // for il and mine.
            this.mission.joinAfterEnd = 1 == missionObject.optInt("jae", 0);
            missionJson = missionObject.toString();

            // l_hps is optional; when it is absent, likePeoples stays empty and likePeoplesJson
            // stays null.
            final JSONArray likeSnatchArray = jsonObject.optJSONArray("l_hps");
            if (null != likeSnatchArray) {
                for (int i = 0; i < likeSnatchArray.length(); i++) {
                    String headPic = likeSnatchArray.getString(i);
                    likePeoples.add(headPic);
                }

                likePeoplesJson = likeSnatchArray.toString();
            }
        }
    }

    /**
     * Reads only the fields a winner entry needs. id, tn and aut are required, and a missing wa or
     * wr gives 0.
     */
    public static Artifact parseForWinner(JSONObject jsonObject) throws JSONException {
        final Artifact obj = new Artifact();
        obj.id = jsonObject.getLong("id");
        obj.thumbnailUrl = jsonObject.getString("tn");
        obj.awardId = jsonObject.optLong("wa");
        obj.winRank = jsonObject.optInt("wr");

        JSONObject authorObject = jsonObject.getJSONObject("aut");
        obj.author = new User(authorObject);
        return obj;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, so adding or moving a field
     * needs the same change on both sides.
     */
    public Artifact(Parcel in) {
        // readValue pairs with writeValue so that a null _id survives the round trip.
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readLong();
        this.name = in.readString();
        this.desc = in.readString();
        this.thumbnailUrl = in.readString();
        this.highDensityUrl = in.readString();
        this.whRatio = in.readDouble();
        this.likeTimes = in.readLong();
        this.author = in.readParcelable(User.class.getClassLoader());
        this.mission = in.readParcelable(Mission.class.getClassLoader());
        this.iLike = in.readInt() != 0;
        this.mine = in.readInt() != 0;
        this.winRank = in.readInt();
        this.awardId = in.readLong();
        this.likePeoples = in.readArrayList(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // _id is null for an item that came from the network and was never stored.
        dest.writeValue(this._id);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.highDensityUrl);
        dest.writeDouble(this.whRatio);
        dest.writeLong(this.likeTimes);
        dest.writeParcelable(this.author, flags);
        dest.writeParcelable(this.mission, flags);
        dest.writeInt(this.iLike ? 1 : 0);
        dest.writeInt(this.mine ? 1 : 0);
        dest.writeInt(this.winRank);
        dest.writeLong(this.awardId);
        dest.writeList(this.likePeoples);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Artifact> CREATOR = new Creator<Artifact>() {

        @Override
        public Artifact createFromParcel(Parcel in) {
            return new Artifact(in);
        }

        @Override
        public Artifact[] newArray(int size) {
            return new Artifact[size];
        }
    };

    /**
     * Does nothing when authorJson is empty. Malformed JSON is swallowed and author keeps its
     * previous value.
     */
    public void parseArtifactAuthor() {
        if (!TextUtils.isEmpty(authorJson)) {
            try {
                JSONObject authorObject = new JSONObject(authorJson);
                this.author = new User(authorObject);
            } catch (JSONException ignore) {
            }
        }
    }

    public void parseArtifactMission() {
        if (!TextUtils.isEmpty(missionJson)) {
            try {
                JSONObject missionObject = new JSONObject(missionJson);
                // mission is replaced before id and nm are read, so if either is missing the field
                // holds a new Mission with only the values set before the failure.
                this.mission = new Mission();
                this.mission.id = missionObject.getLong("id");
                this.mission.name = missionObject.getString("nm");
                this.mission.state = missionObject.optInt("st", 0);
                this.mission.joinAfterEnd = 1 == missionObject.optInt("jae", 0);
            } catch (JSONException ignore) {
            }
        }
    }

    /**
     * An empty string leaves the old list untouched. The list is replaced before the loop, so an
     * error partway through leaves it holding only the entries read so far.
     */
    public void parseLikePeoples() {
        if (!TextUtils.isEmpty(likePeoplesJson)) {
            try {
                JSONArray likeSnatchArray = new JSONArray(likePeoplesJson);
                this.likePeoples = new ArrayList<>(likeSnatchArray.length());
                for (int i = 0; i < likeSnatchArray.length(); i++) {
                    String headPic = likeSnatchArray.optString(i);
                    this.likePeoples.add(headPic);
                }
            } catch (JSONException | OutOfMemoryError ignore) {
            }
        }
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long aLong) {
        _id = aLong;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getHighDensityUrl() {
        return highDensityUrl;
    }

    public void setHighDensityUrl(String highDensityUrl) {
        this.highDensityUrl = highDensityUrl;
    }

    public long getLikeTimes() {
        return likeTimes;
    }

    public void setLikeTimes(long likeTimes) {
        this.likeTimes = likeTimes;
    }

    public String getAuthorJson() {
        return authorJson;
    }

    public void setAuthorJson(String authorJson) {
        this.authorJson = authorJson;
    }

    public String getMissionJson() {
        return missionJson;
    }

    public void setMissionJson(String missionJson) {
        this.missionJson = missionJson;
    }

    /**
     * Shares likeTimes with getLikeTimes and setLikeTimes, so the LikeInfo view and the bean view
     * always agree.
     */
    @Override
    public long getLikeNum() {
        return likeTimes;
    }

    @Override
    public void addLikeNum(int i) {
        // i may be negative to undo a like. No lower bound is applied, so likeTimes can drop below
        // 0.
        likeTimes += i;
    }

    /**
     * Skips a picture that is already in the list. Otherwise postion must lie between 0 and the
     * list size, or ArrayList.add throws IndexOutOfBoundsException.
     */
    @Override
    public void addLikePeople(int postion, String headPic) {
        if (!likePeoples.contains(headPic)) {
            likePeoples.add(postion, headPic);
        }
    }

    @Override
    public void removeLikePeople(String pic) {
        // Removes only the first equal entry; a picture that is not in the list leaves it
        // unchanged.
        if (likePeoples != null) {
            likePeoples.remove(pic);
        }
    }

    @Override
    public boolean getILike() {
        return iLike;
    }

    @Override
    public void setILike(boolean iLike) {
        this.iLike = iLike;
    }

    public boolean getMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public int getWinRank() {
        return winRank;
    }

    public void setWinRank(int winRank) {
        this.winRank = winRank;
    }

    public long getAwardId() {
        return awardId;
    }

    public void setAwardId(long awardId) {
        this.awardId = awardId;
    }

    public String getLikePeoplesJson() {
        return likePeoplesJson;
    }

    public void setLikePeoplesJson(String likePeoplesJson) {
        this.likePeoplesJson = likePeoplesJson;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public double getWhRatio() {
        return whRatio;
    }

    public void setWhRatio(double whRatio) {
        this.whRatio = whRatio;
    }

    @Override
    public void setLikeNum(long likeNum) {
        likeTimes = likeNum;
    }

    /**
     * An empty input is ignored and keeps the current likers. Otherwise the contents are replaced
     * inside the same list object, so references already handed out see the change.
     */
    @Override
    public void setLikePeople(List<String> likePeople) {
        if (CollectionUtils.isEmpty(likePeople)) {
            return;
        }

        likePeoples.clear();
        likePeoples.addAll(likePeople);
    }

    @Override
    public List<String> getLikePeople() {
        return likePeoples;
    }
}
