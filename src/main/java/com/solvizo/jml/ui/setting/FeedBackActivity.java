/*
 * Collects free-text feedback and sends it through DataService. The header's submit button checks
 * that the text box is not empty, then starts the FEEDBACK job and shows a progress dialog. The
 * background step reads the text box and sends its contents. The result step closes the dialog,
 * then either thanks the user and closes the screen or shows a failure toast.
 */
package com.solvizo.jml.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.SimpleProgressDialog;

public class FeedBackActivity extends BaseActivity {

    /**
     * Job key passed to async; the matching cases in onConnection and onProcessData handle the job
     * started with it.
     */
    private static final int FEEDBACK = 1000;
    private String currentPage = "feedback";

    private EditText mEditText;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.right_text:
                    // TextUtils.isEmpty refuses only empty text, so input made only of spaces
                    // passes this check.
                    if (TextUtils.isEmpty(mEditText.getText().toString())) {
                        Toast.makeText(FeedBackActivity.this, "意见不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog shown here is dismissed in onProcessData whatever
                        // the outcome.
                        async(FEEDBACK);
                        SimpleProgressDialog.show(FeedBackActivity.this);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.feedback));

        findViewById(R.id.right).setVisibility(View.GONE);
        TextView right = (TextView) findViewById(R.id.right_text);
        right.setText(getString(R.string.submit));
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(onClickListener);

        mEditText = (EditText) findViewById(R.id.feedback);
    }

    @Override
    public Object onConnection(int type, Object... params) throws Exception {
        Object result = null;
        switch (type) {
            case FEEDBACK:
                try {
                    // The text is read when the job runs, not when submit was clicked, so later
                    // edits made before the job runs are what gets sent.
                    result = DataService.getInstance(FeedBackActivity.this).feedback(mEditText.getText().toString());
                } catch (Exception e) {
                    result = e;
                    e.printStackTrace();
                }
                break;
            default:
                result = super.onConnection(type, params);
                break;
        }
        return result;
    }

    @Override
    public void onProcessData(int type, Object result, Object... params) {
        switch (type) {
            case FEEDBACK:
                SimpleProgressDialog.dismiss();
                boolean isException = Utils.handleException(FeedBackActivity.this, result);
                // When Utils.handleException returns false, the screen thanks the user and closes;
                // otherwise a retry toast is shown and the screen stays open.
                if (!isException) {
                    Toast.makeText(FeedBackActivity.this, "感谢您的宝贵意见", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedBackActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
