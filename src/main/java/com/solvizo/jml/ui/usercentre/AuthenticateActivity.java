/*
 * Collects a qualification text and two groups of photos, then submits an expert application in a
 * chain of background steps. onClick checks the input, sets postIndex to 0 and starts UPLOAD_IMG.
 * onConnection uploads either the required group or the extra group, chosen by postIndex.
 * onProcessData stores the returned URLs and then starts either a second upload or the AUTH
 * request, which sends the text and both comma-joined URL lists. postIndex, mUrl and mMoreUrl are
 * shared across these callbacks, so the steps only make sense in that order.
 */
package com.solvizo.jml.ui.usercentre;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.publish.PublishFragment;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.SimpleProgressDialog;

import java.util.ArrayList;

public class AuthenticateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action codes handed to async and switched on in onConnection and onProcessData; any other
     * code falls through to the base class.
     */
    private static final int AUTH = 1000;
    private static final int UPLOAD_IMG = 1001;
    private EditText mEditText;
    private PublishFragment mPhotoView;
    /**
     * URLs returned by the upload of the required photo group, filled in onProcessData before AUTH
     * is sent.
     */
    private ArrayList<String> mUrl;
    private static final String PHOTO = "PHOTO";
    private static final String PHOTO_MORE = "PHOTO_MORE";
    /**
     * Chooses which photo group the next upload reads: 0 for the required group, 1 for the extra
     * group.
     */
    private int postIndex = 0;
    private PublishFragment mMorePhotoView;
    /**
     * URLs from the extra group's upload; it is set back to null whenever the first upload
     * succeeds, so a list from an earlier submit is never sent again.
     */
    private ArrayList<String> mMoreUrl;
    private View mExpView;
    private View mExpView2;
    private String currentPage = "Authenticate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.goto_certification));
        findViewById(R.id.right).setVisibility(View.GONE);
        mEditText = (EditText) findViewById(R.id.auto_qualification);
        mExpView = findViewById(R.id.exp_desc_cont);
        mExpView2 = findViewById(R.id.exp_des);
        // Focusing the qualification field hides both explanation views.
        mEditText.setOnFocusChangeListener(onFocusChangeListener);
        findViewById(R.id.auth_submit).setOnClickListener(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mMorePhotoView = PublishFragment.newInstance(1);
        mPhotoView = PublishFragment.newInstance(1);
        transaction.add(R.id.auth_publish, mPhotoView, PHOTO);
        transaction.add(R.id.auth_publish2, mMorePhotoView, PHOTO_MORE);
        transaction.commit();
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        switch (action) {
            case UPLOAD_IMG:
                try {
                    ArrayList<String> localPath;
                    if (postIndex == 0) {
                        localPath = mPhotoView.ImageFilePath;
                    } else {
                        localPath = mMorePhotoView.ImageFilePath;
                    }
                    return DataService.getInstance(this).uploadImageFile(localPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
            case AUTH:
                try {
                    // URL lists go out comma-joined. If no extra upload ran in this submit,
                    // mMoreUrl is null and is passed as null.
                    return DataService.getInstance(this).ApplyExpert(mEditText.getText().toString(),
                            arrayToString(mUrl), arrayToString(mMoreUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
            default:
                return super.onConnection(action, params);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        boolean isException;
        switch (action) {
            case UPLOAD_IMG:
                // A true result from Utils.handleException is treated as a failed upload.
                isException = Utils.handleException(this, data);
                if (!isException) {
                    boolean isAuth = false;
                    if (postIndex == 0) {// 第一次为必传信息
                        mUrl = (ArrayList<String>) data;
                        mMoreUrl = null;
                        // With no extra photos, AUTH follows the first upload directly. Example: 2
                        // required and 0 extra photos give one upload and then AUTH; 2 required
                        // and 3 extra give two uploads and then AUTH.
                        if (mMorePhotoView.ImageFilePath == null || mMorePhotoView.ImageFilePath.size() == 0) {// 无其他传图内容，直接申请达人
                            isAuth = true;
                        }
                    } else {// 第二次传过来
                        mMoreUrl = (ArrayList<String>) data;
                        isAuth = true;
                    }
                    if (isAuth) {
                        async(AUTH, new Object[] {});
                    } else {
                        // Switches onConnection to the extra group for the next UPLOAD_IMG.
                        postIndex = 1;
                        async(UPLOAD_IMG, new Object[] {});
                    }
                } else {
                    Toast.makeText(AuthenticateActivity.this, "提交审核失败", Toast.LENGTH_SHORT).show();
                    // A failed upload ends the chain here, so the dialog shown in onClick has to
                    // be closed on this path.
                    SimpleProgressDialog.dismiss();
                }
                break;
            case AUTH:// 申请达人结果
                isException = Utils.handleException(this, data);
                // The dialog is dismissed before the result is checked, so both outcomes close it.
                SimpleProgressDialog.dismiss();
                if (!isException) {
                    Toast.makeText(AuthenticateActivity.this, "提交审核成功", Toast.LENGTH_SHORT).show();
                    // Result code 1001 tells the caller that the application went through.
                    setResult(1001);
                    finish();
                } else {
                    Toast.makeText(AuthenticateActivity.this, "提交审核失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // The base handler runs after every action, including unknown ones.
        super.onProcessData(action, data, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_submit:
                String desc = mEditText.getText().toString();
                // The description and at least one required photo must be present; the extra group
                // is optional.
                if (mPhotoView.ImageFilePath == null || mPhotoView.ImageFilePath.size() <= 0 || TextUtils.isEmpty(desc)) {
                    Toast.makeText(AuthenticateActivity.this, "健身资历和照片不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Resetting the index makes every submit, including a retry, start with the
                // required group.
                postIndex = 0;
                async(UPLOAD_IMG, new Object[] {});
                SimpleProgressDialog.show(AuthenticateActivity.this);
                break;

            default:
                break;
        }
    }

    /**
     * Joins entries with commas and no escaping; null gives null, an empty list gives "", and
     * ["a","b","c"] gives "a,b,c".
     */
    public String arrayToString(ArrayList<String> arrays) {
        if (arrays == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arrays.size(); i++) {
            if (i == 0) {
                sb.append(arrays.get(i));
            } else {
                sb.append(',').append(arrays.get(i));
            }
        }
        return sb.toString();
    }

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mExpView.setVisibility(View.GONE);
                mExpView2.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
