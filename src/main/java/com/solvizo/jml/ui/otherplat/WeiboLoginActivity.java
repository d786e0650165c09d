/*
 * Runs Weibo single sign-on as soon as the activity is created, then exchanges the resulting token
 * for an app login. AuthListener receives the SSO outcome; a valid token is saved in accessToken
 * and triggers WEIBO_LOGIN. That action sends the uid and token to thirdlogin with the platform
 * tag "WEIBO". onProcessData stores the LoginResponse in the application object and in preferences
 * as JSON, then opens MainActivity in a fresh task. A failed or cancelled authorization shows a
 * toast and finishes the activity.
 */
package com.solvizo.jml.ui.otherplat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.solvizo.jml.common.AccessTokenKeeper;
import com.solvizo.jml.common.AppPref;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.LoginResponse;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.JsonUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.SimpleProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLoginActivity extends BaseActivity{
	private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken accessToken;
    private static final int WEIBO_LOGIN = 1000;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument is the comma-separated list of permission scopes requested from
        // Weibo.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.app.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        // Authorization starts immediately; its result arrives through onActivityResult and then
        // AuthListener.
        mSsoHandler.authorize(new AuthListener());
    }
    @Override
	public Object onConnection(int action, Object... params)
			throws Exception {
    	Object data = null;
		switch (action) {
		case WEIBO_LOGIN:
			try {
				// accessToken is set in AuthListener.onComplete before WEIBO_LOGIN is queued, so
				// it is available here.
				data = DataService.getInstance(this).thirdlogin(accessToken.getUid(),accessToken.getToken(),"WEIBO");
			}catch (Exception e) {
				data = e;e.printStackTrace();
			}break;
		default:
			data = super.onConnection(action, params);
			break;
		}
		return data;
	}
    @Override
    public void onProcessData(int action, Object data, Object... params) throws Exception {
    	switch (action) {
		case WEIBO_LOGIN:
			// Closes the dialog opened in onComplete, whether the login succeeded or failed.
			SimpleProgressDialog.dismiss();
			boolean isException = Utils.handleException(this, data);
			if(!isException){
				BaseApplication.getInstance().user = (LoginResponse) data;
				AppPref.addConfigInfo(BaseApplication.getInstance(), "userInfo", JsonUtils.parseObj2Json(data));
				Intent intent = new Intent(this,MainActivity.class);
				// NEW_TASK together with CLEAR_TASK removes the existing task's activities, so
				// Back does not return to a login screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
			break;
		}
    	// Runs for every action, including WEIBO_LOGIN after it has been handled above.
    	super.onProcessData(action, data, params);
    }
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // The SSO handler must receive the result so the SDK can call AuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            // An unparsable or expired token, or an error code, ends the flow as an error does.
            if (accessToken != null && accessToken.isSessionValid()) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String date = format.format(new Date(accessToken.getExpiresTime()));
                // The login request is queued first and the progress dialog is then shown;
                // onProcessData dismisses it.
                async(WEIBO_LOGIN); 
                SimpleProgressDialog.show(WeiboLoginActivity.this);
            } else {
                Toast.makeText(WeiboLoginActivity.this,
                        "授权失败", Toast.LENGTH_SHORT).show();
                WeiboLoginActivity.this.finish();
            }
        }
        @Override
        public void onWeiboException(WeiboException e) {
            // An SDK error ends the flow with the exception's message.
            Toast.makeText(WeiboLoginActivity.this, 
                    e.getMessage(), Toast.LENGTH_SHORT).show();
            WeiboLoginActivity.this.finish();
        }

        @Override
        public void onCancel() {
            Toast.makeText(WeiboLoginActivity.this, 
                    "取消", Toast.LENGTH_SHORT).show();
            WeiboLoginActivity.this.finish();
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

    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
            
            }
        }
        @Override
        public void onWeiboException(WeiboException e) {
        }
    };
    /**
     * Treats a non-empty response whose JSON "result" equals "true", in any case, as a successful
     * logout and clears the stored token. Malformed JSON is only logged.
     */
    private class LogOutRequestListener implements RequestListener {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String value = obj.getString("result");
                    if ("true".equalsIgnoreCase(value)) {
                        AccessTokenKeeper.clear(WeiboLoginActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } 
            }
        }
        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

}
