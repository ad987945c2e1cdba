/*
 * Deletes a downloaded APK from the app's tt_external_files_download folder once the system
 * reports that a package was added, removed or replaced. The receiver does not read which package
 * changed, so any such broadcast after registration removes the file named by setFileName.
 */
package net.zalvevia.question.sdk.components.xwan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class ApkInstallReceiver extends BroadcastReceiver {

    private Context xContext;
    private String fileName;

    /**
     * Must be called before registration; with a null name the File constructor throws, which
     * rmoveFile catches.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.xContext = context;
        // 接收安装广播
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            comm.rmoveFile(xContext, fileName);
        }
        // 接收卸载广播
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            comm.rmoveFile(xContext, fileName);
        }
        // 接收替换广播
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            comm.rmoveFile(xContext, fileName);
        }
    }

    public static class comm {

        /**
         * Rebuilds the same path XWanComponent.downloadAPK writes to, so the name given here must
         * be the bare file name.
         */
        public static File getPathFile(Context context, String fileName) {
            return new File(context.getExternalFilesDir("tt_external_files_download").getAbsolutePath(), fileName);
        }

        /**
         * Failures, including a null external folder, are printed and swallowed; delete simply
         * returns false when the file is already gone.
         */
        public static void rmoveFile(Context context, String fileName) {
            try {
                File file = getPathFile(context, fileName);
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
