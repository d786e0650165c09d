/*
 * First step of sign-up and of password reset: collects a phone number, country code and SMS
 * verification code, then hands them to RegisterPwdActivity. The country is chosen from the
 * device's mobile country code through SMSSDK, falling back to the country with
 * DEFAULT_COUNTRY_ID. It can be changed in the SMSSDK CountryPage, whose result updates currentId,
 * currentCode and the countdown view. The CountdownTextView reads the phone number through a
 * callback and gets the code through setCode. The FIND_PWD extra switches the title and makes the
 * next screen reset the password instead of registering.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.CountryPage;

import com.mob.tools.FakeActivity;
import com.solvizo.jml.R;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.view.CountdownTextView;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    
    private EditText mPhoneEdit, mVerifyEdit;
    
    /**
     * currentCode is the dialling code shown after a plus sign and sent with the phone number;
     * currentId is the SMSSDK country id given to CountryPage to preselect a country.
     */
    private String currentCode, currentId;
    
    /**
     * Rules returned by CountryPage and passed back to it on the next opening; null until the page
     * has returned once.
     */
    private HashMap<String, String> countryRules;
    
    private TextView mCodeEdit, mCountryView;
    
    private static final String DEFAULT_COUNTRY_ID = "42";
    
    private CountdownTextView mCountDown;
    
    private boolean isFindPwd = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
    }
    
    void initView() {
        findViewById(R.id.right).setVisibility(View.GONE);
        mCountryView = (TextView) findViewById(R.id.curcountry);
        mPhoneEdit = (EditText) findViewById(R.id.phonenum);
        mVerifyEdit = (EditText) findViewById(R.id.verifynum);
        mCodeEdit = (TextView) findViewById(R.id.countrycode);
        findViewById(R.id.countrycont).setOnClickListener(this);
        mCountDown = (CountdownTextView) findViewById(R.id.get_msg);
        // The countdown view asks for the number when it needs it, so edits made after setup are
        // seen.
        mCountDown.setMobileListener(new CountdownTextView.mobileListener() {
            
            @Override
            public String getMobile() {
                return mPhoneEdit.getText().toString();
            }
        });
        findViewById(R.id.next).setOnClickListener(this);
    }
    
    public static final String FIND_PWD = "FIND_PWD";
    
    void initData() {
        isFindPwd = getIntent().getBooleanExtra(FIND_PWD, false);
        // currentId starts at the default even when the device's country was found, so CountryPage
        // first opens preselected on the default.
        currentId = DEFAULT_COUNTRY_ID;
        String[] country = getCurrentCountry();
        if (country != null) {
            // Index 0 of an SMSSDK country array is shown as the name, and index 1 is used as the
            // dialling code.
            currentCode = country[1];
            mCountryView.setText(country[0]);
        }
        mCodeEdit.setText("+" + currentCode);
        mCountDown.setCode(currentCode);
        if (isFindPwd) {
            ((TextView) findViewById(R.id.title)).setText(getString(R.string.reset_pwd));
        } else {
            ((TextView) findViewById(R.id.title)).setText(getString(R.string.register));
        }
    }
    
    private String[] getCurrentCountry() {
        String mcc = getMCC();
        String[] country = null;
        if (!TextUtils.isEmpty(mcc)) {
            country = SMSSDK.getCountryByMCC(mcc);
        }
        // Falls back to the default country both when no MCC could be read and when SMSSDK knows
        // no country for it.
        if (country == null) {
            Log.w("SMSSDK", "no country found by MCC: " + mcc);
            country = SMSSDK.getCountry(DEFAULT_COUNTRY_ID);
        }
        return country;
    }
    
    private String getMCC() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();
        String simOperator = tm.getSimOperator();
        String mcc = null;
        // Operator strings start with the three-digit MCC followed by the MNC, so at least five
        // characters are required; for "12345" the MCC is "123". The SIM operator is tried only
        // when the network operator gives nothing.
        if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 5) {
            mcc = networkOperator.substring(0, 3);
        }
        if (TextUtils.isEmpty(mcc)) {
            if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 5) {
                mcc = simOperator.substring(0, 3);
            }
        }
        return mcc;
    }
    
    FakeActivity resultListener = new FakeActivity() {
        
        @SuppressWarnings("unchecked")
        public void onResult(HashMap<String, Object> data) {
            if (data != null) {
                int page = (Integer) data.get("page");
                // Only results with page 1 are applied; if SMSSDK has no country for the returned
                // id, the previous code and labels stay.
                if (page == 1) {
                    currentId = (String) data.get("id");
                    countryRules = (HashMap<String, String>) data.get("rules");
                    String[] country = SMSSDK.getCountry(currentId);
                    if (country != null) {
                        currentCode = country[1];
                        mCountryView.setText(country[0]);
                        mCodeEdit.setText("+" + currentCode);
                        mCountDown.setCode(currentCode);
                    }
                }
            }
        }
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.countrycont:
                CountryPage countryPage = new CountryPage();
                countryPage.setCountryId(currentId);
                countryPage.setCountryRuls(countryRules);
                countryPage.showForResult(this, null, resultListener);
                break;
                
            case R.id.next:
                String phoneNum = mPhoneEdit.getText().toString();
                String verifyCode = mVerifyEdit.getText().toString();
                if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(this, "手机号和验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(RegisterActivity.this, RegisterPwdActivity.class);
                    // Code and number are joined with a colon, e.g. code 1 and number 5550100 give
                    // "1:5550100".
                    intent.putExtra(RegisterPwdActivity.PHONENUM, currentCode + ":" + phoneNum);
                    intent.putExtra(RegisterPwdActivity.VERTIFY, verifyCode);
                    if (isFindPwd) {
                        // RESET is added only in the password-reset flow; RegisterPwdActivity
                        // treats its absence as registration.
                        intent.putExtra(RegisterPwdActivity.RESET, true);
                    }
                    startActivity(intent);
                }
                break;
            
            default:
                break;
        }
        
    }
    
}
