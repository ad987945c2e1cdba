/*
 * Tests the "raldavel-weex-sdk" page module by calling its methods through PageTest's call helper
 * and reading the answers recorded by Callback objects. WeChat traffic is checked in two halves.
 * recordWechat swaps the API held by the WechatEntry singleton for a proxy that stores every
 * sendReq in the shared sent list. answer builds the intent the WeChat app would deliver and
 * starts the real entry activity, whose handling reaches the waiting callback. Image shares and
 * file saving fetch from a local RaldavelAdServer or a JDK HttpServer on a free port, so those
 * tests poll with await. The remaining tests cover started intents, device facts, dialogs, the
 * clipboard, the resume listener, push ids and attach params.
 */
package net.zalvevia.question.sdk.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import com.raldavel.server.RaldavelAdServer;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.zalvevia.question.PageTest;
import net.zalvevia.question.SplashActivity;
import net.zalvevia.question.sdk.wechat.wxapi.AsyncBitMap;
import net.zalvevia.question.sdk.wechat.wxapi.WechatEntry;
import net.zalvevia.question.service.getui.GeTuiPushModule;
import net.zalvevia.question.wxapi.WXEntryActivity;
import net.zalvevia.question.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode turns fetched images into real bitmaps, so the size of the compressed
 * thumbnail can be checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaldavelWeexSdkModuleTest extends PageTest {
    private static final String SDK = "raldavel-weex-sdk";
    /**
     * Synchronized because shares of downloaded images can send from other threads while the test
     * thread polls the list size.
     */
    private final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<>());

    /** WeChat is not installed here: a recording API takes the requests, the real SDK handles the answers. */
    private void recordWechat() throws Exception {
        // Every call except sendReq goes to a real API, so registration and answer handling behave
        // as they do in the SDK.
        IWXAPI real = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "wx_test", false);
        IWXAPI recording = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        // sendReq answers a boolean, and add returns true, so the module sees the
                        // request as sent.
                        return sent.add((BaseReq) args[0]);
                    }
                    return method.invoke(real, args);
                });
        // Replaces the private wxApi field of the WechatEntry singleton; every test that inspects
        // sent calls this first.
        Field api = WechatEntry.class.getDeclaredField("wxApi");
        api.setAccessible(true);
        api.set(WechatEntry.getInstance(), recording);
    }

    /** WeChat's answer, as the WeChat app delivers it to an entry activity. */
    private static void answer(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the extras that the SDK reads back in the entry
        // activity.
        resp.toBundle(bundle);
        // The extras copy a message from the WeChat package. The checksum comes from the SDK's own
        // helper over content, version and package, so it matches the value the SDK computes when
        // it checks the intent.
        String content = "weixin://sendresp";
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        // setup runs the activity through create, start and resume. An entry activity is expected
        // to handle the intent and finish at once.
        Activity activity = Robolectric.buildActivity(entry, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginAnswerReachesCallbackWithCodeAndState() {
        // Login requires a registered app first; the callback passed to registerApp is not
        // inspected.
        call(SDK, "registerApp", "wx_app", new Callback());
        Callback callback = new Callback();
        call(SDK, "login", "s1", callback);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code1";
        resp.state = "s1";
        answer(WXEntryActivity.class, resp);
        Map map = (Map) callback.answers.get(0);
        assertEquals("code1", map.get("code"));
        assertEquals("s1", map.get("state"));
        // The type holds the answer's command type as the SDK reports it: the login answer here,
        // the payment answer in the next test.
        assertEquals(0, map.get("errCode"));
        assertEquals(1, map.get("type"));
    }

    @Test
    public void paymentSendsPayReqAndAnswerReachesCallback() throws Exception {
        recordWechat();
        Callback callback = new Callback();
        Map<String, Object> order = new HashMap<>();
        order.put("appId", "wx_app");
        order.put("prepayId", "p1");
        order.put("sign", "sig");
        call(SDK, "wxPayment", order, callback);
        PayReq req = (PayReq) sent.get(0);
        assertEquals("p1", req.prepayId);
        assertEquals("sig", req.sign);
        PayResp resp = new PayResp();
        // A non-zero errCode shows that a failure reaches the callback unchanged.
        resp.errCode = -2;
        answer(WXPayEntryActivity.class, resp);
        Map map = (Map) callback.answers.get(0);
        assertEquals(-2, map.get("errCode"));
        assertEquals(5, map.get("type"));
    }

    @Test
    public void sharesBuildTheirRequests() throws Exception {
        recordWechat();
        // These shares send synchronously, so sent holds them in call order with no waiting. A
        // share without a scene uses WXSceneSession.
        call(SDK, "wxShareImageToSession", "/sdcard/a.png", "img", new Callback());
        // Three bytes encoded as Base64; the module is expected to decode them into imageData of
        // length 3.
        call(SDK, "wxShareBase64ImageToSession", Base64.encodeToString(new byte[]{1, 2, 3}, Base64.DEFAULT), "b64", new Callback());
        // No image is passed for the web page share, yet thumbData must be set, so the module
        // supplies a thumbnail itself.
        call(SDK, "shareMessageToWX", "Title", "Desc", "https://x.example/page", "tx", new Callback());
        call(SDK, "wxShareText", "hello", SendMessageToWX.Req.WXSceneTimeline, "txt", new Callback());
        call(SDK, "openMiniProgramSdk", "gh_1", "pages/index");

        SendMessageToWX.Req path = (SendMessageToWX.Req) sent.get(0);
        assertEquals("/sdcard/a.png", ((WXImageObject) path.message.mediaObject).imagePath);
        assertEquals(SendMessageToWX.Req.WXSceneSession, path.scene);
        assertEquals(3, ((WXImageObject) ((SendMessageToWX.Req) sent.get(1)).message.mediaObject).imageData.length);
        SendMessageToWX.Req web = (SendMessageToWX.Req) sent.get(2);
        assertEquals("https://x.example/page", ((WXWebpageObject) web.message.mediaObject).webpageUrl);
        assertEquals("Title", web.message.title);
        assertEquals("Desc", web.message.description);
        assertNotNull(web.message.thumbData);
        SendMessageToWX.Req text = (SendMessageToWX.Req) sent.get(3);
        assertEquals("hello", ((WXTextObject) text.message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, text.scene);
        // The given tag is only the start of the transaction, so the module may add more to it.
        assertTrue(text.transaction.startsWith("txt"));
        assertEquals("pages/index", ((WXLaunchMiniProgram.Req) sent.get(4)).path);
    }

    @Test
    public void sharesOfDownloadedImages() throws Exception {
        recordWechat();
        // Port 0 lets the system pick a free port; base() gives the server's root URL.
        RaldavelAdServer images = new RaldavelAdServer(0).start();
        HttpServer base64 = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> tokens = new ArrayList<>();
        // Records the token header and the request body, then answers JSON whose data field holds
        // the three-byte image asserted below.
        base64.createContext("/qr", ex -> {
            tokens.add(ex.getRequestHeaders().getFirst("token") + " " + new String(ex.getRequestBody().readAllBytes()));
            byte[] body = "{\"data\":\"AQID\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        base64.start();
        try {
            String png = images.base() + "/banner.png";
            call(SDK, "wxShareImageToSessionByUrl", png, "url", new Callback());
            // Each share downloads in the background; waiting for it before the next call keeps
            // sent in call order.
            await(() -> sent.size() == 1);
            call(SDK, "wxShareImage", png, SendMessageToWX.Req.WXSceneFavorite, "fav", new Callback());
            await(() -> sent.size() == 2);
            call(SDK, "wxShareImageToSessionByUrlForBase64", "http://127.0.0.1:" + base64.getAddress().getPort() + "/qr",
                    "{\"id\":1}", "tk", "b64", new Callback());
            await(() -> sent.size() == 3);
            // A missing image or an answer that is no image shares nothing; the probe task runs after both
            call(SDK, "wxShareImage", images.base() + "/missing.png", SendMessageToWX.Req.WXSceneSession, "no", new Callback());
            call(SDK, "wxShareImageToSessionByUrl", images.url(), "no", new Callback());
            AtomicBoolean probed = new AtomicBoolean();
            new AsyncBitMap(png, data -> probed.set(true)).execute();
            await(probed::get);
        } finally {
            images.stop();
            base64.stop(0);
        }
        SendMessageToWX.Req byUrl = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, byUrl.scene);
        // The thumbnail made from the downloaded image must fit within 32768 bytes.
        assertTrue(byUrl.message.thumbData.length <= 32768);
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, ((SendMessageToWX.Req) sent.get(1)).scene);
        assertEquals(3, ((WXImageObject) ((SendMessageToWX.Req) sent.get(2)).message.mediaObject).imageData.length);
        // The token argument arrives as the token header and the JSON argument as the request
        // body.
        assertEquals("tk {\"id\":1}", tokens.get(0));
        // The probe only proves the background tasks have run; a count of three shows that both
        // failing calls sent nothing.
        assertEquals(3, sent.size());
    }

    @Test
    public void shareToAnUnknownSceneAnswersAnErrorAndSendsNothing() throws Exception {
        recordWechat();
        Callback text = new Callback();
        Callback image = new Callback();
        // 7 matches no scene, and the image share below has a null scene. Both answer at once,
        // before any download from the unreachable port 1 is tried.
        call(SDK, "wxShareText", "hello", 7, "t", text);
        call(SDK, "wxShareImage", "http://127.0.0.1:1/a.png", null, "t", image);
        // Here errCode is the string "-1", unlike the integer errCode of WeChat answers.
        assertEquals("-1", ((Map) text.answers.get(0)).get("errCode"));
        assertEquals("-1", ((Map) image.answers.get(0)).get("errCode"));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void saveFileStoresTheImageAndRefusesOtherUrlsAndNames() throws Exception {
        RaldavelAdServer images = new RaldavelAdServer(0).start();
        String png = images.base() + "/banner.png";
        Callback saved = new Callback();
        Callback refused = new Callback();
        try {
            // A non-http scheme, a non-PNG name and a null name are refused without any answer,
            // which is why refused stays empty.
            call(SDK, "saveFile", "ftp://127.0.0.1/banner.png", "a.png", refused);
            call(SDK, "saveFile", png, "a.gif", refused);
            call(SDK, "saveFile", png, null, refused);
            call(SDK, "saveFile", png, "b.png", saved);
            await(() -> !saved.answers.isEmpty());
        } finally {
            images.stop();
        }
        assertEquals("success", saved.answers.get(0));
        // Only the valid request answered, with "success" once the file was written.
        assertTrue(refused.answers.isEmpty());
        // Saved images go into an images folder under the external files directory
        // tt_external_files_download.
        File dir = new File(page.getExternalFilesDir("tt_external_files_download"), "images");
        assertTrue(new File(dir, "b.png").length() > 0);
        assertFalse(new File(dir, "a.gif").exists());
    }

    @Test
    public void opensBrowserHomeAndSplash() {
        // These intents are started from the application context, so they are read from the
        // application's shadow, not the page's.
        Application app = RuntimeEnvironment.getApplication();
        call(SDK, "toDefaultBrowser", "https://x.example/", new Callback());
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://x.example/", browser.getDataString());
        call(SDK, "toHome");
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        call(SDK, "loadDefaultSplash", new Callback());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceFacts() {
        // The permission is granted so that device calls reach their normal path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(Build.VERSION.RELEASE, call(SDK, "getSystemVersion"));
        assertEquals(Build.MODEL, call(SDK, "getSystemModel"));
        assertEquals(Build.BRAND, call(SDK, "getDeviceBrand"));
        assertEquals("1.0.0", call(SDK, "versionCode"));
        assertEquals(0, call(SDK, "todayStep"));
        assertEquals("", call(SDK, "getRealImei"));
        Settings.System.putString(page.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // imei answers the ANDROID_ID value written just above.
        assertEquals("a1", call(SDK, "imei"));
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // isWifi answers the string "1" or "0" depending on the type of the active network.
        assertEquals("1", call(SDK, "isWifi"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("0", call(SDK, "isWifi"));
    }

    @Test
    public void showUpdateShowsDialogAndDownloadsOnConfirm() {
        call(SDK, "showUpdate", "https://x.example/app-2.apk", "New version", "Fixes", false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        assertEquals("Fixes", shadowOf(dialog).getMessage().toString());
        // Without forcing, the dialog offers a cancel button; with force set to true, as in the
        // second call, it has none.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work started by the click run before the DownloadManager is checked.
        idle(0);
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https://x.example/app-2.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        call(SDK, "showUpdate", "https://x.example/app-3.apk", "Must", "Forced", true);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void logToastsAndUmengEventsTakeParams() {
        call(SDK, "log", "hello page");
        assertEquals("hello page", ShadowToast.getTextOfLatestToast());
        // Params arrive as a JSON string; blank params must be accepted without an exception,
        // since nothing else is asserted.
        call(SDK, "umOnEvent", "share", "{\"k\":\"v\"}");
        call(SDK, "umOnEvent", "open", " ");
    }

    @Test
    public void clipboardCopyThenRead() {
        Callback empty = new Callback();
        Callback copied = new Callback();
        Callback read = new Callback();
        call(SDK, "getClipData", empty);
        // An empty clipboard still answers, with content set to "".
        assertEquals("", ((Map) empty.answers.get(0)).get("content"));
        call(SDK, "toClipboard", "invite-42", copied);
        call(SDK, "getClipData", read);
        // toClipboard answers with an empty map once the text is copied.
        assertEquals(Collections.emptyMap(), copied.answers.get(0));
        assertEquals("invite-42", ((Map) read.answers.get(0)).get("content"));
    }

    @Test
    public void resumeListenerHearsResumeUntilRemoved() {
        // As in Weex, an answer by invoke releases the callback: a listener must keep it alive
        Callback resumed = new Callback() {
            // Set after the first invoke. From then on, invokeAndKeepAlive ignores answers, just
            // as a released Weex callback would.
            private boolean released;

            @Override
            public void invoke(Object data) {
                invokeAndKeepAlive(data);
                released = true;
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                if (!released) super.invokeAndKeepAlive(data);
            }
        };
        call(SDK, "onResume", resumed);
        // Each pause and resume is one cycle. Two answers mean the module answers with
        // invokeAndKeepAlive; had it used invoke, the second resume would be lost.
        pageController.pause().resume();
        pageController.pause().resume();
        assertEquals(List.of("resume", "resume"), resumed.answers);
        call(SDK, "removeResumeListener");
        pageController.pause().resume();
        // After removeResumeListener, a further resume adds nothing.
        assertEquals(2, resumed.answers.size());
    }

    @Test
    public void pushClientIdAndDeviceToken() {
        // Runs pending startup work before the push client id is read.
        idle(0);
        String id = (String) call(SDK, "getuiClientId");
        assertFalse(id.trim().isEmpty());
        Callback later = new Callback();
        call(SDK, "onGeTuiClientId", later);
        // When the id is already known, onGeTuiClientId answers at once with the same value.
        assertEquals(id, later.answers.get(0));

        String token = (String) call(SDK, "getDeviceToken");
        assertFalse(token.isEmpty());
        // The device token stays the same from one call to the next.
        assertEquals(token, call(SDK, "getDeviceToken"));
    }

    @Test
    public void attachParamsAreReadOnce() {
        Callback first = new Callback();
        Callback second = new Callback();
        call(SDK, "getViewAttachParams", first);
        // The first read takes the params that came with the page (from is "splash"); the second
        // answers null because they were consumed.
        call(SDK, "getViewAttachParams", second);
        assertEquals("splash", ((Map) first.answers.get(0)).get("from"));
        assertNull(second.answers.get(0));
    }
}
