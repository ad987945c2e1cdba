/* Stand-in for the Baidu ad SDK com.baidu.mobads: splash callbacks. The stand-in opens no landing page, so
   onLpClosed is never called. */
package com.baidu.mobads;

public interface SplashLpCloseListener {
    void onLpClosed();

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);
}
