/*
 * Signs a user in with a country calling code, a phone number and a password, then stores the
 * session and opens the main screen. The country is first guessed from the mobile country code of
 * the network or SIM through SMSSDK, falling back to a fixed default id. The user can change it on
 * SMSSDK's country page, whose result listener updates currentId, currentCode and the labels.
 * Tapping login checks for empty fields and starts the LOGIN action. onConnection sends code:phone
 * with an MD5 of the password, and onProcessData saves the response, sets a push alias from the
 * user id and moves on.
 */
package com.solvizo.jml.ui.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.CountryPage;

import com.mob.tools.FakeActivity;
import com.solvizo.jml.R;
import com.solvizo.jml.common.AppPref;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.LoginResponse;
import com.solvizo.jml.ui.LoginandRegActivity;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.EnctryptUtils;
import com.solvizo.jml.utils.JsonUtils;
import com.solvizo.jml.utils.LogUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.SimpleProgressDialog;

import java.util.HashMap;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Country id passed to SMSSDK when no country matches the MCC; it is also the starting value
     * of currentId.
     */
    private static final String DEFAULT_COUNTRY_ID = "42";

    /**
     * Action id matched in onConnection and onProcessData.
     */
    static final int LOGIN = 1;
    // 显示密码
    public ImageView iv_show_password;
    EditText mobile;
    EditText password;
    TextView countryCode;
    // 返回按钮
    public View left;
    private long firstTimeOfClickBackKey;

    /**
     * Calling code without the plus sign. It prefixes the user name sent at login and is shown as
     * +code.
     */
    private String currentCode;
    /**
     * SMSSDK country id, passed to the country page so it opens on the current choice.
     */
    private String currentId;
    TextView mCountryView;
    /**
     * Rules returned by the country page and given back to it on the next open; null until a
     * country has been picked.
     */
    private HashMap<String, String> countryRules;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();
    }

    void init() {

        ((TextView)findViewById(R.id.title)).setText(getString(R.string.login));
        findViewById(R.id.right).setVisibility(View.GONE);
        left =findViewById(R.id.left);
        left.setOnClickListener(this);

        iv_show_password = (ImageView) findViewById(R.id.iv_show_password);
        iv_show_password.setOnClickListener(this);
        // The tag records whether the password is currently visible. onClick unboxes it as a
        // boolean, so it must be set before the first tap.
        iv_show_password.setTag(false);

        mobile = (EditText) findViewById(R.id.phonenum);
        password =(EditText)findViewById(R.id.password);
        countryCode = (TextView) findViewById(R.id.countrycode);
        // The keyboard request runs 200 ms later instead of here, when the field may not yet be
        // able to take input focus.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // 自动弹出键盘
                InputMethodManager inputManager = (InputMethodManager) mobile.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mobile, InputMethodManager.SHOW_FORCED);
            }
            // 延迟弹出键盘
        }, 200);




        mCountryView = (TextView) findViewById(R.id.curcountry);
        findViewById(R.id.countrycont).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.forgetpwd).setOnClickListener(this);
        currentId = DEFAULT_COUNTRY_ID;
        // 国家话机代码
        String[] country = getCurrentCountry();
        // Index 0 of the array is the country name shown in the label, and index 1 is the calling
        // code. currentCode is set only when an array is returned.
        if (country != null) {
            currentCode = country[1];
            mCountryView.setText(country[0]);
        }
        countryCode.setText("+" + currentCode);




    }

    private String[] getCurrentCountry() {
        String mcc = getMCC();

        String[] country = null;
        // A null or empty MCC skips the lookup. A miss is logged and the default id is tried
        // instead, which can itself return null.
        if (!TextUtils.isEmpty(mcc)) {
            country = SMSSDK.getCountryByMCC(mcc);
        }

        if (country == null) {
            Log.w("SMSSDK", "no country found by MCC: " + mcc);
            country = SMSSDK.getCountry(DEFAULT_COUNTRY_ID);
        }
        return country;
    }

    private String getMCC() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // 返回当前注册网络的运营商代码
        String networkOperator = tm.getNetworkOperator();
        // 返回SIM卡运营商代码
        String simOperator = tm.getSimOperator();
        String mcc = null;

        // Operator strings start with the three-digit mobile country code followed by the network
        // code, so each source needs at least five characters. The network operator takes
        // precedence over the SIM.
        if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 5) {
            mcc = networkOperator.substring(0, 5);
        }

        if (TextUtils.isEmpty(mcc)) {
            if (!TextUtils.isEmpty(simOperator) && simOperator.length() >= 5) {
                mcc = simOperator.substring(0, 5);
            }
        }

        // Keeps only the first three characters, so "31026" gives "310". Returns null when neither
        // source had five characters.
        return mcc != null ? mcc.substring(0, 3) : null;
    }

    @Override
    public Object onConnection(int actionId, Object... params) throws Exception {

        if (actionId == LOGIN) {
            Object returnObj = null;
            try {
                // The user name is the calling code, a colon and the typed number; for example,
                // code 86 and 5551234 give "86:5551234".
                String userName =currentCode+":"+ mobile.getText().toString();
                // The password is sent as the makeMd5Sum of its bytes in the platform default
                // charset.
                String pwd = EnctryptUtils.makeMd5Sum(password.getText().toString().getBytes());
                returnObj = DataService.getInstance(this).login(userName,pwd);
            } catch (Exception e) {
                // Failures are returned as the exception object so onProcessData can pass them to
                // handleException.
                returnObj = e;
                e.printStackTrace();
            }
            return returnObj;
        }

        return super.onConnection(actionId, params);
    }

    @Override
    public void onProcessData(int actionId, Object returnObj, Object... params) throws Exception {
        if (actionId == LOGIN) {
            SimpleProgressDialog.dismiss();
            // A true result from handleException leaves the user on this screen; otherwise the
            // result is cast to LoginResponse.
            boolean goBack = Utils.handleException(this, returnObj);
            if (!goBack) {
                // 收起键盘
                Utils.keyboardOff(this, password);
                // The alias below reads the user id from the application's user, so this
                // assignment must come first.
                BaseApplication.getInstance().user=(LoginResponse)returnObj;
                // 设置别名
                JPushInterface.setAlias(this, BaseApplication.getInstance().user.getUserInfo().id , new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        LogUtils.info(alias);
                    }
                });
                // The response is also saved as JSON under the userInfo key.
                AppPref.addConfigInfo(BaseApplication.getInstance(),"userInfo", JsonUtils.parseObj2Json(returnObj));

                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                // finish removes this screen, so Back from the main screen does not return to it.
                finish();
            }
        }

        super.onProcessData(actionId, returnObj, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // The title-bar back button opens LoginandRegActivity and closes this screen.
                Intent intent = new Intent(this, LoginandRegActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.countrycont:
                CountryPage countryPage = new CountryPage();
                countryPage.setCountryId(currentId);
                countryPage.setCountryRuls(countryRules);
                countryPage.showForResult(this, null, resultListener);
                break;
            case R.id.iv_show_password:
                // Toggles on the tag: when the password is visible, it is masked again with the
                // show_password icon; when masked, it is revealed with the hide_password icon.
                boolean showing = (boolean) iv_show_password.getTag();
                if (showing) {
                    iv_show_password.setBackgroundResource(R.drawable.show_password);
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_show_password.setTag(false);
                } else {
                    iv_show_password.setBackgroundResource(R.drawable.hide_password);
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_show_password.setTag(true);
                }
                break;
            case R.id.login:

                String phone = mobile.getText().toString();
                String pwd = password.getText().toString();
                // Only emptiness is checked before sending.
                if (TextUtils.isEmpty(phone)||TextUtils.isEmpty(pwd)){
                    Toast.makeText(this,"账号和密码不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    // onProcessData dismisses this dialog for LOGIN.
                    async(LOGIN);
                    SimpleProgressDialog.show(this);
                }
                break;
            case R.id.forgetpwd:
                Intent intent1 =new Intent(this,RegisterActivity.class);
                // The same RegisterActivity is opened with FIND_PWD set to true.
                intent1.putExtra("FIND_PWD", true);
                startActivity(intent1);
                break;

        }

    }

    FakeActivity resultListener = new FakeActivity() {
        @SuppressWarnings("unchecked")
        public void onResult(HashMap<String, Object> data) {
            // SMSSDK calls this with the country page's result; a null map changes nothing.
            if (data == null) {
                return;
            }
            int page = (Integer) data.get("page");
            // Only page 1 results are applied. The new id is looked up again for its name and
            // code, and the labels change only when that lookup returns a country.
            if (page == 1) {
                currentId = (String) data.get("id");
                countryRules = (HashMap<String, String>) data.get("rules");
                String[] country = SMSSDK.getCountry(currentId);
                if (country != null) {
                    currentCode = country[1];
                    mCountryView.setText(country[0]);
                    countryCode.setText("+" + currentCode);
                }
            }
        }
    };
}
