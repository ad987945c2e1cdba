/* Stand-in for the Weex SDK: base of a native component; the host creates its view and sets its attributes. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mBasicComponentData;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.mInstance = instance;
        this.mParent = parent;
        this.mBasicComponentData = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    public void createView() {
        mHost = initComponentHostView(mInstance.getContext());
    }

    public T getHostView() {
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    /**
     * Only logs here, whereas the Weex SDK's WXComponent sends the event to the page's JavaScript
     * listeners.
     */
    public void fireEvent(String type, Map<String, Object> params) {
        Log.i("weex", "event " + type + " " + params);
    }

    protected void onFinishLayout() {
    }

    public void bindData(WXComponent component) {
    }

    public void destroy() {
        if (mHost != null && mHost.getParent() instanceof ViewGroup) {
            ((ViewGroup) mHost.getParent()).removeView(mHost);
        }
    }
}
