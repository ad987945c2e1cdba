/* Replacement for UpdateAppUtils: shows an update dialog over the Weex page and, when confirmed, downloads the
   APK with Android's DownloadManager into the app's external files folder. */
package update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import model.UiConfig;
import model.UpdateConfig;

import net.zalvevia.question.AbsWeexActivity;

public class UpdateAppUtils {
    private UpdateConfig updateConfig = new UpdateConfig();
    private UiConfig uiConfig = new UiConfig();
    private String apkUrl;
    private String title;
    private String content;

    public static UpdateAppUtils getInstance() {
        return new UpdateAppUtils();
    }

    public UpdateAppUtils updateConfig(UpdateConfig config) {
        updateConfig = config;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig config) {
        uiConfig = config;
        return this;
    }

    public UpdateAppUtils apkUrl(String url) {
        apkUrl = url;
        return this;
    }

    public UpdateAppUtils updateTitle(String updateTitle) {
        title = updateTitle;
        return this;
    }

    public UpdateAppUtils updateContent(String updateContent) {
        content = updateContent;
        return this;
    }

    /**
     * The checkWifi setting is ignored here, while UpdateAppUtils uses it to warn before a
     * download off Wi-Fi, and a plain AlertDialog stands in for the library's own update screen.
     */
    public void update() {
        final Context context = AbsWeexActivity.mInstance.getContext();
        boolean force = updateConfig.isForce();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(!force)
                .setPositiveButton(uiConfig.getDownloadingBtnText(), (dialog, which) -> download(context));
        if (!force) {
            builder.setNegativeButton(uiConfig.getCancelBtnText(), null);
        }
        builder.show();
    }

    private void download(Context context) {
        Uri uri = Uri.parse(apkUrl);
        String name = uri.getLastPathSegment() == null ? "update.apk" : uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(title)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
