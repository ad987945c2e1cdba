/*
 * Builds a request signature for the page: the lowercase MD5 hex digest of the app id, the three
 * caller values and the app secret, joined in that order.
 */
package net.zalvevia.question.sdk.module;

import com.alibaba.weex.plugin.annotation.WeexModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.security.MessageDigest;

@WeexModule(name = "xwan-sdk-module")
public class XWanSdkModule extends WXModule {

    private static final String app_id = "YOUR_APP_ID";
    private static final String app_screct = "YOUR_APP_SECRET";

    @JSMethod(uiThread = false)
    public String sign(String random, String tag, String ts) {
        String result = app_id + random + tag + ts + app_screct;
        MessageDigest messageDigest = null;
        StringBuffer hexValue = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(result.getBytes("utf-8"));
            byte[] bytes = messageDigest.digest();
            hexValue = new StringBuffer(bytes.length * 2);
            for (byte aByte : bytes) {
                int val = aByte & 0xff;
                // A byte of 10 prints as a, so the pad makes it 0a and keeps every byte at two
                // digits.
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
