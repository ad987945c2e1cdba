/*
 * Reuses WechatEntryActivity unchanged under the WXEntryActivity name in this package.
 */
package net.zalvevia.question.wxapi;

import net.zalvevia.question.sdk.wechat.wxapi.WechatEntryActivity;

public class WXEntryActivity extends WechatEntryActivity {
}
