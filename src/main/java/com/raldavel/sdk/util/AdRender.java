/*
 * Builds a banner ad view from a string map and wires up its clicks. render reads "type",
 * "adType", "img", "link", "click" and "alternateLink", adds an AdView to the parent for banner
 * ads, and on click notifies the listener, opens a link with ACTION_VIEW and may send a click
 * report. wrapDeviceInfo appends device query parameters to click URLs, and the inner Request task
 * makes the HTTP call off the main thread.
 */
package com.raldavel.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldavel.sdk.AdView;
import com.raldavel.sdk.util.constans.AdType;
import com.raldavel.sdk.watcher.NativeAdListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class AdRender {

    /**
     * Optional; click is invoked on it only when it is non-null, and this class calls none of the
     * other callbacks.
     */
    public NativeAdListener nativeAdListener;

    public AdRender(NativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    /**
     * Any exception while building the view, including a null map or a non-numeric "type", is
     * caught and logged, so callers get no failure signal.
     */
    public void render(ViewGroup viewGroup, final Map<String, String> source) {
        try {
            String ads_type = source.get("type");
            String click_type = source.get("adType");
            if (ads_type != null) {
                // Integer.valueOf throws on a value like "banner", which ends in the outer catch;
                // any type other than 1 adds nothing to the parent.
                if (AdType.WEB_BANNER.equals(Integer.valueOf(ads_type))) {
                    final AdView adView = new AdView(viewGroup.getContext());
                    adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    adView.setScaleType(ImageView.ScaleType.FIT_XY);
                    adView.setImageURL(source.get("img"));
                    Object link = null;
                    // adType "0" opens "link" directly and reports "click" separately; "1" opens
                    // "click" itself with device data appended; any other value leaves link null,
                    // so the banner shows without a click listener.
                    if ("0".equals(click_type)) {
                        link = source.get("link");
                    } else if ("1".equals(click_type)) {
                        link = source.get("click");
                    }
                    // An empty "link" or "click" also leaves the banner unclickable.
                    if (link != null && !String.valueOf(link).isEmpty()) {
                        final String validLink = String.valueOf(link);
                        adView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (null != nativeAdListener) {
                                    nativeAdListener.click(view);
                                }
                                try {
                                    Uri.Builder builder = Uri.parse(validLink).buildUpon();
                                    Context fromCtx = view.getContext();
                                    // Device facts go only to the ad server's click link, never to a landing page.
                                    if ("1".equals(click_type)) {
                                        // For example, a click URL with no query gains imei, anid,
                                        // make, model, osv, os, width, height and orientation
                                        // parameters before it is opened.
                                        wrapDeviceInfo(builder, fromCtx);
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
                                    // When no installed activity resolves the intent, the fallback
                                    // uses "alternateLink" as is, without device parameters; if
                                    // that key is absent the click opens nothing.
                                    if (fromCtx.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                                        String alternateLink = source.get("alternateLink");
                                        if (alternateLink != null) {
                                            Uri.Builder builder_ = Uri.parse(alternateLink).buildUpon();
                                            intent = new Intent(Intent.ACTION_VIEW, builder_.build());
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            view.getContext().startActivity(intent);
                                        }
                                    } else {
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        view.getContext().startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    // Open failures are appended to a TextView tagged "log_tag"
                                    // under the clicked view, if one exists, as well as logged.
                                    TextView logTag = view.findViewWithTag("log_tag");
                                    if (logTag != null) {
                                        logTag.append(e.getMessage() + "\n\n");
                                    }
                                    Log.d("render ad error ,cause:", e.getMessage());
                                }
                                // 类型0需单独上报点击
                                if ("0".equals(click_type)) {
                                    // This report runs after the open attempt whether or not it
                                    // succeeded, and its URL gets the same device parameters.
                                    Uri.Builder builder = Uri.parse(source.get("click")).buildUpon();
                                    wrapDeviceInfo(builder, view.getContext());
                                    // A fresh Request is needed for each report because an
                                    // AsyncTask can execute only once; the response is not used.
                                    new AdRender.Request().execute(builder.build().toString());
                                }
                            }
                        });
                    }
                    // The view is attached even when no click listener was set.
                    viewGroup.addView(adView);
                }
            }
        } catch (Exception e) {
            Log.e("render ad fail, cause:", e.getMessage());
        }
    }

    private void renderVideo(ViewGroup viewGroup, Map<String, String> source) {
    }

    private void renderSplash(ViewGroup viewGroup, Map<String, String> source) {

    }

    /**
     * appendQueryParameter adds rather than replaces, so a URL that already carries imei ends up
     * with two imei values.
     */
    private void wrapDeviceInfo(Uri.Builder builder, Context context) {
        builder.appendQueryParameter("imei", SystemUtil.getIMEI(context));
        builder.appendQueryParameter("anid", SystemUtil.getAndroidId(context));
        builder.appendQueryParameter("make", SystemUtil.getDeviceBrand());
        builder.appendQueryParameter("model", SystemUtil.getSystemModel());
        builder.appendQueryParameter("osv", SystemUtil.getSystemVersion());
        builder.appendQueryParameter("os", "2"); // 2代表android
        builder.appendQueryParameter("width", SystemUtil.getWidth(context).toString());
        builder.appendQueryParameter("height", SystemUtil.getHeight(context).toString());
        builder.appendQueryParameter("orientation", SystemUtil.getOrientation(context).toString());
    }

    /**
     * Fetches uri[0] in the background and returns the response body, or "{}" if any step throws.
     */
    public class Request extends AsyncTask<String, String, String> {

        public final String DEFAULT_METHOD = "GET";

        /**
         * Left null it means GET; initPost sets POST and returns this, so it can be chained before
         * execute.
         */
        public String method;

        @Override
        public String doInBackground(String... uri) {
            HttpURLConnection req = null;
            try {
                URL url = new URL(uri[0]);
                Log.d("request url,target:", url.toString());
                req = (HttpURLConnection) url.openConnection();
                req.setRequestMethod(null == method ? DEFAULT_METHOD : method);
                // The 6000 ms limit covers connecting only; no read timeout is set here.
                req.setConnectTimeout(6000);
                byte[] buffer = new byte[1024];
                InputStream is = req.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                ByteArrayOutputStream bos_ = new ByteArrayOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(bos_);
                int foundByte = 0;
                // Copies the stream in 1024-byte chunks until it ends, so the whole body is held
                // in memory.
                while ((foundByte = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, foundByte);
                }
                bos.flush();
                // Decodes with the platform default charset.
                return new String(bos_.toByteArray());
            } catch (Exception e) {
                Log.d("request error,cause:", e.getMessage());
            } finally {
                if (req != null) {
                    req.disconnect();
                }
            }
            return "{}";
        }

        public AdRender.Request initPost() {
            this.method = "POST";
            return this;
        }
    }
}
