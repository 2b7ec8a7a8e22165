/*
 * Holds one material entry with its usage count, built from server JSON or rebuilt from a Parcel
 * to pass between components.
 */
package com.fennomex.camera.lite.square.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Material implements Parcelable {

    private static final boolean DEBUG = false;

    public long id;

    public long usedTimes;

    public String desc;

    public String thumbnailUrl;

    public String highDensityUrl;

    public String txt;

    /**
     * id and tn are required and throw JSONException when missing. A missing ut gives 0, and the
     * text keys give empty strings.
     */
    public Material(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getLong("id");
        this.usedTimes = jsonObject.optLong("ut");
        this.desc = jsonObject.optString("de");
        this.thumbnailUrl = jsonObject.getString("tn");
        this.highDensityUrl = jsonObject.optString("hd");
        this.txt = jsonObject.optString("txt");
    }

    /**
     * Field order must match writeToParcel exactly, with usedTimes read as a long right after id.
     */
    public Material(Parcel in) {
        this.id = in.readLong();
        this.usedTimes = in.readLong();
        this.desc = in.readString();
        this.thumbnailUrl = in.readString();
        this.highDensityUrl = in.readString();
        this.txt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.usedTimes);
        dest.writeString(this.desc);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.highDensityUrl);
        dest.writeString(this.txt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Material> CREATOR = new Creator<Material>() {

        @Override
        public Material createFromParcel(Parcel in) {
            return new Material(in);
        }

        @Override
        public Material[] newArray(int size) {
            return new Material[size];
        }
    };

    @Override
    public String toString() {
        return super.toString();
    }

}
