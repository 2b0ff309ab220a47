/*
 * Parcelable category of picture books with a type id, name, total book count and optional book
 * list. writeToParcel and the nested Creator must agree field by field: typeId, name, bookCount,
 * then a 0/1 null flag, then the list size and each book.
 */
package com.telrilio.parent.module.extension.bean

import android.os.Parcel
import android.os.Parcelable

import com.telrilio.commonlib.bean.PicbookDetailBean

import java.util.ArrayList

data class PicbookCategoryBean(
    val typeId: Int,
    val name: String? = "",
    val bookCount: Int,
    val bookList: List<PicbookDetailBean>? = null) : Parcelable {

    /**
     * True only when there are more than three books; e.g. bookCount 4 gives true and 3 gives
     * false.
     */
    fun showLookMore() = bookCount > 3

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(typeId)
        parcel.writeString(name)
        parcel.writeInt(bookCount)
        // Flag 0 marks a null list, so the reader restores null rather than an empty list.
        if (bookList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bookList.size)
            bookList.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<PicbookCategoryBean> {
        override fun createFromParcel(parcel: Parcel): PicbookCategoryBean {
            val typeId = parcel.readInt()
            val name = parcel.readString()
            val bookCount = parcel.readInt()
            val bookList = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<PicbookDetailBean>(size).apply {
                    for (i in 0 until size) {
                        // Each book is unparcelled with this class's class loader.
                        add(parcel.readParcelable<PicbookDetailBean>(PicbookCategoryBean::class.java.classLoader))
                    }
                }
            }
            return PicbookCategoryBean(typeId, name, bookCount, bookList)
        }

        override fun newArray(size: Int): Array<PicbookCategoryBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        const val INST_TYPE = 1111

        @JvmField
        val CREATOR: Parcelable.Creator<PicbookCategoryBean> = Creator()
    }

}
