/*
 * Inflates the landing layout and sends all four buttons' clicks through one onClick switch, which
 * starts the matching screen. Only the login path also finishes this activity. Register and the
 * two third-party screens leave it on the back stack, so back returns here.
 */
package com.solvizo.jml.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvizo.jml.R;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.otherplat.WeiboLoginActivity;
import com.solvizo.jml.ui.otherplat.WxLoginActivity;
import com.solvizo.jml.ui.usercentre.LoginActivity;
import com.solvizo.jml.ui.usercentre.RegisterActivity;

/**
 * Signed-out landing screen: log in, register, or log in through WeChat or Weibo.
 */
public class LoginandRegActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers BaseActivity.onContentChanged, which wires the title-bar left
        // button if this layout has one.
        setContentView(R.layout.activity_loginandreg);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.wx_login).setOnClickListener(this);
        findViewById(R.id.weibo_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.login:
                startActivity(new Intent(this, LoginActivity.class));
                // LoginActivity's back button starts this screen again.
                finish();
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.wx_login:
                startActivity(new Intent(this, WxLoginActivity.class));
                break;
            case R.id.weibo_login:
                startActivity(new Intent(this, WeiboLoginActivity.class));
                break;
        }
    }
}
