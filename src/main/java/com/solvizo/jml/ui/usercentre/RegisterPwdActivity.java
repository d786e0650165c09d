/*
 * Second step of sign-up and password reset. It takes the PHONENUM, VERTIFY and RESET extras from
 * RegisterActivity, checks that both password fields are filled and equal, then runs
 * async(REGISTER) or async(RESETPWD) behind a progress dialog. onConnection passes the password
 * through EnctryptUtils.makeMd5Sum before sending it, and a reset also logs in with the new value.
 * On success onProcessData stores the LoginResponse in BaseApplication.user. After registering it
 * goes to AccountSetActivity; after a reset it saves the response as JSON under userInfo and opens
 * a fresh MainActivity task.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvizo.jml.R;
import com.solvizo.jml.common.AppPref;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.LoginResponse;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.EnctryptUtils;
import com.solvizo.jml.utils.JsonUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.SimpleProgressDialog;

public class RegisterPwdActivity extends BaseActivity implements View.OnClickListener {
    
    private String mPhoneNum, mVertifyCode;
    
    private EditText mPwdEdit, mPwdEdit2;
    
    /**
     * Async action codes; the same values are matched in onConnection and onProcessData.
     */
    static final int REGISTER = 1;
    
    static final int RESETPWD = 2;
    
    public static final String PHONENUM = "PHONENUM";
    
    public static final String VERTIFY = "VERTIFY";
    
    public static final String RESET = "RESET";
    
    private boolean isResetPwd = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerpwd);
        Intent intent = getIntent();
        mPhoneNum = intent.getStringExtra(PHONENUM);
        mVertifyCode = intent.getStringExtra(VERTIFY);
        isResetPwd = intent.getBooleanExtra(RESET, false);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.set_pwd));
        findViewById(R.id.right).setVisibility(View.GONE);
        mPwdEdit = (EditText) findViewById(R.id.pwd);
        mPwdEdit2 = (EditText) findViewById(R.id.confirmpwd);
        findViewById(R.id.confirm).setOnClickListener(this);
    }
    
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object obj = null;
        switch (action) {
            case REGISTER:
                try {
                    // The password is converted to bytes with the platform default charset and
                    // digested; only this digest is sent to register, reset and login.
                    String pwd = EnctryptUtils.makeMd5Sum(mPwdEdit.getText().toString().getBytes());
                    return DataService.getInstance(this).register(mPhoneNum, pwd, mVertifyCode);
                } catch (Exception e) {
                    // The exception is returned as the result so that onProcessData reports it
                    // through Utils.handleException.
                    obj = e;
                    e.printStackTrace();
                }
                break;
            case RESETPWD:
                try {
                    String pwd = EnctryptUtils.makeMd5Sum(mPwdEdit.getText().toString().getBytes());
                    // The reset call's own result is discarded; if it throws, the login is skipped
                    // and the exception becomes the result.
                    DataService.getInstance(this).resetPwd(mPhoneNum, pwd, mVertifyCode);
                    // log in with the new password right after resetting it
                    return DataService.getInstance(this).login(mPhoneNum, pwd);
                } catch (Exception e) {
                    obj = e;
                    e.printStackTrace();
                }
                break;
            default:
                obj = super.onConnection(action, params);
                break;
        }
        return obj;
    }
    
    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        switch (action) {
            case REGISTER:
                SimpleProgressDialog.dismiss();
                boolean isException = Utils.handleException(this, data);
                if (!isException) {
                    // Registration keeps the user in memory only; unlike the reset path, nothing
                    // is written to AppPref here.
                    BaseApplication.getInstance().user = (LoginResponse) data;
                    Intent intent = new Intent(RegisterPwdActivity.this, AccountSetActivity.class);
                    intent.putExtra("HOME", true);
                    startActivity(intent);
                    finish();
                }
                break;
            case RESETPWD:
                SimpleProgressDialog.dismiss();
                isException = Utils.handleException(this, data);
                if (!isException) {
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                    BaseApplication.getInstance().user = (LoginResponse) data;
                    AppPref.addConfigInfo(BaseApplication.getInstance(), "userInfo", JsonUtils.parseObj2Json(data));
                    Intent intent = new Intent(this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK discards the whole back stack, so Back in
                    // MainActivity cannot return to the sign-up screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
        super.onProcessData(action, data, params);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                String pwd1 = mPwdEdit.getText().toString();
                String pwd2 = mPwdEdit2.getText().toString();
                // The empty check runs first, so two empty fields report emptiness rather than
                // counting as a match.
                if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (pwd1.equals(pwd2)) {
                    if (isResetPwd) {
                        async(RESETPWD);
                    } else {
                        async(REGISTER);
                    }
                    // The dialog is shown once the request is queued and dismissed in
                    // onProcessData for either action, whether it succeeded or failed.
                    SimpleProgressDialog.show(this);
                } else {
                    Toast.makeText(this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                }
                break;
                
            default:
                break;
        }
    }
}
