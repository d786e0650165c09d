/*
 * Sets the title-bar text and shows the build's version name from BuildConfig after a short label.
 */
package com.solvizo.jml.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.solvizo.jml.BuildConfig;
import com.solvizo.jml.R;
import com.solvizo.jml.ui.common.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.title)).setText("关于我们");
        ((TextView) findViewById(R.id.version)).setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
