/*
 * Parcelable pair of a text string and an int dp_type. It is written as charStr then dp_type and
 * read back in the same order by the protected constructor that CREATOR calls.
 */
package com.telrilio.parent.module.exercise.sound.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SentenceRealTimeEntity implements Parcelable {
    public String charStr;
    public int dp_type;

    public SentenceRealTimeEntity() {
    }

    protected SentenceRealTimeEntity(Parcel in) {
        // Must mirror the order in writeToParcel: the string first, then the int.
        charStr = in.readString();
        dp_type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(charStr);
        dest.writeInt(dp_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SentenceRealTimeEntity> CREATOR = new Creator<SentenceRealTimeEntity>() {
        @Override
        public SentenceRealTimeEntity createFromParcel(Parcel in) {
            return new SentenceRealTimeEntity(in);
        }

        @Override
        public SentenceRealTimeEntity[] newArray(int size) {
            return new SentenceRealTimeEntity[size];
        }
    };
}
