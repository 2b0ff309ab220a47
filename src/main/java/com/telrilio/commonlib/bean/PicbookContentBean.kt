/*
 * Holds one page of a picture book (its sentence id, image URL, sentence text, audio URL and
 * optional last evaluation result) and converts it to and from an Android Parcel. Fields are
 * written and read in one fixed order.
 */
package com.telrilio.commonlib.bean

import android.os.Parcel
import android.os.Parcelable

data class PicbookContentBean(
    val bookContentId: Int,//原句id
    var imageUrl: String?,//图片url
    val sentence: String?,//原句
    var audioUrl: String?,//音频url
    @Transient var lastEvaluationResult: PicbookFollowResultBean? = null//上次评测结果
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bookContentId)
        parcel.writeString(imageUrl)
        parcel.writeString(sentence)
        parcel.writeString(audioUrl)
        // A 0/1 flag comes before the result so that a null value survives the round trip. The
        // reader must consume this int before it calls readParcelable.
        if (lastEvaluationResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeParcelable(lastEvaluationResult, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PicbookContentBean> {
        /**
         * Reads fields in the exact order writeToParcel wrote them. Changing the order on either
         * side shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel): PicbookContentBean {
            return PicbookContentBean(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readParcelable(PicbookFollowResultBean::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PicbookContentBean?> {
            return arrayOfNulls(size)
        }
    }
}
