/*
 * Holds an A–B segment of a track, in the same units as the duration, and tracks marking progress
 * from idle to A set to B set. Setting A moves the status to A and setting B moves it to B,
 * whatever the status was before. Each getter returns -1 until the status has reached its point.
 * The update methods change a point without touching the status. Out-of-range values are ignored
 * silently, keeping the previous value.
 */
package com.telrilio.parent.module.university.audio;

import android.util.Log;

public class CutABHelper {


    public static final int CUTSTATUE_IDLE = 0;
    public static final int CUTSTATUE_A = 1;
    public static final int CUTSTATUE_B = 2;


    private static final String TAG = CutABHelper.class.getSimpleName();



    int mDuration;
    int mCutA = -1;
    int mCutB = -1;
    int mCutStatus = CUTSTATUE_IDLE;


    public CutABHelper(int duration) {
        mDuration = duration;
        mCutA = -1;
        mCutB = -1;
    }

    public int getCutStatus() {
        return mCutStatus;
    }

    public void setCutA(int cutA) {
        mCutStatus = CUTSTATUE_IDLE;
        // Resetting and then incrementing always leaves the status at CUTSTATUE_A.
        mCutStatus ++;

        // A must lie in [0, duration). With duration 1000, a value of 1000 is rejected, yet the
        // status still advances, so getCutA returns the earlier value or -1.
        if (cutA >= 0 && cutA < mDuration) {
            mCutA = cutA;
        }
    }

    public long getCutA() {
        if(mCutStatus > CUTSTATUE_IDLE) {
            return mCutA;
        }
        return -1;
    }

    public void setCutB(int cutB) {
        mCutStatus = CUTSTATUE_A;
        mCutStatus ++;

        // B must lie in (0, duration]; nothing checks that B is after A.
        if (cutB > 0 && cutB <= mDuration) {
            mCutB = cutB;
        }
    }

    public long getCutB() {
        if(mCutStatus > CUTSTATUE_A) {
            return mCutB;
        }
        return -1;
    }

    public void clearCut() {
        mCutStatus = CUTSTATUE_IDLE;
        mCutA = -1;
        mCutB = -1;
    }


    public void updateCutA(int cutA) {
        if (cutA >= 0 && cutA < mDuration) {
            mCutA = cutA;
        }
    }

    public void updateCutB(int cutB) {
        if (cutB > 0 && cutB <= mDuration) {
            mCutB = cutB;
        }
    }

    public void setDuration(int duration) {
        Log.d(TAG, "setDuration = " + duration);
        mDuration = duration;
    }

}
