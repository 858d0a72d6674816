/*
 * Gson fields named after the server's JSON keys; a badge passes between screens as one JSON
 * string in a Parcel, with its nested next-set badges included.
 */
package com.seldenor.model.api.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson

/** One trust badge as the server lists it; it travels in a Parcel as its JSON. */
class BadgeOrder : Parcelable {
    /**
     * Used to match KEY_TRUST_BADGE_SELECTED_TAB and moveTab ids to pages; Gson keeps the default
     * 0 when the JSON has no badgeid.
     */
    var badgeid = 0
    var badgename = ""
    var verifiedstatus = ""
    var promotiontxt: String? = null
    var content: String? = null
    var checkboxcontent: String? = null
    var errorconten: String? = null
    var popupcontent: String? = null
    var nextstepcontent: String? = null
    var nextsetpromotions: ArrayList<BadgeOrder>? = null
    var editdobflag = ""
    var certificateid = ""

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    /**
     * Named CREATOR so Android finds it as the class's static CREATOR field; it rebuilds the badge
     * from the same JSON that writeToParcel wrote.
     */
    companion object CREATOR : Parcelable.Creator<BadgeOrder> {
        override fun createFromParcel(source: Parcel): BadgeOrder = Gson().fromJson(source.readString(), BadgeOrder::class.java)

        override fun newArray(size: Int) = arrayOfNulls<BadgeOrder>(size)
    }
}
