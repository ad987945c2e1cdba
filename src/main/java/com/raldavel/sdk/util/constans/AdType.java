/*
 * Integer codes for ad formats; render compares the "type" value against WEB_BANNER only.
 */
package com.raldavel.sdk.util.constans;

public class AdType {
    public static final Integer WEB_BANNER = 1;
    public static final Integer WEB_INTERSTITIAL = 2;
    public static final Integer WEB_SPLASH = 3;
    public static final Integer WEB_VIDEO = 4;

}
