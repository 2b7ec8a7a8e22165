package com.fennomex.camera.lite.square.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mission (a square activity). Times are in seconds, as the server time "srvt" is. The materials,
 * awards and winning arts are kept both parsed and as their JSON text, which is what the
 * "mission" table stores; parseMissionMaterials, parseMissionAwards and parseMissionWinArts
 * rebuild the lists from the text after a database read.
 */
public class Mission implements Parcelable {

    private Long _id;

    public long id;

    public String name;

    public String desc;

    public long beginTime;

    public long endTime;

    /**
     * 1 while the mission runs, 0 once it has ended.
     */
    public int state;

    public int type;

    public String thumbnailUrl;

    public String highDensityUrl;

    public double whRatio;

    public String shareUrl;

    public String tutorialLink;

    public long joinNum;

    /**
     * True when moments may still be posted after the mission has ended.
     */
    public boolean joinAfterEnd;

    public long materialMainClass;

    public long materialSubClass;

    public long materialSpecialSubject;

    public String materialSSName;

    public String materialDesc;

    public String materialsJson;

    public List<Material> materials;

    public String awardTitle;

    public String awardDesc;

    public String awardsJson;

    public List<Award> awards;

    public String winArtsJson;

    public List<Artifact> winArts;

    public Mission() {
    }

    public Mission(Long _id, long id, String name, String desc, long beginTime, long endTime,
                   int state, int type, String thumbnailUrl, String highDensityUrl, double whRatio,
                   String shareUrl, String tutorialLink, long joinNum, boolean joinAfterEnd,
                   long materialMainClass, long materialSubClass, long materialSpecialSubject,
                   String materialSSName, String materialDesc, String materialsJson,
                   String awardTitle, String awardDesc, String awardsJson, String winArtsJson) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.state = state;
        this.type = type;
        this.thumbnailUrl = thumbnailUrl;
        this.highDensityUrl = highDensityUrl;
        this.whRatio = whRatio;
        this.shareUrl = shareUrl;
        this.tutorialLink = tutorialLink;
        this.joinNum = joinNum;
        this.joinAfterEnd = joinAfterEnd;
        this.materialMainClass = materialMainClass;
        this.materialSubClass = materialSubClass;
        this.materialSpecialSubject = materialSpecialSubject;
        this.materialSSName = materialSSName;
        this.materialDesc = materialDesc;
        this.materialsJson = materialsJson;
        this.awardTitle = awardTitle;
        this.awardDesc = awardDesc;
        this.awardsJson = awardsJson;
        this.winArtsJson = winArtsJson;
    }

    /**
     * "id" and "nm" are required. keepJson keeps the materials, awards and winners as JSON text
     * too, for the list that is saved to the database; a single mission is only shown.
     */
    public Mission(JSONObject json, boolean keepJson) throws JSONException {
        this.id = json.getLong("id");
        this.name = json.getString("nm");
        this.desc = json.optString("de");
        this.beginTime = json.optLong("bt", -1);
        this.endTime = json.optLong("et", -1);
        this.state = json.optInt("st", 0);
        this.type = json.optInt("tp", 0);
        this.thumbnailUrl = json.optString("tn");
        this.highDensityUrl = json.optString("hd");
        this.whRatio = json.optDouble("ra", -1);
        this.shareUrl = json.optString("sl");
        this.tutorialLink = json.optString("tl");
        this.joinNum = json.optLong("jn", 0);
        this.joinAfterEnd = 1 == json.optInt("jae", 0);
        this.materialMainClass = json.optLong("m_mc", 0);
        this.materialSubClass = json.optLong("m_sc", 0);
        this.materialSpecialSubject = json.optLong("m_ss", 0);
        this.materialSSName = json.optString("m_ssn");
        this.materialDesc = json.optString("m_de");
        this.awardTitle = json.optString("aw_t");
        this.awardDesc = json.optString("aw_de");

        JSONArray materialArray = json.optJSONArray("mats");
        JSONArray awardArray = json.optJSONArray("aws");
        JSONArray winArtArray = json.optJSONArray("w_arts");
        this.materials = parseMaterials(materialArray);
        this.awards = parseAwards(awardArray);
        this.winArts = parseWinArts(winArtArray);
        if (keepJson) {
            this.materialsJson = materialArray == null ? null : materialArray.toString();
            this.awardsJson = awardArray == null ? null : awardArray.toString();
            this.winArtsJson = winArtArray == null ? null : winArtArray.toString();
        }
    }

    public Mission(Parcel in) {
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readLong();
        this.name = in.readString();
        this.desc = in.readString();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.state = in.readInt();
        this.type = in.readInt();
        this.thumbnailUrl = in.readString();
        this.highDensityUrl = in.readString();
        this.whRatio = in.readDouble();
        this.shareUrl = in.readString();
        this.tutorialLink = in.readString();
        this.joinNum = in.readLong();
        this.joinAfterEnd = in.readInt() != 0;
        this.materialMainClass = in.readLong();
        this.materialSubClass = in.readLong();
        this.materialSpecialSubject = in.readLong();
        this.materialSSName = in.readString();
        this.materialDesc = in.readString();
        this.materials = in.createTypedArrayList(Material.CREATOR);
        this.awardTitle = in.readString();
        this.awardDesc = in.readString();
        this.awards = in.createTypedArrayList(Award.CREATOR);
        this.winArts = in.createTypedArrayList(Artifact.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this._id);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.state);
        dest.writeInt(this.type);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.highDensityUrl);
        dest.writeDouble(this.whRatio);
        dest.writeString(this.shareUrl);
        dest.writeString(this.tutorialLink);
        dest.writeLong(this.joinNum);
        dest.writeInt(this.joinAfterEnd ? 1 : 0);
        dest.writeLong(this.materialMainClass);
        dest.writeLong(this.materialSubClass);
        dest.writeLong(this.materialSpecialSubject);
        dest.writeString(this.materialSSName);
        dest.writeString(this.materialDesc);
        dest.writeTypedList(this.materials);
        dest.writeString(this.awardTitle);
        dest.writeString(this.awardDesc);
        dest.writeTypedList(this.awards);
        dest.writeTypedList(this.winArts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Mission> CREATOR = new Creator<Mission>() {

        @Override
        public Mission createFromParcel(Parcel in) {
            return new Mission(in);
        }

        @Override
        public Mission[] newArray(int size) {
            return new Mission[size];
        }
    };

    private static List<Material> parseMaterials(JSONArray array) throws JSONException {
        List<Material> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new Material(array.getJSONObject(i)));
        }
        return list;
    }

    private static List<Award> parseAwards(JSONArray array) throws JSONException {
        List<Award> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new Award(array.getJSONObject(i)));
        }
        return list;
    }

    private static List<Artifact> parseWinArts(JSONArray array) throws JSONException {
        List<Artifact> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(Artifact.parseForWinner(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Malformed stored text leaves the list as it was.
     */
    public void parseMissionMaterials() {
        if (!TextUtils.isEmpty(materialsJson)) {
            try {
                this.materials = parseMaterials(new JSONArray(materialsJson));
            } catch (JSONException ignore) {
            }
        }
    }

    public void parseMissionAwards() {
        if (!TextUtils.isEmpty(awardsJson)) {
            try {
                this.awards = parseAwards(new JSONArray(awardsJson));
            } catch (JSONException ignore) {
            }
        }
    }

    public void parseMissionWinArts() {
        if (!TextUtils.isEmpty(winArtsJson)) {
            try {
                this.winArts = parseWinArts(new JSONArray(winArtsJson));
            } catch (JSONException ignore) {
            }
        }
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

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

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public double getWhRatio() {
        return whRatio;
    }

    public void setWhRatio(double whRatio) {
        this.whRatio = whRatio;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTutorialLink() {
        return tutorialLink;
    }

    public void setTutorialLink(String tutorialLink) {
        this.tutorialLink = tutorialLink;
    }

    public long getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(long joinNum) {
        this.joinNum = joinNum;
    }

    public boolean getJoinAfterEnd() {
        return joinAfterEnd;
    }

    public void setJoinAfterEnd(boolean joinAfterEnd) {
        this.joinAfterEnd = joinAfterEnd;
    }

    public long getMaterialMainClass() {
        return materialMainClass;
    }

    public void setMaterialMainClass(long materialMainClass) {
        this.materialMainClass = materialMainClass;
    }

    public long getMaterialSubClass() {
        return materialSubClass;
    }

    public void setMaterialSubClass(long materialSubClass) {
        this.materialSubClass = materialSubClass;
    }

    public long getMaterialSpecialSubject() {
        return materialSpecialSubject;
    }

    public void setMaterialSpecialSubject(long materialSpecialSubject) {
        this.materialSpecialSubject = materialSpecialSubject;
    }

    public String getMaterialSSName() {
        return materialSSName;
    }

    public void setMaterialSSName(String materialSSName) {
        this.materialSSName = materialSSName;
    }

    public String getMaterialDesc() {
        return materialDesc;
    }

    public void setMaterialDesc(String materialDesc) {
        this.materialDesc = materialDesc;
    }

    public String getMaterialsJson() {
        return materialsJson;
    }

    public void setMaterialsJson(String materialsJson) {
        this.materialsJson = materialsJson;
    }

    public String getAwardTitle() {
        return awardTitle;
    }

    public void setAwardTitle(String awardTitle) {
        this.awardTitle = awardTitle;
    }

    public String getAwardDesc() {
        return awardDesc;
    }

    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }

    public String getAwardsJson() {
        return awardsJson;
    }

    public void setAwardsJson(String awardsJson) {
        this.awardsJson = awardsJson;
    }

    public String getWinArtsJson() {
        return winArtsJson;
    }

    public void setWinArtsJson(String winArtsJson) {
        this.winArtsJson = winArtsJson;
    }
}
