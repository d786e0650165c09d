package com.solvizo.jml.wxapi;

import android.os.Bundle;

import com.solvizo.jml.ui.common.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's callback screen. The code of an auth answer goes to WxLoginHandler's code listener,
 * null when the auth failed.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxLoginHandler handler = WxLoginHandler.getInstance();
        // Share answers also come here, also when no WeChat login has made the handler.
        if (handler != null) {
            handler.api.handleIntent(getIntent(), this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WxLoginHandler.getInstance().mGetCodeLisener.onResult(resp.errCode == 0 ? ((SendAuth.Resp) resp).code : null);
        }
    }
}
