/* Stand-in for the Toutiao (Pangle) ad SDK: the ad itself, the word "AD" on one solid colour. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

final class StandInAdView extends TextView {
    /** How long a splash or a reward video runs. */
    static final long SHOW_MS = 3000;
    /** Opens a landing page; never a download. */
    static final int INTERACTION_TYPE = 3;

    StandInAdView(Context context) {
        super(context);
        setText("AD");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFE53935);
    }

    void showOver(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
