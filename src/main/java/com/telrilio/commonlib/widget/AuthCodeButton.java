/*
 * A text view that works as a verification-code button. A click goes to the listener set with
 * setOnAuthClickListener. start() runs a 60-second countdown that disables the view and rewrites
 * its text each second, then re-enables it when the countdown finishes. The running flag lives on
 * the timer object, which start(), stop() and onDetachedFromWindow() reach through one shared
 * field.
 */
package com.telrilio.commonlib.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class AuthCodeButton extends AppCompatTextView {

    private OnClickListener onClickListener;
    private MyCountDownTimer countDownTimer;

    public AuthCodeButton(Context context) {
        super(context);
        init();
    }

    public AuthCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AuthCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // View.OnClickListener is named in full because the nested OnClickListener interface below
        // shadows it.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onclickAuthCode();
                }
            }
        });
    }

    /**
     * 开始倒计时
     */
    public void start() {
        stop();
        // The extra 10 ms keeps the first tick at 60. The first onTick arrives a few milliseconds
        // after start, and 59,997 / 1000 would otherwise show 59.
        countDownTimer = new MyCountDownTimer(60010, 1000);
        countDownTimer.start();
    }

    /**
     * 结束倒计时
     */
    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.isRunning = false;
        }
    }

    public boolean isRunning() {
        // This is false between start() and the first onTick, because only onTick sets the flag.
        return countDownTimer != null && countDownTimer.isRunning;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the timer from setting text on a view that has left the window.
        stop();
        super.onDetachedFromWindow();
    }

    public void setOnAuthClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onclickAuthCode();
    }

    private class MyCountDownTimer extends CountDownTimer {

        boolean isRunning;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isRunning = true;
            AuthCodeButton.this.setEnabled(false);
            millisUntilFinished = millisUntilFinished / 1000;
            AuthCodeButton.this.setText(millisUntilFinished + "秒后重新发送");
        }

        @Override
        public void onFinish() {
            AuthCodeButton.this.setEnabled(true);
            AuthCodeButton.this.setText("重新发送");
            isRunning = false;
        }
    }
}
