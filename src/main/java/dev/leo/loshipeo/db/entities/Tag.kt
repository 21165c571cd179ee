/*
 * Room entity for the tags table that can also be passed between Android components as a
 * Parcelable, with Creator reading fields back in the order writeToParcel wrote them.
 */
package dev.leo.loshipeo.db.entities

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "tags")
data class Tag(
    @PrimaryKey
    var id: Int = 0,
    @SerializedName("lang_id")
    var langId: Int = 0,
    var name: String = "",
    var color: String="#FFD50000",
    var selected: Boolean = false
) : Parcelable
{
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(langId)
        parcel.writeString(name)
        parcel.writeString(color)
        // Parcel stores the Boolean as 1 or 0, and it is read back as true for any nonzero value.
        parcel.writeInt(if(selected) 1 else 0)
    }

    class Creator : Parcelable.Creator<Tag> {
        override fun createFromParcel(parcel: Parcel): Tag {

            // The two strings are asserted non-null, so a parcel holding null for name or color
            // throws here.
            return  Tag(parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Tag?> {
          return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field that Android looks up to unparcel a Tag.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Tag> = Creator()
    }
}
