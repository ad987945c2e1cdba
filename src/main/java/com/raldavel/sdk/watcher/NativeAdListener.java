/*
 * Callbacks for ad lifecycle events, each receiving a View; AdRender invokes only click, before
 * opening the ad's link.
 */
package com.raldavel.sdk.watcher;

import android.view.View;

public abstract class NativeAdListener {

    public abstract void loadAdSuccess(View view);

    public abstract void loadAdFail(View view);

    public abstract void renderSuccess(View view);

    public abstract void renderFail(View view);

    public abstract void click(View view);

    public abstract void close(View view);


}
