/*
 * Entry activity that receives WeChat's results. Each incoming intent, whether the first or a new
 * one, is passed to WechatEntry with this activity as the event handler. A response is flattened
 * into a map, with code and state added for a login answer, and handed to WechatEntry's callback,
 * after which the activity closes.
 */
package net.zalvevia.question.sdk.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

/**
 * Receives WeChat's answers and hands them to the waiting JS callback through WechatEntry.
 */
public class WechatEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WechatEntry.getInstance().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaced so that later getIntent() calls see the newest WeChat intent rather than the
		// one that created the activity.
		setIntent(intent);
		WechatEntry.getInstance().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("errCode", resp.errCode);
		map.put("errStr", resp.errStr);
		map.put("type", resp.getType());
		map.put("transaction", resp.transaction);
		// Only a login (SendAuth) answer carries code and state; any other answer sends only the
		// four common fields.
		if (resp instanceof SendAuth.Resp) {
			map.put("code", ((SendAuth.Resp) resp).code);
			map.put("state", ((SendAuth.Resp) resp).state);
		}
		WechatEntry.getInstance().invokeCallback(map);
		finish();
	}
}
