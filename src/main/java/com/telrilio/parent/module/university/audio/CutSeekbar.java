/*
 * A seek bar that overlays A and B marker bitmaps and lets the user drag them. Points are stored
 * as view pixels: cutPointA and cutPointB convert progress to pixels. When the finger lifts, the
 * dragged marker's pixels are converted back to progress and passed to OnCutCallback. Custom touch
 * handling applies only while pointA is positive; otherwise events go to the normal seek bar.
 * Bitmaps are decoded at construction and released by releaseCutAB.
 */
package com.telrilio.parent.module.university.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.telrilio.parent.R;

public class CutSeekbar extends AppCompatSeekBar {

    private static final String TAG = CutSeekbar.class.getSimpleName();

    /**
     * Pixel x positions in view coordinates; -1 means no point is set.
     */
    float pointA = -1;
    float pointB = -1;

    Bitmap cutA;
    Bitmap cutB;
    private Paint mPaint;
    private float mTouchDownX;
    private int mScaledTouchSlop;
    int thumbHeight;
    private boolean mIsDragA = false;
    private boolean mIsDragB = false;
    private OnCutCallback mCallback;

    public CutSeekbar(Context context) {
        super(context);
        init(context);
    }

    public CutSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CutSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        cutA = BitmapFactory.decodeResource(getResources(), R.drawable.icon_audio_cult_a);
        cutB = BitmapFactory.decodeResource(getResources(), R.drawable.icon_audio_cult_b);
        thumbHeight = getThumb().getIntrinsicHeight() / 2;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Smallest finger movement that counts as a drag rather than a tap.
        mScaledTouchSlop  = ViewConfiguration.get(context).getScaledTouchSlop();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pointA >= 0 && pointA < getWidth()) {
            Log.d(TAG, "pointA = " + pointA);
            // A's bitmap sits to the left of pointA and B's to the right of pointB. Both have
            // their bottom edge at the vertical center.
            canvas.drawBitmap(cutA, pointA - cutA.getWidth(), getHeight() / 2f - cutA.getHeight(), mPaint);
        }
        // B is drawn only when it lies at or after A.
        if (pointB > 0 && pointB >= pointA && pointB <= getWidth()) {
            Log.d(TAG, "pointB = " + pointB);
            canvas.drawBitmap(cutB, pointB, getHeight() / 2f - cutB.getHeight(), mPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 没有下点 通过父类处理
        if (pointA > 0) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    float moveX = event.getX();
                    // Moves within the touch slop of the down point are ignored. The track is
                    // taken as centered, spanning from (width - trackWidth)/2 to that plus
                    // trackWidth, with both ends excluded.
                    if (Math.abs(moveX - mTouchDownX) > mScaledTouchSlop) {
                        if (moveX > (getWidth() - getProgressDrawable().getBounds().width()) / 2f && moveX < (getWidth() - getProgressDrawable().getBounds().width()) / 2f + (getProgressDrawable().getBounds().width())) {

                            // A may not reach or pass B once B exists, and B must stay right of A.
                            if (mIsDragA) {
                                if (pointB > 0) {
                                    if (moveX < pointB) {
                                        pointA = moveX;
                                        invalidate();
                                    }
                                } else {
                                    pointA = moveX;
                                    invalidate();
                                }
                            } else if (mIsDragB) {
                                if (moveX > pointA) {
                                    pointB = moveX;
                                    invalidate();
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:

                    Log.d(TAG, "getProgressDrawable().getBounds().width() = " + getProgressDrawable().getBounds().width());
                    Log.d(TAG, "getWidth() = " + getWidth());
                    // The nearer point wins, with ties going to A. It is grabbed only within 40px
                    // of its bitmap's center, at pointA minus or pointB plus half the bitmap
                    // width. For example, with pointA 200 and a 30px bitmap the center is 185, so
                    // a touch at 210 (25 away) grabs A.
                    float downmoveX = Math.round(event.getX());
                    float df = Math.abs(downmoveX - pointA);
                    float dfb = Math.abs(downmoveX - pointB);
                    if(pointB > 0) {
                        if(df <= dfb) {
                            // 判断到A的距离
                            float hitRadius = Math.abs(downmoveX - (pointA - cutA.getWidth() / 2f));
                            if (hitRadius < 40) {
                                mIsDragA = true;
                                mTouchDownX = event.getX();
                            }
                        } else {
                            // 判断到B点的距离
                            float hitRadius = Math.abs(downmoveX - (pointB + cutB.getWidth() / 2f));
                            if (hitRadius < 40) {
                                mIsDragB = true;
                                mTouchDownX = event.getX();
                            }
                        }
                    }
                    else {
                        // 判断到A的距离
                        float hitRadius = Math.abs(downmoveX - (pointA - cutA.getWidth() / 2f));
                        if (hitRadius < 40) {
                            mIsDragA = true;
                            mTouchDownX = event.getX();
                        }
                    }
                    // The down event is consumed even if no marker was grabbed, so the seek bar
                    // does not see it; the matching up event then goes to super.
                    break;
                case MotionEvent.ACTION_UP:
                    // One callback per drag, with -1 for the point that did not move.
                    if (mIsDragA || mIsDragB) {
                        if (mIsDragA) {
                            if(mCallback != null)
                            mCallback.onUpdateCut(positionToProgress(pointA), -1);
                            Log.d(TAG, "onUpdateCut A = " + positionToProgress(pointA));
                        }
                        if (mIsDragB) {
                            if(mCallback != null)
                            mCallback.onUpdateCut(-1, positionToProgress(pointB));
                            Log.d(TAG, "onUpdateCut B = " + positionToProgress(pointB));
                        }
                        mIsDragA = false;
                        mIsDragB = false;
                        break;
                    } else {
                        return super.onTouchEvent(event);
                    }
            }
            // While A exists, moves, downs and any other actions are consumed here.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 坐标点转成进度,本方法不处理图片的中心点
     */
    private int positionToProgress(float position) {
        Rect bounds = getProgressDrawable().getBounds();
        // Subtracts the track's left inset, then scales by max over track width using integer
        // arithmetic. With width 500, track 400, max 1000 and position 250: (250 - 50) * 1000 /
        // 400 = 500.
        return (int) (position - (getWidth() - bounds.width()) / 2) * (getMax()) / bounds.width();
    }

    private float progressToPosition(int progress) {
        Rect bounds = getProgressDrawable().getBounds();
        if (getMax() == 0) {
            return 0;
        }
        // Inverse of positionToProgress: progress 500 gives 50 + 500 * 400 / 1000 = 250. A zero
        // max returns 0 rather than dividing by zero.
        return ((getWidth() - bounds.width()) / 2f) + progress * bounds.width() / getMax();
    }

    public void cutPointA(int progressA) {
        Log.d(TAG, "progressA = " + progressA);
        pointA = progressToPosition(progressA);
        Log.d(TAG, "pointA = " + pointA);
        invalidate();
    }

    public void cutPointB(int progressB) {
        Log.d(TAG, "progressB = " + progressB);
        pointB = progressToPosition(progressB);
        Log.d(TAG, "pointB = " + pointB);
        invalidate();
    }

    public void clearAB() {
        pointA = -1;
        pointB = -1;
        invalidate();
    }

    public void setCutCallback(OnCutCallback callback) {
        this.mCallback = callback;
    }

    /**
     * The bitmaps become null here, and onDraw draws any point still in range, so clearAB should
     * be called before this.
     */
    public void releaseCutAB() {
        cutA.recycle();
        cutA = null;
        cutB.recycle();
        cutB = null;
    }

    /**
     * Values are in seek bar progress units, with -1 for the point left unchanged.
     */
    public interface OnCutCallback {
        /**
         * 返回修改后的进度
         */
        void onUpdateCut(int progressA, int progressB);

    }

}
