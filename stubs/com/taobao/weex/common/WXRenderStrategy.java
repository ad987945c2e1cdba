/* Stand-in for the Weex SDK: how a bundle is rendered. */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
