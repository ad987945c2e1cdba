/* Stand-in for the Weex SDK: told when a rendered page's root view exists. */
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {
    void onViewCreated(WXSDKInstance instance, View view);
}
