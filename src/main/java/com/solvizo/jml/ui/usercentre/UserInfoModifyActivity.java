/*
 * Edits a single text value in a small form screen. The TITLE and NICKNAME extras set the header
 * and the starting text. The right-hand text button returns the current text under NICKNAME with
 * result code 3 and closes the screen, and the clear button empties the field.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.ui.common.BaseActivity;

public class UserInfoModifyActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText mEditText;
    public final static String NICKNAME = "NICKNAME";
    public final static String TITLE = "TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickmodity);

        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE);
        String nick = intent.getStringExtra(NICKNAME);
        View rightView = findViewById(R.id.right_text);
        rightView.setVisibility(View.VISIBLE);
        // The text-style right action replaces the default right view; only the text one gets a
        // click listener.
        findViewById(R.id.right).setVisibility(View.GONE);
        rightView.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.nickname);
        findViewById(R.id.clear).setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            ((TextView)findViewById(R.id.title)).setText(title);
        }
        if (!TextUtils.isEmpty(nick)) {
            mEditText.setText(nick);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_text:
            Intent intent = new Intent();
            intent.putExtra(NICKNAME, mEditText.getText().toString());
            // Result code 3 is what the caller must check to read the NICKNAME extra; the text is
            // returned even when it is empty.
            setResult(3, intent);
            finish();
            break;
        case R.id.clear:
            mEditText.setText("");
            break;

        default:
            break;
        }
    }
}
