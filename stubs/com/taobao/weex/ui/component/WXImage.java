/* Stand-in for the Weex SDK's image component: an ImageView host. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXImage extends WXComponent<ImageView> {
    public WXImage(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Gives a plain ImageView, whereas the Weex SDK's WXImage makes its own ImageView subclass.
     */
    @Override
    protected ImageView initComponentHostView(Context context) {
        return new ImageView(context);
    }
}
