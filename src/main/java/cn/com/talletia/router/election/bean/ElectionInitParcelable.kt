/*
 * Holds a type code, an id and a name that defaults to empty, passed between components as a
 * Parcelable.
 */
package cn.com.talletia.router.election.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * The Parcel fields are generated from the constructor properties.
 */
@Parcelize
open class ElectionInitParcelable(val type: Int, val id: String, val name: String = "") : Parcelable {

    override fun toString(): String {
        return "ElectionResultParcelable{" +
                "type=" + type +
                ", id='" + id + '\''.toString() +
                ", name=" + name + '\''.toString() +
                '}'.toString()
    }
}
