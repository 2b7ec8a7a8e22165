/*
 * Holds a piece of custom text with its color, background flag and font id, and implements
 * Parcelable to carry it through a Parcel. writeToParcel and the Parcel constructor must handle
 * the four fields in the same order.
 */
package com.pribetix.camera.text.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class CustomTextInfo (val text: String, val color: Int, val hasBackground: Boolean, val fontId: Int) : Parcelable {

    fun copy(): CustomTextInfo {
        return CustomTextInfo(text, color, hasBackground, fontId)
    }

    override fun toString(): String {
        // Only the text appears, in brackets.
        return "[$text]"
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeInt(color)
        // The flag is stored as an int, 1 for true, and read back by comparing with 1.
        dest.writeInt(if (hasBackground) 1 else 0)
        dest.writeInt(fontId)
    }

    override fun equals(other: Any?): Boolean {
        if (other is CustomTextInfo) {
            // TextUtils.equals compares the text by content.
            if (TextUtils.equals(text, other.text) && color == other.color
                    && hasBackground == other.hasBackground && fontId == other.fontId) {
                return true
            }
        }
        return false
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomTextInfo> = object : Parcelable.Creator<CustomTextInfo> {
            override fun createFromParcel(source: Parcel): CustomTextInfo =
                CustomTextInfo(source)

            override fun newArray(size: Int): Array<CustomTextInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * readString()!! throws if the parcel held a null string.
     */
    constructor(source: Parcel) : this(source.readString()!!, source.readInt(), 1 == source.readInt(), source.readInt())
}
