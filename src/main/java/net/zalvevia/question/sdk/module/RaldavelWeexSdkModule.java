/*
 * Exposes native Android features to Weex scripts as one module. Sharing, login, payment and
 * mini-app launch go to the WechatEntry singleton. The other methods open the browser, home or
 * splash screens, save downloaded images to the gallery, report device and network details, show
 * update prompts, send analytics events, use the clipboard and return push or session identifiers.
 * Several methods pass their JSCallback on to WechatEntry, GeTuiPushModule or ResumeEventHandler,
 * while several methods marked uiThread = false return plain strings. The static attachParams is
 * shared with other native code and is handed to the script once, then cleared.
 */
package net.zalvevia.question.sdk.module;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.plugin.annotation.WeexModule;
import com.aliyun.security.yunceng.android.sdk.YunCeng;
import com.raldavel.sdk.util.SystemUtil;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import model.UiConfig;
import model.UpdateConfig;

import net.zalvevia.question.ISportStepInterface;
import net.zalvevia.question.SplashActivity;
import net.zalvevia.question.sdk.wechat.wxapi.WechatEntry;
import net.zalvevia.question.service.getui.GeTuiPushModule;

import org.apache.commons.io.IOUtils;

import update.UpdateAppUtils;

@WeexModule(name = "raldavel-weex-sdk")
public class RaldavelWeexSdkModule extends WXModule {

    public static ISportStepInterface sportStepInterface;

    /**
     * Raw Map shared by all instances; getViewAttachParams delivers it once and then resets it to
     * null.
     */
    public static Map attachParams;

    @JSMethod
    public void registerApp(String appkey, JSCallback callback) {
        WechatEntry.getInstance().register(appkey);
    }

    @JSMethod(uiThread = true)
    public void toDefaultBrowser(String url, JSCallback callback) {
        try {
            Uri u = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, u);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // Application context rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WXEnvironment.getApplication().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void login(String state, JSCallback callback) {
        // The state string is wrapped in a one-entry map because WechatEntry.login takes a
        // parameter map; the callback is passed through unchanged.
        Map<String,String> env = new HashMap<>();
        env.put("state",state);
        WechatEntry.getInstance().login(env, callback);
    }

    /**
     * base64为byte string，或者直接使用url
     * @param imgBase64
     */
    @JSMethod(uiThread = true)
    public void wxShareImageToSession(String imgBase64, String label, JSCallback callback) {
        WechatEntry.getInstance().shareImageToSession(imgBase64, label, callback);
    }

    @JSMethod(uiThread = true)
    public void loadDefaultSplash(JSCallback callback) {
        try {
            // Starts SplashActivity from the application context, hence the new-task flag; a
            // failure is only logged and the callback is not invoked.
            Intent intent=new Intent(WXEnvironment.getApplication().getApplicationContext(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WXEnvironment.getApplication().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public void toHome() {
        try {
            // ACTION_MAIN with CATEGORY_HOME resolves to the launcher, which moves the app to the
            // background rather than closing it.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            WXEnvironment.getApplication().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void shareMessageToWX(String title, String desc, String link, String imgUrl, JSCallback callback) {
        try {
            // The argument order differs from this method's own: WechatEntry takes the link first,
            // then title, description and image URL.
            WechatEntry.getInstance().shareMessageToWX(link, title, desc, imgUrl, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void wxShareBase64ImageToSession(String imgBase64, String title, JSCallback callback) {
        try {
            // Base64.DEFAULT accepts standard base64, line breaks included; invalid input throws
            // IllegalArgumentException, which the catch below only logs.
            byte[] decode = Base64.decode(imgBase64, Base64.DEFAULT);
            WechatEntry.getInstance().shareImageToSession(decode, title, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = true)
    public void wxShareImageToSessionByUrl(String imgUrl, String title, JSCallback callback) {
        WechatEntry.getInstance().shareImageToSessionByUrl(imgUrl, title, callback);
    }

    @JSMethod(uiThread = true)
    public void wxShareImageToSessionByUrlForBase64(String url, String param, String token, String title, JSCallback callback) {
        // The POST runs on a new thread because network I/O is not allowed on the UI thread that
        // this method is dispatched on.
        Runnable runnable = ()-> {
            HttpURLConnection c = null;
            try {
                URL reqUrl = new URL(url);
                c = (HttpURLConnection)reqUrl.openConnection();
                c.setConnectTimeout(3000);
                c.setDoInput(true);
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/json");
                c.setRequestProperty("token", token);
                // Content-Length is the UTF-8 byte count, not the character count; for example,
                // three Chinese characters declare a length of 9.
                byte[] data = param.getBytes("UTF-8");
                c.setRequestProperty("Content-Length", String.valueOf(data.length));
                OutputStream out = c.getOutputStream();//获取输出流
                out.write(data); // 输出数据
                out.close();

                //获取响应，此步骤不可省略，否则发送将不会成功
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // On any non-200 status the callback is never invoked, so the script receives
                    // nothing.
                    Log.i("raldavel-weex-sdk", "Request image failed");
                    return;
                }
                String result = IOUtils.toString(c.getInputStream(),"UTF-8");
                // Expects a JSON body whose data field holds a base64 string; if that field is
                // missing, decode receives null and throws, and the catch below logs it.
                byte[] decode = Base64.decode((String) JSON.parseObject(result).get("data"), Base64.DEFAULT);
                WechatEntry.getInstance().shareImageToSession(decode, title, callback);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    // disconnect sits in finally, so the connection is released after success, an
                    // error status or an exception alike.
                    c.disconnect();
                }
            }
        };
        new Thread(runnable).start();
    }

    @JSMethod(uiThread = true)
    public void wxShareImage(String image, Integer flag, String title, JSCallback callback) {
        WechatEntry.getInstance().shareImage(image, flag, title, callback);
    }

    @JSMethod(uiThread = true)
    public void wxShareText(String content, Integer flag, String title, JSCallback callback) {
        WechatEntry.getInstance().shareTextToWx(content, flag, title, callback);
    }

    /**
     * 保存图片
     * @param downloadUrl
     * @param filename
     */
    @JSMethod(uiThread = true)
    public void saveFile(String downloadUrl, String filename, JSCallback callback) {
        // Only http or https URLs pass; rejected input returns at once without invoking the
        // callback.
        if (downloadUrl == null || !(downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://")) ) {
            return;
        }
        // The suffix test does not need a dot, so photo.png and photojpeg both pass, while
        // photo.jpg is rejected.
        if (filename == null || (!filename.endsWith("png") && !filename.endsWith("jpeg"))) {
            return;
        }
        Runnable runnable = ()-> {
            InputStream in = null;
            try {
                URL reqUrl = new URL(downloadUrl);
                HttpURLConnection c = null;
                // The cast only sets the declared type; openConnection has already chosen HTTP or
                // HTTPS from the URL scheme.
                if (downloadUrl.startsWith("http://")) {
                    c = (HttpURLConnection)reqUrl.openConnection();
                } else {
                    c = (HttpsURLConnection)reqUrl.openConnection();
                }
                c.setConnectTimeout(60000);
                c.setDoInput(true);
                c.setUseCaches(false);
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.i("raldavel-weex-sdk", "Request image failed");
                    callback.invoke("fail");
                    return;
                }
                in = c.getInputStream();
                // decodeStream returns null for data it cannot decode; compress on null then
                // throws a NullPointerException, which the catch below reports as fail.
                Bitmap image = BitmapFactory.decodeStream(in);
                // The script always receives exactly the string success or fail.
                callback.invoke(saveImageToGallery(image, filename) ? "success" : "fail");
            } catch (Exception e) {
                callback.invoke("fail");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Writes the bitmap into an images folder under app-specific external storage, then registers
     * it with the media store. Returns the result of compress, or false if the path would leave
     * that folder or an IOException occurs.
     */
    public boolean saveImageToGallery(Bitmap bmp, String filename) {
        // getExternalFilesDir gives a directory private to the app, which needs no storage
        // permission on current Android versions.
        String materialExternal = mWXSDKInstance.getContext().getExternalFilesDir("tt_external_files_download").getAbsolutePath();
        File appDir = new File(materialExternal + File.separator + "/images");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir, filename);
        try {
            // Canonical paths resolve ".." segments, so a name like ../x.png that would land
            // outside images is refused before any file is written.
            if (!file.getCanonicalPath().startsWith(appDir.getCanonicalPath() + File.separator)) {
                return false;
            }
            // Only an exact .png suffix selects PNG; anything else that passed saveFile's check,
            // such as a.jpeg or xpng, is written as JPEG.
            Bitmap.CompressFormat type = filename.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            boolean r;
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Quality 60 affects JPEG only; PNG is lossless and ignores the value.
                r = bmp.compress(type, 60, fos);
                fos.flush();
            }
            // 把文件插入到系统图库
            MediaStore.Images.Media.insertImage(mWXSDKInstance.getContext().getContentResolver(),
                    file.getAbsolutePath(), filename, null);
            // 通知图库更新
            Uri uri = Uri.fromFile(file);
            mWXSDKInstance.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // r reflects only compress; a null return from insertImage does not change the result.
            return r;
        } catch (IOException e1) {
            // 保存文件失败
            e1.printStackTrace();
            return false;
        }
    }

    @JSMethod(uiThread = true)
    public void openMiniProgramSdk(String userName, String path) {
        try {
            WechatEntry.getInstance().openMiniApp(userName, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod(uiThread = false)
    public String imei() {
        Context context = WXEnvironment.getApplication().getApplicationContext();
        // Returns the value from SystemUtil.getAndroidId; the telephony device ID is read by
        // getRealImei instead.
        return SystemUtil.getAndroidId(context);
    }

    @SuppressLint("MissingPermission")
    @JSMethod(uiThread = false)
    public String getRealImei() {
        // Starts as empty so that a failure yields "" rather than null; a missing permission
        // throws SecurityException and no telephony service throws NullPointerException, and both
        // are caught.
        String imei = "";
        Context context = WXEnvironment.getApplication().getApplicationContext();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            // Turns a null device ID into the empty string.
            if(imei == null || imei == "")
                imei = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    @JSMethod(uiThread = false)
    public Integer todayStep() {
        return 0;
    }

    @JSMethod(uiThread = false)
    public String getSystemVersion() {
        return SystemUtil.getSystemVersion();
    }

    @JSMethod(uiThread = false)
    public String getSystemModel() {
        return SystemUtil.getSystemModel();
    }

    @JSMethod(uiThread = false)
    public String getDeviceBrand() {
        return SystemUtil.getDeviceBrand();
    }

    @JSMethod(uiThread = false)
    public String isWifi() {
        Context context = WXEnvironment.getApplication().getApplicationContext();
        // The result is encoded for the script as the string 1 or 0.
        return isWifi(context) ? "1" : "0";
    }

    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, meaning null info, counts as not Wi-Fi, as does any other type such
        // as mobile.
        return (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 启动升级
     */
    @JSMethod(uiThread = true)
    public void showUpdate(String apkUrl, String uiTitle, String uiContent, Boolean force) {
        Log.i("raldavel-weex-plugin", "showUpdate, apkUrl:" + apkUrl);
        // 初始化样式
        UiConfig uiConfig = new UiConfig();
        uiConfig.setDownloadingBtnText("立即更新");
        uiConfig.setCancelBtnText("暂不更新");
        uiConfig.setUiType("PLENTIFUL");
        // 初始化配置
        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.setCheckWifi(true);
        // A null force counts as false; the update is forced only when force is exactly true.
        if (force != null && force) {
            updateConfig.setForce(true);
        }
        UpdateAppUtils
                .getInstance()
                .updateConfig(updateConfig)
                .uiConfig(uiConfig)
                .apkUrl(apkUrl)
                .updateTitle(uiTitle)
                .updateContent(uiContent)
                .update();
    }

    @JSMethod(uiThread = true)
    public void log(String message) {
        innerLog(message);
    }

    private void innerLog(String message) {
        Context context = WXEnvironment.getApplication().getApplicationContext();
        Log.i("raldavel-weex-plugin", message);
        // Besides logging, this shows the message as a long toast; Toast needs a Looper thread,
        // which log's uiThread = true provides.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @JSMethod(uiThread = false)
    public String versionCode() {
        Context context = WXEnvironment.getApplication().getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            // Returns versionName, a string such as 1.2.0; the catch path returns null.
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * 友盟埋点
     * @param event
     */
    @JSMethod(uiThread = true)
    public void umOnEvent(String event, String eventParams) {
        Map iEventParams = null;
        // Blank or whitespace-only params skip parsing, and a parse result of null also falls back
        // to an empty map, so MobclickAgent never gets a null map.
        if (eventParams != null && !eventParams.trim().isEmpty()) {
            iEventParams = JSON.parseObject(eventParams, Map.class);
        }
        if (iEventParams == null) {
            iEventParams = new HashMap();
        }
        MobclickAgent.onEventObject(WXEnvironment.getApplication().getApplicationContext(),
                event, iEventParams);
    }

    @JSMethod(uiThread = true)
    public void wxPayment(Map map, JSCallback callback) {
        Log.i("raldavel-weex-sdk", "wx payment, " + JSON.toJSONString(map));
        Boolean result = WechatEntry.getInstance().payment(map, callback);
        // The Boolean from payment is only logged and is not passed to the script.
        Log.i("raldavel-weex-sdk", "wx payment, send request result:" + result);
    }

    @JSMethod(uiThread = true)
    public void getViewAttachParams(JSCallback callback) {
        // Read and then cleared, so the parameters are delivered once; a second call invokes the
        // callback with null.
        Map map = attachParams;
        attachParams = null;
        callback.invoke(map);
    }

    @JSMethod(uiThread = true)
    public void toClipboard(String text, JSCallback callback) {
        ClipboardManager manager = (ClipboardManager) mWXSDKInstance.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // simpleContent is only the clip's label; text is the content. The empty map sent next
        // just tells the script the copy is done.
        ClipData clip = ClipData.newPlainText("simpleContent", text);
        manager.setPrimaryClip(clip);
        callback.invoke(Collections.emptyMap());
    }

    @JSMethod(uiThread = true)
    public void getClipData(JSCallback callback) {
        ClipboardManager clipboard = (ClipboardManager) mWXSDKInstance.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        // Only the first item is read; a clip with no text, such as a URI, gives null, and the
        // script then receives an empty content string.
        CharSequence text = clipData == null ? null : clipData.getItemAt(0).getText();
        String content = text == null ? "" : text.toString();
        callback.invoke(Collections.singletonMap("content", content));
    }

    @JSMethod(uiThread = false)
    public void onResume(JSCallback callback) {
        Log.i("raldavel-weex-sdk", "Register resumer listener");
        // The handler holds a single callback, so this replaces any listener registered earlier.
        ResumeEventHandler.getInstance().listenerResume(callback);
    }

    @JSMethod(uiThread = false)
    public void removeResumeListener() {
        Log.i("raldavel-weex-sdk", "Remove resumer listener");
        ResumeEventHandler.getInstance().removeResumeListener();
    }

    @JSMethod(uiThread = false)
    public String getuiClientId() {
        return GeTuiPushModule.getInstance().getClientId();
    }

    @JSMethod(uiThread = false)
    public void onGeTuiClientId(JSCallback callback) {
        GeTuiPushModule.getInstance().onClientId(callback);
    }

    @JSMethod(uiThread = false)
    public String getDeviceToken() {
        StringBuffer tokenBuffer = new StringBuffer();
        // GetSession fills the buffer and returns a status; any nonzero status yields "" instead
        // of a partial token.
        int status = YunCeng.GetSession(tokenBuffer);
        if (status != 0) {
            return "";
        }
        return tokenBuffer.toString();
    }
}
