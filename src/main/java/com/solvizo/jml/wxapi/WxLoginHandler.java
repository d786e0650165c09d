/*
 * Runs a WeChat OAuth login in steps: getCode sends an authorization request through the SDK,
 * setCode stores the code that comes back, and getAccessToken swaps that code for a token over
 * HTTP. One shared instance is built by the three-argument getInstance. Until then the no-argument
 * getInstance logs a hint and returns null. The code lives in a static field, so setCode must run
 * before getAccessToken, and clear drops both the instance and the code.
 */
package com.solvizo.jml.wxapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solvizo.jml.utils.HttpClientHelper;
import com.solvizo.jml.utils.JsonUtils;

public class WxLoginHandler
{
	private static final String ApplicationID = "YOUR_WX_APP_ID";
	private static final String mAuthSecret = "YOUR_WX_APP_SECRET";

	private static WxLoginHandler loginHandler;
	public static String mCode;
	public IWXAPI api;
	public WxTokenLisener mLisener;
	public WxGetCodeLisener mGetCodeLisener;

	/**
	 * Only the first call's context and listeners take effect; later calls return the existing
	 * instance and ignore their arguments.
	 */
	public static WxLoginHandler getInstance(Context context, WxTokenLisener lisener, WxGetCodeLisener codeLisener)
	{
		if (loginHandler == null)
		{
			loginHandler = new WxLoginHandler(context, lisener, codeLisener);
		}
		return loginHandler;
	}

	public static WxLoginHandler getInstance()
	{
		WxLoginHandler handler;
		if (loginHandler == null)
		{
			Log.i(WxLoginHandler.class.getName(),"please use getInstance(context, appid, lisener, codeLisener) "+"before");
			handler = null;
		}else{
			handler = loginHandler;
		}
		return handler;
	}

	private WxLoginHandler(Context context, WxTokenLisener lisener, WxGetCodeLisener codeLisener){
		api = WXAPIFactory.createWXAPI(context, ApplicationID, true);
		api.registerApp(ApplicationID);
		mLisener = lisener;
		mGetCodeLisener = codeLisener;
		
	}

	public class WxTokenResult
	{
		public String access_token;
		public String expires_in;
		public String refresh_token;
		public String openid;
		public String scope;
		public String unionid;
	}

	public static void clear()
	{
		loginHandler = null;
		mCode = null;
	}

	public boolean getCode()
	{
		// send oauth request
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
		req.state = "none";
		return api.sendReq(req);
	}

	public WxTokenResult getAccessToken() throws Exception
	{
		// The base host can be replaced through the system property jml.wx; if setCode has not
		// run, mCode is null and the query carries the text null.
		String url = System.getProperty("jml.wx", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=" + ApplicationID + "&secret=" + mAuthSecret + "&code=" + mCode + "&grant_type=authorization_code";
		return getData(url, WxTokenResult.class);
	}

	public <T> T getData(String url, Class<T> cls) throws Exception {
		// The unchecked cast holds only if parseJson2Obj returns an instance of cls.
		return (T) JsonUtils.parseJson2Obj(HttpClientHelper.instance().doGet(url), cls);
	}

	public static boolean isWXAppInstalled(Context context)
	{
		// Builds its own API object, so it works before getInstance has ever been called.
		IWXAPI api = WXAPIFactory.createWXAPI(context, ApplicationID, false);
		return api.isWXAppInstalled();
	}

	public void setCode(String code) {
		mCode = code;
	}

	public interface WxTokenLisener
	{
		void onResult(WxTokenResult result);
	}

	public interface WxGetCodeLisener
	{
		void onResult(String code);
	}

}
