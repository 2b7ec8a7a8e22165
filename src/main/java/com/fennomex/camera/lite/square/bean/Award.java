/*
 * Holds one award, built from server JSON or rebuilt from a Parcel. Apart from the required id and
 * tn, fields missing from the JSON read as empty strings.
 */
package com.fennomex.camera.lite.square.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Award implements Parcelable {

    public long id;

    public String name;

    public String desc;

    public String thumbnailUrl;

    public String highDensityUrl;

    public String txt;

    /**
     * getLong and getString throw JSONException when id or tn is missing, so the caller never gets
     * a partly filled Award.
     */
    public Award(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getLong("id");
        this.name = jsonObject.optString("nm");
        this.desc = jsonObject.optString("de");
        this.thumbnailUrl = jsonObject.getString("tn");
        this.highDensityUrl = jsonObject.optString("hd");
        this.txt = jsonObject.optString("txt");
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so the two must always change
     * together.
     */
    public Award(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.desc = in.readString();
        this.thumbnailUrl = in.readString();
        this.highDensityUrl = in.readString();
        this.txt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.highDensityUrl);
        dest.writeString(this.txt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Award> CREATOR = new Creator<Award>() {

        @Override
        public Award createFromParcel(Parcel in) {
            return new Award(in);
        }

        @Override
        public Award[] newArray(int size) {
            return new Award[size];
        }
    };

    @Override
    public String toString() {
        return super.toString();
    }
}
