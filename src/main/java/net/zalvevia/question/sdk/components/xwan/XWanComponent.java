/*
 * Embeds a WebView as the Weex component "x-wan" and exposes a JavaScript bridge named android.
 * The bridge lets the loaded page check for and launch installed apps, open links in other apps,
 * and download and install APK files. Setting the path prop configures the WebView and loads that
 * URL. The WebViewClient records each page that starts, so the bridge methods can refuse calls
 * from pages at another origin. Bridge calls run off the UI thread, so replies reach the page as a
 * javascript: URL posted to the WebView. An install request shows a dialog, and its download hands
 * off to two broadcast receivers: one installs the APK once the download completes, the other
 * deletes it after a package change.
 */
package net.zalvevia.question.sdk.components.xwan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.weex.plugin.annotation.WeexComponent;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zalvevia.question.sdk.components.xwan.broadcast.ApkInstallReceiver;
import net.zalvevia.question.sdk.components.xwan.broadcast.DownloadManagerReceiver;
import net.zalvevia.question.sdk.utils.ttad.TTAdManagerHolder;

@WeexComponent(names = {"x-wan"})
public class XWanComponent extends WXComponent<WebView> {

    // The URL from the path prop; it is both the first page loaded and the origin that isOwnPage
    // accepts.
    private String xUrl;
    private final String TAG = "x-wan";
    // Set in initComponentHostView; init and every bridge method use it, so the host view must
    // exist before path is set.
    private Context xContext;
    private WebView xWebView;
    private WXSDKInstance instance;
    // The page the WebView shows now: only a page at the origin of path may use the JS bridge.
    private volatile String xPageUrl;

    public XWanComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        this.instance = instance;
    }

    // Applies the WebView settings, registers this object as the JS bridge, then loads xUrl; it
    // runs on every path change, so each new path registers the bridge again and reloads.
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init(){
        // 设置初始缩放比例为100%
        xWebView.setInitialScale(100);
        // JS添加本地代码，用于回调
        xWebView.addJavascriptInterface(this,"android");
        WebSettings webSettings = xWebView.getSettings();
        // 开启JS支持
        webSettings.setJavaScriptEnabled(true);

        // 设置可以在JS中调用窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 是否允许缩放
        webSettings.setSupportZoom(false);

        // 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 是否保存密码
        webSettings.setSavePassword(false);

        // 不保存表单数据
        webSettings.setSaveFormData(false);

        // 禁止网页访问文件
        webSettings.setAllowFileAccess(false);

        // 设置支持通过js的方法打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        // 开启localStorage
        webSettings.setDomStorageEnabled(true);

        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        // load() comes last so the settings above are in place before the first page request.
        load();

    }

    @WXComponentProp(name = "path")
    public void setPath(String path) {
        // xUrl must be set before init, because load reads it.
        this.xUrl = path;
        init();
    }

    @Override
    protected WebView initComponentHostView(@NonNull Context context) {
        this.xContext = context;
        this.xWebView = new WebView(context);
        return this.xWebView;
    }


    /**
     * JS回调
     */

    private boolean isOwnPage() {
        // String.valueOf turns a null URL into the text "null", which parses with no scheme or
        // host; before any page has started, or with no path, the check therefore fails instead of
        // throwing.
        Uri page = Uri.parse(String.valueOf(xPageUrl));
        Uri own = Uri.parse(String.valueOf(xUrl));
        // Scheme and authority (host plus any user info and port) must both match, and the path is
        // ignored; a path with https scheme and host h accepts any https page on h but rejects the
        // http page on h and an https page on h with port 8443.
        return own.getHost() != null && TextUtils.equals(page.getScheme(), own.getScheme())
                && TextUtils.equals(page.getAuthority(), own.getAuthority());
    }

    // 检测应用是否已安装
    @JavascriptInterface
    public void CheckInstall(String name){
        if (!isOwnPage()) return;
        PackageManager packageManager = xContext.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> names = new ArrayList<>();
        // Only package names are compared, and the name must match exactly, case included.
        if(packageInfos != null){
            for (int i = 0; i < packageInfos.size(); i++) {
                names.add(packageInfos.get(i).packageName);
            }
        }
        final boolean isInstalled = names.contains(name);
        // Bridge methods run on a background thread while WebView calls belong on its UI thread,
        // so the reply is posted.
        xWebView.post(new Runnable(){
            @Override
            public void run() {
                // Calls the page's global CheckInstall_Return with 1 when the package is installed
                // and 0 otherwise.
                String url = "javascript:CheckInstall_Return(";
                if(isInstalled){
                    url = url + "1)";
                }else{
                    url = url + "0)";
                }
                xWebView.loadUrl(url);
            }
        });
    }

    // 打开已安装的应用
    @JavascriptInterface
    public void OpenAPP(String name){
        if (!isOwnPage()) return;
        Log.d(TAG,"invoke OpenApp, param :" + name);
        PackageManager packageManager = xContext.getPackageManager();
        // getLaunchIntentForPackage returns null both when the package is absent and when it has
        // no launcher activity, and both cases show the 未安装 toast.
        Intent intent = packageManager.getLaunchIntentForPackage(name);
        if(intent == null){
            Toast.makeText(xContext, "未安装", Toast.LENGTH_LONG).show();
        }else{
            xContext.startActivity(intent);
        }
    }

    // 安装APK
    @JavascriptInterface
    public void InstallAPP(String url){
        if (!isOwnPage()) return;
        TTAdManagerHolder.get().requestPermissionIfNecessary(xContext);
        Log.d(TAG,"invoke InstallAPP, param :" + url);
        // Everything after the last slash becomes the file name: a URL ending in /dl/game.apk
        // gives game.apk, and a URL with no slash gives the whole string, since lastIndexOf
        // returns -1.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, installing APKs needs the user to grant this app the unknown-sources
            // permission; without it the settings screen for this package opens with request code
            // 8 and no download starts, and this method does not retry it itself.
            if (xContext.getPackageManager().canRequestPackageInstalls()) {
                showDownloadDialog(url, fileName);
            } else {
                // The cast below requires xContext to be an Activity.
                Uri packageURI = Uri.parse("package:net.zalvevia.question");
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                ((Activity) xContext).startActivityForResult(intent, 8);
            }
        } else {
            showDownloadDialog(url, fileName);
        }
    }

    // Only the positive button starts the download; both buttons also dismiss the dialog through
    // XWanDialog.
    private void showDownloadDialog(String url, String fileName) {
        XWanDialog xWanDialog = new XWanDialog.Builder(xContext)
                .setTitle("金币大作战")
                .setMessage("下载获得巨额金币")
                .setPositiveButton("下载应用", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadAPK(url, fileName);
                    }
                })
                .setNegativeButton("暂不下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xWebView.removeView(v);
                    }
                })
                .create();
        xWanDialog.show();
    }

    // Queues the download into the app's tt_external_files_download external folder, then
    // registers two new receivers bound to this file name: one installs the APK when a download
    // completes, the other deletes the file on a package add, remove or replace.
    public void downloadAPK(String url, String fileName) {
        DownloadManager.Request request=new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Downloads wait for an unmetered network such as Wi-Fi, while roaming is allowed.
        request.setAllowedOverMetered(false);
        request.setVisibleInDownloadsUi(false);
        request.setAllowedOverRoaming(true);
        // This must be the same path both receivers rebuild from fileName; getExternalFilesDir
        // returns null when external storage is unavailable, which makes this line throw.
        File appFile = new File(xContext.getExternalFilesDir("tt_external_files_download").getAbsolutePath(),fileName);
        // Removing an older file of the same name keeps the destination free, so the download is
        // written at exactly this path.
        if (appFile.exists()) {
            appFile.delete();
        }
        request.setDestinationUri(Uri.fromFile(appFile));
        DownloadManager downloadManager = (DownloadManager) xContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        // Each call registers fresh receivers on xContext, so two installs register two pairs.
        DownloadManagerReceiver downloadManagerReceiver = new DownloadManagerReceiver();
        downloadManagerReceiver.setFileName(fileName);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        xContext.registerReceiver(downloadManagerReceiver, filter);
        ApkInstallReceiver apkInstallReceiver = new ApkInstallReceiver();
        apkInstallReceiver.setFileName(fileName);
        IntentFilter apkFilter = new IntentFilter();
        apkFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        apkFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        apkFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        xContext.registerReceiver(apkInstallReceiver, apkFilter);
    }

    // 调用浏览器打开url
    @JavascriptInterface
    public void Browser(String url){
        if (!isOwnPage()) return;
        Log.d(TAG,"invoke Browser, param :" + url);
        // The URL goes to whatever app handles ACTION_VIEW for it; startActivity throws
        // ActivityNotFoundException if none does.
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        xContext.startActivity(intent);
    }

    // Exposed to Weex; instead of stepping back through history it reloads the path URL, so going
    // back always returns to the start page.
    @JSMethod
    public void goBack(){
        xWebView.loadUrl(this.xUrl);
    }

    // Loads xUrl and installs the clients; init calls it on each path change, which replaces the
    // previous clients.
    public void load(){
        xWebView.loadUrl(this.xUrl);
        xWebView.setWebChromeClient(new WebChromeClient());
        xWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This is the URL isOwnPage checks; it is written on the UI thread and read on
                // bridge threads, hence the volatile field.
                xPageUrl = url;
            }

            // 兼容低版本的webView
            @Nullable
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older WebViews call this overload, and it loads every link in this same WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // 非http/ftp链接交给系统中能处理的应用打开
                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        PackageManager packageManager = xContext.getPackageManager();
                        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        // An empty list means no activity accepts the link with the default
                        // category, so it is left to the WebView.
                        if (resolveInfos.size() > 0) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            xContext.startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        // A failed lookup or launch is only logged and falls through to the
                        // WebView.
                        Log.d("setWebViewClient", "shouldOverrideUrlLoading: "+ e.getMessage());
                    }
                }
                // super here is the base String overload, which returns false, so the WebView
                // loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
}
