/*
 * Parcelable holder for one scored unit of a sentence evaluation: a text string, int scores and
 * timings, one double fluency value and paired reference/score ints, which can be written to and
 * rebuilt from an Android Parcel. Serialization goes field by field through writeToParcel and the
 * protected Parcel constructor, which CREATOR calls. Both must visit the same seventeen fields in
 * the same order.
 */
package com.telrilio.parent.module.exercise.sound.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SentenceCode implements Parcelable {
    public String charStr;
    public int score;
    public int fakePron;
    public int start;
    public int end;
    public int dur;
    /**
     * The only double field. It is written with writeDouble and read with readDouble between the
     * dur and stressref ints, so changing its type means changing both sides.
     */
    public double fluency;
    public int stressref;
    public int stressscore;
    public int toneref; // 声调类型 参考值
    public int tonescore; // 声调类型 评测
    public int senseref;
    public int sensescore;
    public int liaisonref;
    public int liaisonscore;
    public int dpType;
    public int isPause;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in SentenceCode(Parcel). A field added, removed
        // or moved on only one side shifts every later read onto the wrong value.
        dest.writeString(this.charStr);
        dest.writeInt(this.score);
        dest.writeInt(this.fakePron);
        dest.writeInt(this.start);
        dest.writeInt(this.end);
        dest.writeInt(this.dur);
        dest.writeDouble(this.fluency);
        dest.writeInt(this.stressref);
        dest.writeInt(this.stressscore);
        dest.writeInt(this.toneref);
        dest.writeInt(this.tonescore);
        dest.writeInt(this.senseref);
        dest.writeInt(this.sensescore);
        dest.writeInt(this.liaisonref);
        dest.writeInt(this.liaisonscore);
        dest.writeInt(this.dpType);
        dest.writeInt(this.isPause);
    }

    public SentenceCode() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. A charStr written as
     * null comes back as null.
     */
    protected SentenceCode(Parcel in) {
        this.charStr = in.readString();
        this.score = in.readInt();
        this.fakePron = in.readInt();
        this.start = in.readInt();
        this.end = in.readInt();
        this.dur = in.readInt();
        this.fluency = in.readDouble();
        this.stressref = in.readInt();
        this.stressscore = in.readInt();
        this.toneref = in.readInt();
        this.tonescore = in.readInt();
        this.senseref = in.readInt();
        this.sensescore = in.readInt();
        this.liaisonref = in.readInt();
        this.liaisonscore = in.readInt();
        this.dpType = in.readInt();
        this.isPause = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<SentenceCode> CREATOR = new Creator<SentenceCode>() {
        @Override
        public SentenceCode createFromParcel(Parcel source) {
            return new SentenceCode(source);
        }

        @Override
        public SentenceCode[] newArray(int size) {
            return new SentenceCode[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field by name, for logging.
        return "SentenceCode{" +
                "charStr='" + charStr + '\'' +
                ", score=" + score +
                ", fakePron=" + fakePron +
                ", start=" + start +
                ", end=" + end +
                ", dur=" + dur +
                ", fluency=" + fluency +
                ", stressref=" + stressref +
                ", stressscore=" + stressscore +
                ", toneref=" + toneref +
                ", tonescore=" + tonescore +
                ", senseref=" + senseref +
                ", sensescore=" + sensescore +
                ", liaisonref=" + liaisonref +
                ", liaisonscore=" + liaisonscore +
                ", dpType=" + dpType +
                ", isPause=" + isPause +
                '}';
    }
}
