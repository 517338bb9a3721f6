package com.torsalix.mobileapp.data.local.models

import android.os.Parcel
import android.os.Parcelable

/**
 * An artist, handed to ProductFragment.newInstance as a Parcelable argument; it carries no data.
 */
class Artist() : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Nothing is written, so createFromParcel reads nothing; any new field must be written and
     * read in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<Artist> {
        override fun createFromParcel(source: Parcel): Artist = Artist()

        override fun newArray(size: Int): Array<Artist?> = arrayOfNulls(size)
    }
}
