/*
 * Bridges Weex JavaScript calls to the WeChat open SDK through one shared instance. register must
 * run first, because every request method sends through the IWXAPI it creates. Each request method
 * builds a WeChat request, sends it, and keeps the JS callback in one shared field. invokeCallback
 * later passes a result map to whichever callback was kept last. Image shares by URL first
 * download the bytes with AsyncBitMap and send from its listener, attaching a 150x150 JPEG
 * thumbnail.
 */
package net.zalvevia.question.sdk.wechat.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvevia.question.sdk.utils.BitmapUtils;

import org.apache.commons.io.IOUtils;

public class WechatEntry {
	/**
	 * Eager singleton, so all callers share the same wxApi and callback field.
	 */
	private static final WechatEntry WECHAT_ENTRY = new WechatEntry();
	private boolean registed = false;
	@SuppressWarnings("deprecation")
	private JSCallback callback;
	/**
	 * Asset name of the bundled image that shareMessageToWX scales into its thumbnail.
	 */
	private static final String LAUNCH_LOGO = "steps_app_logo.jpg";

	/**
	 * The only scenes checkScene accepts: chat session, timeline and favorites.
	 */
	List<Integer> SHARE_SCENES = Lists.newArrayList(SendMessageToWX.Req.WXSceneSession,
			SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneFavorite);

	public static WechatEntry getInstance() {
		return WECHAT_ENTRY;
	}

	private IWXAPI wxApi;

	/**
	 * Uses the application context from the Weex environment and returns the SDK's registerApp
	 * result; registed is set to true even when that result is false.
	 */
	public boolean register(String app_id) {
		wxApi = WXAPIFactory.createWXAPI(WXEnvironment.getApplication().getApplicationContext(), app_id,
				true);
		registed = true;
		return wxApi.registerApp(app_id);
	}

	@SuppressWarnings("deprecation")
	public void login(Map options, JSCallback callback) {

		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// options must be non-null; when it has no "state" entry, the request falls back to
		// "wechat_sdk_auth".
		final Object state = options.get("state");
		req.state = state == null ? "wechat_sdk_auth" : state.toString();
		boolean reqSate = wxApi.sendReq(req);
		Log.i("raldavel-weex-sdk", "Send wx login req:" + reqSate);
		this.callback = callback;
	}

	/**
	 * @param image_path
	 * @param callback
	 */
	@SuppressWarnings("deprecation")
	public void shareImageToSession(String image_path, String transaction, JSCallback callback) {

		final WXImageObject imgObj = new WXImageObject();
		// Shares by local file path with no thumbnail; unlike the byte[] overload, the transaction
		// is used exactly as given, without a timestamp.
		imgObj.setImagePath(image_path);
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		final WXMediaMessage msg = new WXMediaMessage(imgObj);
		req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到好友会话
		req.transaction = transaction;
		req.message = msg;
		wxApi.sendReq(req);
		this.callback = callback;
	}

	/**
	 * 分享图片到微信.
	 *
	 * @param url
	 *            the url
	 * @param scene
	 *            the scene
	 * @param transaction
	 *            the transaction
	 * @param result
	 *            the result
	 */
	@SuppressWarnings("deprecation")
	public void shareImage(String url, final Integer scene, final String transaction, final JSCallback result) {
		// An invalid or null scene is reported to result with errCode "-1", and nothing is
		// downloaded.
		if (checkScene(scene, result)) {
			return;
		}
		// This listener runs on the UI thread after the download. If the download or decoding
		// fails it returns early, so result is never stored or invoked.
		AsyncBitMap asyncBitMap = new AsyncBitMap(url, data -> {
			Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length, new BitmapFactory.Options());
			// Nothing is shared when the download failed (data is null) or gave no image.
			if (bitmap == null) {
				return;
			}
			WXImageObject imageObject = new WXImageObject(bitmap);
			WXMediaMessage message = new WXMediaMessage();
			message.mediaObject = imageObject;
			// The thumbnail is forced to 150x150 whatever the aspect ratio. bmpToByteArray then
			// recycles it and lowers JPEG quality where it can to stay within 32768 bytes.
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
			message.thumbData = BitmapUtils.bmpToByteArray(thumb, Bitmap.CompressFormat.JPEG, true,
					32768L);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Unboxing is safe here because checkScene has already rejected a null scene.
			req.scene = scene;
			req.transaction = buildTransaction(transaction);
			req.message = message;

			wxApi.sendReq(req);
			this.callback = result;
		});
		asyncBitMap.execute();
	}

	/**
	 * 检查share scene
	 * 
	 * @param scene
	 * @param callback
	 * @return
	 */
	private boolean checkScene(final Integer scene, final JSCallback callback) {
		// 检查scene，
		if (scene == null || !SHARE_SCENES.contains(scene)) {
			Map<String, String> error = Maps.newHashMap();
			error.put("errCode", "-1");
			error.put("errMsg", "无效的场景值");
			callback.invoke(error);
			return true;
		}
		return false;
	}

	/**
	 * @param url
	 * @param transaction
	 * @param callback
	 */
	@SuppressWarnings("deprecation")
	public void shareImageToSessionByUrl(String url, final String transaction, JSCallback callback) {
		// Same flow as shareImage, but the scene is fixed to the chat session, so no scene check
		// is needed.
		AsyncBitMap asyncBitMap = new AsyncBitMap(url, (data) -> {
			final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length, new BitmapFactory.Options());
			if (bitmap == null) {
				return;
			}
			final WXImageObject imageObject = new WXImageObject(bitmap);
			final WXMediaMessage message = new WXMediaMessage();
			message.mediaObject = imageObject;
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
			message.thumbData = BitmapUtils.bmpToByteArray(thumb, Bitmap.CompressFormat.JPEG, true,
					32768L);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.scene = SendMessageToWX.Req.WXSceneSession;
			req.transaction = buildTransaction(transaction);
			req.message = message;
			wxApi.sendReq(req);
			this.callback = callback;
		});
		asyncBitMap.execute();
	}

	private String buildTransaction(final String type) {
		// Makes each transaction unique by appending the current time in milliseconds. For
		// example, type "img" at millisecond count 12345 gives "img12345", and null gives just
		// "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}

	/**
	 * 
	 * @param image_data
	 * @param callback
	 */
	@SuppressWarnings("deprecation")
	public void shareImageToSession(byte[] image_data, String transaction, JSCallback callback) {
		final WXImageObject imgObj = new WXImageObject();
		// Raw image bytes are sent as given, with no thumbnail attached.
		imgObj.imageData = image_data;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		final WXMediaMessage msg = new WXMediaMessage(imgObj);
		req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到好友会话
		req.transaction = buildTransaction(transaction);
		req.message = msg;
		wxApi.sendReq(req);
		this.callback = callback;
	}

	/**
	 * @param uri
	 * @param title
	 * @param desc
	 * @param transaction
	 * @param callback
	 */
	@SuppressWarnings("deprecation")
	public void shareMessageToWX(String uri, String title, String desc, String transaction, JSCallback callback) {
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = uri;

		final WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		msg.description = desc;

		Bitmap b = null;
		InputStream is = null;
		try {
			is = WXEnvironment.getApplication().getAssets().open(LAUNCH_LOGO);
		} catch (Exception e) {
			e.printStackTrace();
		}
		b = BitmapFactory.decodeStream(is);
		IOUtils.closeQuietly(is);

		// The logo is scaled to 150x150, and the full-size bitmap is recycled right away because
		// only the scaled copy goes into the message.
		Bitmap thumb = Bitmap.createScaledBitmap(b, 150, 150, true);
		b.recycle();
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is passed through unchanged here, not through buildTransaction.
		req.transaction = transaction;
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
		this.callback = callback;

	}

	/**
	 * 分享文本到微信
	 * 
	 * @param msgText
	 *            分享文本内容
	 * @param scene
	 *            分享场景
	 * @param transaction
	 * @param result
	 */
	public void shareTextToWx(String msgText, final Integer scene, final String transaction, final JSCallback result) {
		if (checkScene(scene, result)) {
			return;
		}
		WXTextObject textObject = new WXTextObject();
		textObject.text = msgText;

		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = textObject;
		// The same text also serves as the description that WeChat shows for the message.
		message.description = msgText;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(transaction);
		req.message = message;
		req.scene = scene;
		wxApi.sendReq(req);
		this.callback = result;

	}

	/**
	 * Hands an intent that WeChat delivered back to the SDK, which dispatches any request or
	 * response in it to handler.
	 */
	protected boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return wxApi.handleIntent(intent, handler);
	}

	@SuppressWarnings("deprecation")
	protected void invokeCallback(HashMap map) {
		if (callback != null) {
			callback.invoke(map);
		}
	}

	public void openMiniApp(String original_id, String relative_path) {
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = original_id; // 填小程序原始id
		req.path = relative_path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
		// Always opens the release build of the mini program. No callback is stored, so no result
		// reaches JavaScript.
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开
																				// 开发版，体验版和正式版
		wxApi.sendReq(req);
	}

	/**
	 * Unlike the share methods, this stores the callback before sending. Each value is cast to
	 * String, so a non-String entry throws ClassCastException and a missing key leaves that field
	 * null.
	 */
	public boolean payment(Map map, JSCallback callback) {
		this.callback = callback;
		PayReq req = new PayReq();
		req.appId = (String) map.get("appId");
		req.partnerId = (String) map.get("partnerId");
		req.prepayId = (String) map.get("prepayId");
		req.packageValue = (String) map.get("packageValue");
		req.nonceStr = (String) map.get("nonceStr");
		req.timeStamp = (String) map.get("timeStamp");
		req.sign = (String) map.get("sign");
		return wxApi.sendReq(req);
	}

}
