/*
 * Holds one evaluation result as plain public fields. originText and scores start as an empty
 * string and an empty list, so an unfilled result has no null text or list. Only the per-word
 * SingleResultModel is Parcelable, so it can be passed in a Bundle or Intent on its own.
 */
package com.telrilio.parent.module.exercise.sound.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed evaluation result: overall, pronunciation and fluency scores, the reference text and
 * one score per word.
 */
public class BaseResultModel {
    public double score;
    public String originText = "";
    public double pronounce;
    public double fluency;
    public List<SingleResultModel> scores = new ArrayList<>();

    public static class SingleResultModel implements Parcelable {
        public String text;
        public double score;

        public SingleResultModel(String text, double score) {
            this.text = text;
            this.score = score;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match createFromParcel: text first, then score.
            dest.writeString(text);
            dest.writeDouble(score);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        public static final Creator<SingleResultModel> CREATOR = new Creator<SingleResultModel>() {
            @Override
            public SingleResultModel createFromParcel(Parcel in) {
                return new SingleResultModel(in.readString(), in.readDouble());
            }

            @Override
            public SingleResultModel[] newArray(int size) {
                return new SingleResultModel[size];
            }
        };
    }
}
