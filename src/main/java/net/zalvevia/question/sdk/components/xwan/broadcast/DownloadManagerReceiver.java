/*
 * Installs a downloaded APK when DownloadManager reports a finished download. It resolves a URI
 * for the file in a way that depends on the Android version, then opens the system installer with
 * it. It shows a failure toast when no URI is found. The file name must be set before
 * registration, because the newest branch rebuilds the file location from it.
 */
package net.zalvevia.question.sdk.components.xwan.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class DownloadManagerReceiver extends BroadcastReceiver {

    private String TAG = "xwan-download-manager";
    private DownloadManager downloadManager;
    private Context mContext;
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        //处理下载完成事件
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            installApk(getDownloadPath(this.mContext, id));
        }
    }

    private Uri getDownloadPath(Context context, long id) {
        Uri downloadFileUri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            downloadFileUri = downloadManager.getUriForDownloadedFile(id);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            File apk = queryDownloadedApk(id);
            downloadFileUri = apk == null ? null : Uri.fromFile(apk);
        } else {
            // getUriForFile throws IllegalArgumentException when the path is not covered by the
            // provider's configured paths.
            downloadFileUri = FileProvider.getUriForFile(context, "net.zalvevia.question.TTFileProvider", new File(mContext.getExternalFilesDir("tt_external_files_download").getAbsolutePath(), fileName));
        }
        return downloadFileUri;
    }

    /**
     * Reads the first row for this id and turns its COLUMN_LOCAL_URI into a File; it returns null
     * when there is no row or the column is empty, and the cursor is closed in every case.
     */
    private File queryDownloadedApk(long id) {
        File targetApkFile = null;
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cur = null;
        try {
            cur = downloadManager.query(query.setFilterById(id));
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return targetApkFile;
    }

    /**
     * A null URI, possible only from the two older lookups, shows the 下载失败 toast instead.
     */
    private void installApk(Uri uri) {
        Intent intent;
        if (uri != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(uri);
                // The read grant lets the installer open the content URI from the FileProvider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                // Older versions open the file through ACTION_VIEW with the APK MIME type;
                // NEW_TASK lets the installer start from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
