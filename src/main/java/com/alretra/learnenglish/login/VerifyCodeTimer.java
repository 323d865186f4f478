/*
 * Counts down on a TextView, disabling it and showing the remaining seconds on each tick. When
 * time runs out, it restores the prompt text and makes the view clickable again.
 */
package com.alretra.learnenglish.login;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码获取的CountDownTimer
 */

public class VerifyCodeTimer extends CountDownTimer {

    private TextView countdownView;

    public VerifyCodeTimer(long millisInFuture, long countDownInterval, TextView countdownView) {
        super(millisInFuture, countDownInterval);
        this.countdownView = countdownView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //阻止点击和变灰，防止重复发送验证码
        countdownView.setClickable(false);
        countdownView.setEnabled(false);
        // Integer division truncates, e.g. 59500 ms left shows "59s".
        countdownView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        countdownView.setText("获取验证码");
        //恢复点击状态
        countdownView.setClickable(true);
        countdownView.setEnabled(true);
    }
}
