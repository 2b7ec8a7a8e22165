/*
 * Holds a user's id, name and head URL, built from JSON or a Parcel and written back to a Parcel.
 */
package com.fennomex.camera.lite.ugc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable {

    private static final boolean DEBUG = false;
    public String id;

    public String name;

    public String headUrl;

    public User() {

    }

    /**
     * The keys id and nm are required and throw JSONException if absent, while hp is optional and
     * becomes an empty string when missing.
     */
    public User(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getString("id");
        this.name = jsonObject.getString("nm");
        this.headUrl = jsonObject.optString("hp");
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so changing one order breaks
     * the other.
     */
    public User(Parcel in) {
        id = in.readString();

        name = in.readString();
        headUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(headUrl);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Parcelable requires this CREATOR field to rebuild users and arrays from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {

        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
