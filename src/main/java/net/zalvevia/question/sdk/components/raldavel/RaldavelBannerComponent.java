/*
 * Fetches and draws one banner. show appends a slotId query parameter to the raldavel_ad_url
 * setting and runs that URL through AdRender's Request task. When the answer arrives, it parses
 * the JSON into a flat string map and has AdRender draw it into the container. Success, failure
 * and clicks reach the component's listener together with the slot id.
 */
package net.zalvevia.question.sdk.components.raldavel;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldavel.sdk.util.AdRender;
import com.raldavel.sdk.watcher.NativeAdListener;

import net.zalvevia.question.WXApplication;
import net.zalvevia.question.sdk.components.CommonViewComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the Raldavel ad server (setting raldavel_ad_url) for the slot's ad and draws it with AdRender.
 */
public class RaldavelBannerComponent extends CommonViewComponent {
    private ViewGroup viewGroup;
    private String slotId;
    private String TAG = "RaldavelBannerComponent";

    public RaldavelBannerComponent(ViewGroup viewGroup, String slotId) {
        this.viewGroup = viewGroup;
        this.slotId = slotId;
    }

    @Override
    public void show() {
        // The setting must be present, because Uri.parse below throws on a null string.
        String url = WXApplication.getAppPreferences().getString("raldavel_ad_url", null);
        // Only clicks are forwarded to the listener; AdRender's load and render events are
        // ignored.
        final AdRender adRender = new AdRender(new NativeAdListener() {
            @Override
            public void loadAdSuccess(View view) {
            }

            @Override
            public void loadAdFail(View view) {
            }

            @Override
            public void renderSuccess(View view) {
            }

            @Override
            public void renderFail(View view) {
            }

            @Override
            public void click(View view) {
                if (listener != null) listener.onClick(slotId);
            }

            @Override
            public void close(View view) {
            }
        });
        adRender.new Request() {
            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread once the request finishes, which is why viewGroup may be
                // changed here.
                Map<String, String> ad = new HashMap<>();
                try {
                    JSONObject json = JSON.parseObject(result);
                    // Each top-level value is turned into a string, so {"type":1} gives type="1".
                    for (String key : json.keySet()) ad.put(key, json.getString(key));
                } catch (Exception e) {
                    Log.w(TAG, "bad ad answer: " + result);
                }
                // An answer that fails to parse, or parses to an empty object, counts as a failed
                // show.
                if (ad.isEmpty()) {
                    if (listener != null) listener.showFail(slotId);
                    return;
                }
                // The container is cleared only once an ad is in hand, so a failed request leaves
                // the previous banner showing.
                viewGroup.removeAllViews();
                adRender.render(viewGroup, ad);
                if (listener != null) listener.showSuccess(slotId);
            }
        }.execute(Uri.parse(url).buildUpon().appendQueryParameter("slotId", slotId).build().toString());
    }
}
