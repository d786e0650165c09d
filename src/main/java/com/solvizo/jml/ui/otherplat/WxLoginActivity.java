/*
 * Runs WeChat login as two chained network steps. sendAuth creates the WxLoginHandler with two
 * callbacks and asks for an authorization code. A code triggers GET_TOKEN, and the token it
 * returns triggers LOGIN, which sends the openid and access_token to thirdlogin tagged "WEIXIN".
 * The token listener can also supply a token directly and go straight to LOGIN. mTokenResult is
 * shared by the callbacks, onProcessData and onConnection, so it must be set before LOGIN runs. On
 * success the login is stored and MainActivity opens in a fresh task.
 */
package com.solvizo.jml.ui.otherplat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solvizo.jml.common.AppPref;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.data.model.LoginResponse;
import com.solvizo.jml.ui.MainActivity;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.JsonUtils;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.SimpleProgressDialog;
import com.solvizo.jml.wxapi.WxLoginHandler;

public class WxLoginActivity extends BaseActivity{
	private WxLoginHandler.WxTokenResult mTokenResult;
	private WxLoginHandler wxLoginHandler;
	private static final int LOGIN = 1000;
	private static final int GET_TOKEN = 1001;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendAuth();
    }
	@Override
	public Object onConnection(int action, Object... params)throws Exception {
    	Object data = null;
		switch (action) {
		case GET_TOKEN:
			try {
				// The code has already been stored on the shared handler by the code callback
				// before GET_TOKEN is queued.
				data = wxLoginHandler.getAccessToken();
			}catch (Exception e) {
				data = e;e.printStackTrace();
			}break;
		case LOGIN:
			try {
				data = DataService.getInstance(this).thirdlogin(mTokenResult.openid,mTokenResult.access_token,"WEIXIN");
			}catch (Exception e) {
				data = e;e.printStackTrace();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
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
    	case GET_TOKEN:
    		boolean exc = Utils.handleException(this, data);
    		// A failed token fetch only shows a toast; the activity stays open.
    		if(exc){
    			SimpleProgressDialog.dismiss();
    	        Toast.makeText(this, "获取token失败", Toast.LENGTH_SHORT).show();
    		}else{
    			mTokenResult = (WxLoginHandler.WxTokenResult) data;
    			// The token must be stored before LOGIN is queued, because onConnection reads it.
    			async(LOGIN);
    		}
    		break;
		case LOGIN:
			boolean isException = Utils.handleException(this, data);
			if(!isException){
				BaseApplication.getInstance().user = (LoginResponse) data;
				AppPref.addConfigInfo(BaseApplication.getInstance(), "userInfo", JsonUtils.parseObj2Json(data));
				Intent intent = new Intent(this,MainActivity.class);
				// Clears the task so Back does not lead back to this login screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
			else{
				SimpleProgressDialog.dismiss();
		        Toast.makeText(this, "微信登陆失败", Toast.LENGTH_SHORT).show();
			}
			// Dismisses the dialog on every LOGIN outcome, including success.
			SimpleProgressDialog.dismiss();
			break;
		}
    }
    /**
     * Builds the handler with both callbacks, then requests a code. If getCode returns false, the
     * toast text depends on whether WeChat is installed, and the activity finishes.
     */
    private void sendAuth(){
    	WxLoginHandler.clear();
    	wxLoginHandler = WxLoginHandler.getInstance(this,new WxLoginHandler.WxTokenLisener() {
			@Override
			public void onResult(WxLoginHandler.WxTokenResult result) {
				mTokenResult = result;
				async(LOGIN);
			}
		},new WxLoginHandler.WxGetCodeLisener() {

			@Override
			public void onResult(String code) {
				// A null code is ignored: no request is made and no dialog appears.
				if(code!=null){
					// The code goes onto the shared handler instance, which GET_TOKEN later uses
					// to fetch the token.
					WxLoginHandler.getInstance().setCode(code);
					//获取token
					async(GET_TOKEN);
					SimpleProgressDialog.show(WxLoginActivity.this);
				}
			}
		});
    	if(!wxLoginHandler.getCode()){
    		if(WxLoginHandler.isWXAppInstalled(WxLoginActivity.this))
    			Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show();
    		else
    			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
    		finish();
    	}
    }
 }
