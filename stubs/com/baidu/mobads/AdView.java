/* Stand-in for the Baidu ad SDK com.baidu.mobads: a banner, which is also the look of every Baidu stand-in ad,
   the word "AD" on one solid colour. */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends TextView {
    private final String adId;

    public AdView(Context context, String adId) {
        super(context);
        this.adId = adId;
        setText("AD");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF2962FF);
    }

    /** Loads the banner: ready and shown on the main looper, or failed and hidden when the id is unfilled. */
    public void setListener(AdViewListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdSettings.isUnfilled(adId)) {
                setVisibility(GONE);
                listener.onAdFailed("no ad fills " + adId);
                return;
            }
            setOnClickListener(v -> listener.onAdClick(new JSONObject()));
            listener.onAdReady(this);
            listener.onAdShow(new JSONObject());
        });
    }
}
