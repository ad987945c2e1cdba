package net.zalvevia.question;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import net.zalvevia.question.sdk.module.RaldavelWeexSdkModule;

/**
 * The Weex page of the app: renders the launch_url setting and hands its intent's extras to the page.
 */
public class WXPageActivity extends AbsWeexActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super creates mInstance, which renderPage needs.
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Map<String, Object> params = new HashMap<>();
            for (String key : extras.keySet()) {
                params.put(key, extras.get(key));
            }
            // Static and replaced whole; an intent without extras leaves the previous page's
            // params in place.
            RaldavelWeexSdkModule.attachParams = params;
        }
        // With no launch_url meta-data, null is passed to renderPage.
        renderPage(WXApplication.getAppPreferences().getString("launch_url", null));
    }
}
