/*
 * Turns a TextView into a countdown button. The view is first configured through the chained
 * setters for duration and colors, then start() disables it, ticks once a second and restores its
 * text, color and clickability at the end.
 */
package com.calrivel.yuanbao.utils;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * 验证码按钮倒计时：倒计时中不可点击，显示剩余秒数，结束后恢复原文字
 */
public class CountDownUtil {

    private TextView view;
    private long millis;
    /**
     * Both colors stay 0 unless setCountDownColor is called before start.
     */
    private int color;
    private int countDownColor;

    public CountDownUtil(TextView view) {
        this.view = view;
    }

    public CountDownUtil setCountDownMillis(long millis) {
        this.millis = millis;
        return this;
    }

    /**
     * @param colorRes  结束后（可点击时）的文字颜色
     * @param colorRes2 倒计时中的文字颜色
     */
    public CountDownUtil setCountDownColor(int colorRes, int colorRes2) {
        this.color = ContextCompat.getColor(view.getContext(), colorRes);
        this.countDownColor = ContextCompat.getColor(view.getContext(), colorRes2);
        return this;
    }

    public void start() {
        // The text is captured before any tick overwrites it, so onFinish can put back whatever
        // the button showed at start.
        final CharSequence text = view.getText();
        view.setEnabled(false);
        view.setTextColor(countDownColor);
        new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds the remaining time up to whole seconds: 119400 ms shows 120s
                // and 400 ms shows 1s, so 0s is never displayed.
                view.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                view.setText(text);
                view.setTextColor(color);
                view.setEnabled(true);
            }
        }.start();
    }
}
