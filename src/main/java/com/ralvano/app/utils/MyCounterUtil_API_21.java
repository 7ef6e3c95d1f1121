package com.ralvano.app.utils;

import android.os.CountDownTimer;

/**
 * A countdown that can be started again after it stops: init once with the total time, the tick
 * interval and the listener; start() begins a fresh countdown (ending any running one), stop()
 * ends it without onFinish.
 */
public class MyCounterUtil_API_21 {

    private long millisInFuture;
    private long countDownInterval;
    private CountTimeListener listener;
    private CountDownTimer timer;

    public void init(long millisInFuture, long countDownInterval, CountTimeListener listener) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.listener = listener;
    }

    public void start() {
        stop();
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface CountTimeListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
