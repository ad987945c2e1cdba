/*
 * Robolectric tests for two page components made through the shared test instance: a QR code image
 * view, and an "x-wan" component that wraps a WebView and offers methods a page can call
 * (CheckInstall, OpenAPP, Browser, InstallAPP). Each x-wan test builds the component with a path
 * and then reports a page start to the WebView's client, because the component accepts bridge
 * calls according to the last URL reported there. Results are read back from Android test doubles:
 * the shadow WebView's last loaded URL, started intents, toasts, dialogs and the shadow
 * DownloadManager. The QR test decodes the rendered bitmap with ZXing so that it checks the actual
 * content.
 */
package net.zalvevia.question.sdk.components;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.zalvevia.question.PageTest;
import net.zalvevia.question.R;
import net.zalvevia.question.SplashActivity;
import net.zalvevia.question.sdk.components.xwan.XWanComponent;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixel data, so getPixels returns the drawn code and
 * ZXing has something to decode.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XWanAndQrCodeTest extends PageTest {

    /**
     * Reports the path's own page as started, so bridge calls made through the returned component
     * pass the origin check that onlyPagesOfThePathsOriginMayUseTheBridge tests.
     */
    private XWanComponent xWan() {
        XWanComponent component = (XWanComponent) instance.createComponent("x-wan", Collections.singletonMap("path", "https://wall.example/"));
        pageStarted(component, "https://wall.example/");
        return component;
    }

    /** The WebView starts showing a page, as after a load or a link followed in it. */
    private static void pageStarted(XWanComponent component, String url) {
        WebView view = (WebView) component.getHostView();
        // Robolectric's WebView records loads but does not run them, so the test calls the
        // installed client's callback itself with the URL the page is supposed to be on.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
    }

    /**
     * Each loadUrl is recorded here, including the javascript: URLs the component uses to answer
     * the page.
     */
    private static String lastUrl(XWanComponent component) {
        return shadowOf((WebView) component.getHostView()).getLastLoadedUrl();
    }

    @Test
    public void qrCodeImageShowsTheContentAsQrCode() throws Exception {
        ImageView view = (ImageView) instance.createComponent("qr-code-image",
                Collections.singletonMap("qrCodeContent", "https://app.api.example/invite?u=42")).getHostView();
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Copies the ARGB pixels row by row (stride = width) into the array that
        // RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white modules for QRCodeReader. Decoding
        // the exact URL back shows that the image encodes the content and is not just some
        // drawable.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(400, bitmap.getWidth());
        assertEquals("https://app.api.example/invite?u=42", new QRCodeReader().decode(binary).getText());
        // No content: no QR code, and no crash
        instance.createComponent("qr-code-image", Collections.singletonMap("qrCodeContent", ""));
    }

    @Test
    public void xWanLoadsItsPathAndGoesBackToIt() {
        XWanComponent component = xWan();
        assertEquals("https://wall.example/", lastUrl(component));
        ((WebView) component.getHostView()).loadUrl("https://wall.example/game");
        // Loading another URL stands in for the page navigating away. goBack is expected to load
        // the component's path again, and that becomes the last recorded URL.
        component.goBack();
        assertEquals("https://wall.example/", lastUrl(component));
    }

    @Test
    public void checkInstallAnswersThePageOneOrZero() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.game.installed";
        // Registers a fake installed package in the shadow PackageManager so that the component's
        // lookup finds it.
        shadowOf(page.getPackageManager()).installPackage(game);
        XWanComponent component = xWan();
        component.CheckInstall("com.game.installed");
        // Lets pending main-thread work run, so the javascript: answer has been loaded before
        // lastUrl reads it.
        idle(0);
        // The page gets the result as a call of its CheckInstall_Return function: 1 for an
        // installed package, 0 for a missing one.
        assertEquals("javascript:CheckInstall_Return(1)", lastUrl(component));
        component.CheckInstall("com.game.missing");
        idle(0);
        assertEquals("javascript:CheckInstall_Return(0)", lastUrl(component));
    }

    @Test
    public void openAppAndBrowser() {
        XWanComponent component = xWan();
        // A missing package only raises this toast. If it had started an activity, the next
        // getNextStartedActivity would not return SplashActivity.
        component.OpenAPP("com.game.missing");
        assertEquals("未安装", ShadowToast.getTextOfLatestToast());
        // Opening this app's own package starts SplashActivity.
        component.OpenAPP("net.zalvevia.question");
        assertEquals(SplashActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Browser hands the URL to another app through an ACTION_VIEW intent and does not load it
        // in the WebView.
        component.Browser("https://shop.example/");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/", browser.getDataString());
    }

    @Test
    public void onlyPagesOfThePathsOriginMayUseTheBridge() {
        XWanComponent component = xWan();
        // This URL contains the path's host followed by a slash, but only inside its path.
        // Refusing it shows that the check compares origins rather than searching the URL text.
        pageStarted(component, "https://other.example/wall.example/");
        component.CheckInstall("net.zalvevia.question");
        component.OpenAPP("net.zalvevia.question");
        component.Browser("https://shop.example/");
        component.InstallAPP("https://cdn.example/game.apk");
        // Runs queued work so any CheckInstall answer would have landed. The last URL still being
        // the path proves that none was sent.
        idle(0);
        assertEquals("https://wall.example/", lastUrl(component));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        // A different page on the path's origin is accepted again, so the check covers the whole
        // origin and not just the exact path URL.
        pageStarted(component, "https://wall.example/game");
        component.Browser("https://shop.example/");
        assertEquals("https://shop.example/", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void installAppAsksForInstallPermissionFirst() {
        // When installs from unknown sources are not allowed, InstallAPP opens the matching
        // settings screen with startActivityForResult instead of downloading.
        shadowOf(page.getPackageManager()).setCanRequestPackageInstalls(false);
        xWan().InstallAPP("https://cdn.example/game.apk");
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void installAppDownloadsThenAsksTheInstallerWithContentUri() {
        shadowOf(page.getPackageManager()).setCanRequestPackageInstalls(true);
        xWan().InstallAPP("https://cdn.example/game.apk");
        // The confirmation dialog comes first; the download is enqueued only after its positive
        // button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        // The shadow DownloadManager keeps every enqueued request; index 0 is this test's only
        // one.
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https://cdn.example/game.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // Android hands a receiver the context that registered it: the page.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        // Robolectric sends no completion broadcast for a download, so the test calls each
        // receiver registered for ACTION_DOWNLOAD_COMPLETE directly, naming download 0.
        for (ShadowApplication.Wrapper receiver : shadowOf(page.getApplication()).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                receiver.getBroadcastReceiver().onReceive(page, complete);
            }
        }
        Intent install = shadowOf(page).getNextStartedActivity();
        // The installer gets the APK as a content URI from the app's FileProvider authority,
        // pointing under the external download folder rather than at a file path.
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("net.zalvevia.question.TTFileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/tt_external_files_download/game.apk"));
    }

}
