/*
 * Reuses WechatEntryActivity unchanged under the WXPayEntryActivity name in this package.
 */
package net.zalvevia.question.wxapi;

import net.zalvevia.question.sdk.wechat.wxapi.WechatEntryActivity;

public class WXPayEntryActivity extends WechatEntryActivity {
}
