/*
 * Parcelable record of one analysed character string with an int reference flag and an int
 * pronunciation score, exposed through getters and setters. writeToParcel stores charText, ref and
 * score in that order, and the protected Parcel constructor reads them in the same order. CREATOR
 * wraps that constructor so Android can rebuild instances and arrays.
 */
package com.telrilio.parent.module.exercise.sound.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StressCode implements Parcelable {
    private String charText;  //输入分析字符
    private int ref;        //0:无重读,1:重读
    private int score;      //发音分

    public String getCharText() {
        return charText;
    }

    public void setCharText(String charText) {
        this.charText = charText;
    }

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order charText, ref, score must match StressCode(Parcel). Swapping ref and score on
        // one side would silently exchange their values.
        dest.writeString(this.charText);
        dest.writeInt(this.ref);
        dest.writeInt(this.score);
    }

    public StressCode() {
    }

    protected StressCode(Parcel in) {
        this.charText = in.readString();
        this.ref = in.readInt();
        this.score = in.readInt();
    }

    public static final Creator<StressCode> CREATOR = new Creator<StressCode>() {
        @Override
        public StressCode createFromParcel(Parcel source) {
            return new StressCode(source);
        }

        @Override
        public StressCode[] newArray(int size) {
            return new StressCode[size];
        }
    };

    @Override
    public String toString() {
        return "StressCode{" +
                "charText='" + charText + '\'' +
                ", ref=" + ref +
                ", score=" + score +
                '}';
    }
}
