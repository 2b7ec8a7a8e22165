/*
 * Holds one filter's description, made up of identity, display strings, group, type, a local
 * drawable id, online paths and shader code. It can be passed between Android components as a
 * Parcelable. Two filters are equal when their id and name match, and hashCode is built from the
 * same two fields. writeToParcel and the CREATOR's readFilter must walk fields in the same order,
 * because a Parcel is read back sequentially with no field names.
 */
package com.fennomex.camera.lite.model.filter.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class Filter implements Parcelable {

    private static final boolean DEBUG = false;
    public static final int SOURCE_LOCAL = 0;
    public static final int SOURCE_ONLINE = 1;

    public int id;
    public String name;
    public String shortcut;
    public String group;
    public int type;
    public int localDrawableId;
    public String onLineFilterPath;
    public String onLinePreviewPath;
    public String shaderCode;

    public int fromSource;

    public boolean isNewResource;

    @Override
    public String toString() {
        return "Filter{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", shortcut='" + shortcut + '\'' +
                ", group='" + group + '\'' +
                ", type=" + type +
                ", localDrawableId=" + localDrawableId +
                ", onLineFilterPath='" + onLineFilterPath + '\'' +
                ", onLinePreviewPath='" + onLinePreviewPath + '\'' +
                ", shaderCode='" + shaderCode + '\'' +
                ", fromSource=" + fromSource +
                ", isNewResource=" + isNewResource +
                '}';
    }

    public Filter(){}
    /**
     * Note that localDrawableId comes before type in the argument list, the reverse of the field
     * order.
     */
    public Filter(int id, String name, String shortcut,  int localDrawableId, int type, String group) {
        this.id = id;
        this.name = name;
        this.shortcut = shortcut;
        this.localDrawableId = localDrawableId;
        this.type = type;
        this.group = group;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Filter) {
            Filter t = (Filter) o;
            // Only id and name count, so filters differing in group, type or paths compare equal;
            // two null names are equal.
            boolean equals = (t.id == this.id)
                    && (t.name == null ? this.name == null : t.name.equals(this.name));
            return equals;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal filters share a hash; e.g. id 5 with a null
        // name gives 155.
        return 31 * id + (name == null ? 0 : name.hashCode());
    }

    /**
     * Zero because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Order is three ints, three strings, one int and two strings; changing it here without
     * changing readFilter scrambles every field read back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(localDrawableId);
        dest.writeString(name);
        dest.writeString(group);
        dest.writeString(shortcut);
        dest.writeInt(fromSource);
        dest.writeString(onLineFilterPath);
        dest.writeString(onLinePreviewPath);
    }

    public final static Creator<Filter> CREATOR = new Creator<Filter>() {

        public Filter createFromParcel(Parcel source) {
            Filter filter = readFilter(source);
            return filter;
        }

        public Filter[] newArray(int size) {
            return newFilterArray(size);
        }

        public Filter[] newFilterArray(int size) {
            return new Filter[size];
        }

        // Starts from the no-argument constructor and reads in exactly the order writeToParcel
        // wrote.
        public Filter readFilter(Parcel source) {
            Filter filter = new Filter();
            filter.id = source.readInt();
            filter.type = source.readInt();
            filter.localDrawableId = source.readInt();
            filter.name = source.readString();
            filter.group = source.readString();
            filter.shortcut = source.readString();
            filter.fromSource = source.readInt();
            filter.onLineFilterPath = source.readString();
            filter.onLinePreviewPath = source.readString();
            return filter;
        }
    };

}
