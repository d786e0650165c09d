/*
 * A TextView that, when clicked, asks SMSSDK to send a verification code to the number from its
 * mobileListener. It then counts down once per second on a Handler and ignores clicks until the
 * count ends. The context has to be an Activity, because every constructor casts it.
 * setMobileListener must be called before the first click, and setCode sets the country code sent
 * with the number.
 */
package com.solvizo.jml.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.solvizo.jml.R;

public class CountdownTextView extends TextView {
    /**
     * The first countdown starts from 60; each finished countdown resets it to 120 for the next
     * one.
     */
    private int num = 60;
    private boolean isBegin = false;
    mobileListener listener;
    /**
     * Country code sent with the number until setCode replaces it.
     */
    private String mCode = "86";
    Activity mContext;

    public CountdownTextView(Context context) {
        super(context);
        mContext = (Activity) context;
        init();
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        init();
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (Activity) context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = (Activity) context;
        init();
    }

    private void init() {

        //点击后获取验证码并开始倒计时
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While a countdown runs, clicks do nothing.
                if (!isBegin) {
                    SMSSDK.getVerificationCode(mCode, listener.getMobile());
                    countDownHandler.sendEmptyMessage(0);
                    isBegin = true;
                }
            }
        });
    }

    /**
     * 倒计时处理，每秒更新一次显示，倒计时结束前不能再次点击
     */
    Handler countDownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:

                    // Each tick shows num, decrements it and reposts itself in 1000 ms. At 0 it
                    // shows the retry text and allows a new click, so a start from 60 shows 60
                    // down to 1 over about a minute.
                    if (num > 0) {
                        CountdownTextView.this.setText(num + "");
                        num--;
                        sendEmptyMessageDelayed(0, 1000);
                    } else {
                        CountdownTextView.this.setText(mContext.getString(R.string.reget));
                        num = 120;
                        isBegin = false;
                    }

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Removing pending ticks stops the self-reposting countdown once the view leaves the
        // window.
        countDownHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public void setCode (String code) {
        mCode = code;
    }

    public void setMobileListener(mobileListener l) {
        this.listener = l;
    }

    public interface mobileListener {
        String getMobile();

    }

}
