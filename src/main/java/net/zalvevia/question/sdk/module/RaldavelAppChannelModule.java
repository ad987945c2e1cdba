/*
 * Gives Weex scripts the API base URL, the offerwall URL prefix and suffix, and a fixed channel
 * code. The static isLocal flag is read on every call and picks the test or production host for
 * both getUrlBase and getOfferwallPrefixUrl. The suffix and channel never vary.
 */
package net.zalvevia.question.sdk.module;

import com.alibaba.weex.plugin.annotation.WeexModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

@WeexModule(name = "raldavel-channel-sdk")
public class RaldavelAppChannelModule extends WXModule {

    private static final String LOCAL_URL = "http://app.test.api.example";
    private static final String PRO_URL = "https://app.api.example";

    /**
     * Static and mutable, so one assignment switches every instance of this module between test
     * and production hosts from their next call on.
     */
    public static boolean isLocal = false;
    public static final String CHANNEL = "az";

    private static final String OFFERWALL_PRO_PREFIX_URL = "https://offerwall.example/root_";
    private static final String OFFERWALL_LOCAL_PREFIX_URL = "http://offerwall.test.example/root_";
    private static final String OFFERWALL_SUFFIX_URL = ".shtml?source=step_app";

    @JSMethod(uiThread = false)
    public String getUrlBase() {
        if (isLocal) {
            return LOCAL_URL;
        } else {
            return PRO_URL;
        }
    }

    @JSMethod(uiThread = false)
    public String getOfferwallPrefixUrl() {
        if (isLocal) {
            return OFFERWALL_LOCAL_PREFIX_URL;
        } else {
            return OFFERWALL_PRO_PREFIX_URL;
        }
    }

    @JSMethod(uiThread = false)
    public String getChannel() {
        return CHANNEL;
    }

    @JSMethod(uiThread = false)
    public String getOfferwallSuffixUrl() {
        return OFFERWALL_SUFFIX_URL;
    }
}
