/*
 * Binds a phone number to the account using an SMS verification code. At start the country comes
 * from the mobile country code of the network operator or the SIM, looked up through SMSSDK, with
 * a fixed country id as fallback. The user can open CountryPage, whose result updates the country
 * id, dialing code, shown country and the countdown view. On submit both fields must be filled;
 * the number is then sent with its dialing code, and on success it is returned to the caller with
 * result code 3.
 */
package com.solvizo.jml.ui.usercentre;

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
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.CountdownTextView;
import com.solvizo.jml.view.SimpleProgressDialog;

import java.util.HashMap;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action code for the bind request, used by async, onConnection and onProcessData.
     */
    static final int BINDPHONE = 1;
    /**
     * Extra key under which the bound number, without dialing code, goes back in the result
     * Intent.
     */
    public static final String PHONENUM = "PHONENUM";

    private EditText mPhoneEdit;
    private TextView mQuView;
    private EditText mVerifyEdit;
    private TextView mCountryView;
    private TextView mCodeEdit;
    /**
     * SMSSDK country id; only the CountryPage result changes it from the default.
     */
    private String currentId;
    /**
     * Dialing code used both in the bind request and by the countdown view when it sends the SMS.
     */
    private String currentCode;
    /**
     * Rules returned by CountryPage and handed back to it on the next open; null until a country
     * has been picked once.
     */
    private HashMap<String, String> countryRules;
    private static final String DEFAULT_COUNTRY_ID = "42";
    private CountdownTextView mCountDown;
    private String currentPage = "BindPhone";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
    }

    /**
     * Reuses the register layout and relabels its next button as done.
     */
    void initView() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.bind_phone));
        findViewById(R.id.right).setVisibility(View.GONE);
        mCountryView = (TextView) findViewById(R.id.curcountry);
        mPhoneEdit = (EditText) findViewById(R.id.phonenum);
        mVerifyEdit = (EditText) findViewById(R.id.verifynum);
        mCodeEdit = (TextView) findViewById(R.id.countrycode);
        findViewById(R.id.countrycont).setOnClickListener(this);
        mCountDown = (CountdownTextView) findViewById(R.id.get_msg);
        // The countdown view pulls the number through this callback, so it always reads the
        // field's current text.
        mCountDown.setMobileListener(new CountdownTextView.mobileListener() {

            @Override
            public String getMobile() {
                return mPhoneEdit.getText().toString();
            }
        });
        TextView next = (TextView) findViewById(R.id.next);
        next.setText(getString(R.string.done));
        next.setOnClickListener(this);
    }

    void initData() {
        // currentId keeps the default id even when the MCC lookup finds another country.
        currentId = DEFAULT_COUNTRY_ID;
        // Index 0 of the country array is the shown name and index 1 the dialing code, as used
        // here and in resultListener.
        String[] country = getCurrentCountry();
        if (country != null) {
            currentCode = country[1];
            mCountryView.setText(country[0]);
        }
        mCodeEdit.setText("+" + currentCode);
        mCountDown.setCode(currentCode);
    }

    private String[] getCurrentCountry() {
        String[] country = null;
        // MCC lookup first; when it is empty or SMSSDK finds no country, the default country id is
        // used.
        String mcc = getMCC();
        if (!TextUtils.isEmpty(mcc)) {
            country = SMSSDK.getCountryByMCC(mcc);
        }
        if (country == null) {
            Log.w("SMSSDK", "no country found by MCC: " + mcc);
            country = SMSSDK.getCountry(DEFAULT_COUNTRY_ID);
        }

        return country;
    }

    /**
     * 获取移动设备网络代码<br>
     * <br>
     * 返回当前手机注册的网络运营商的国家代码，取不到时使用SIM卡的国家代码<br>
     * 
     * @return 移动设备网络代码
     */
    private String getMCC() {
        /** MCC，Mobile Country Code，移动国家代码（中国的为460） */
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();
        String simOperator = tm.getSimOperator();
        String mcc = null;
        // Operator strings start with the 3-digit MCC followed by the network code, so at least 5
        // characters are required; "46000" gives "460". The network value wins, the SIM is tried
        // only if it yields nothing, and null is returned if neither does.
        if (!TextUtils.isEmpty(networkOperator)) {
            if (networkOperator.length() >= 5) {
                mcc = networkOperator.substring(0, 3);
            }
        }
        if (TextUtils.isEmpty(mcc)) {
            if (!TextUtils.isEmpty(simOperator)) {
                if (simOperator.length() >= 5) {
                    mcc = simOperator.substring(0, 3);
                }
            }
        }
        return mcc;
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        switch (action) {
            case BINDPHONE:
                try {
                    // Sent as code and number joined by a colon; code 86 and number 5551234 give
                    // "86:5551234".
                    String phoneNum = (currentCode + ":" + mPhoneEdit.getText().toString());
                    return DataService.getInstance(this).bindphone(phoneNum, mVerifyEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                }
            default:
                return super.onConnection(action, params);
        }
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
        boolean isException;
        switch (action) {
        case BINDPHONE:
            SimpleProgressDialog.dismiss();
            isException = Utils.handleException(this, data);
            SimpleProgressDialog.dismiss();
            if (!isException) {
                Intent intent = new Intent();
                intent.putExtra(PHONENUM, mPhoneEdit.getText().toString());
                // The caller gets result code 3 with the number as typed.
                setResult(3, intent);
                finish();
            } else {
                Toast.makeText(BindPhoneActivity.this, "绑定失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
        super.onProcessData(action, data, params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.countrycont:
            // Opens the country list with the current selection and rules; the choice arrives in
            // resultListener.
            CountryPage countryPage = new CountryPage();
            countryPage.setCountryId(currentId);
            countryPage.setCountryRuls(countryRules);
            countryPage.showForResult(this, null, resultListener);
            break;
        case R.id.next:
            String phone = mPhoneEdit.getText().toString();
            String code = mVerifyEdit.getText().toString();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                Toast.makeText(BindPhoneActivity.this, "手机号和验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The request starts before the dialog is shown; onProcessData dismisses it on both
            // outcomes.
            async(BINDPHONE, new Object[] {});
            SimpleProgressDialog.show(BindPhoneActivity.this);
            break;
        default:
            break;
        }
    }

    FakeActivity resultListener = new FakeActivity() {
        @Override
        @SuppressWarnings("unchecked")
        public void onResult(HashMap<String, Object> data) {
            // Only page 1 results, the country list, are handled; if SMSSDK knows no country for
            // the returned id, the code and views stay as they were while currentId and the rules
            // still change.
            if (data != null) {
                int page = (Integer) data.get("page");
                if (page == 1) {
                    // 国家列表返回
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
