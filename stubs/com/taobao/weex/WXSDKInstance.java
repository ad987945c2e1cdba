/*
 * Stand-in for the Weex SDK's page instance. It runs no JS: rendering a bundle URL only makes the page's root view,
 * and callModule / createComponent let a run or a test play the page's part over the bridge.
 */
package com.taobao.weex;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKInstance {
    private final Context mContext;
    private final Map<String, WXModule> mModules = new HashMap<>();
    private IWXRenderListener mRenderListener;
    private FrameLayout mRoot;
    private int mRefs;

    public WXSDKInstance(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public View getContainerView() {
        return mRoot;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.mRenderListener = listener;
    }

    /**
     * Neither fetches nor runs the bundle at url: the Weex SDK loads it and builds the views from
     * its JavaScript, while this stub only makes an empty FrameLayout and hands it to the
     * listener, ignoring options, jsonInitData and flag.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        Log.i("weex", "render " + pageName + " " + url);
        mRoot = new FrameLayout(mContext);
        if (mRenderListener != null) {
            mRenderListener.onViewCreated(this, mRoot);
        }
    }

    /**
     * Only logs here, whereas the Weex SDK delivers the event to the page's globalEvent listeners
     * in JavaScript.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        Log.i("weex", "globalEvent " + eventName + " " + params);
    }

    public Object callModule(String module, String method, Object... args) {
        try {
            WXModule target = mModules.get(module);
            if (target == null) {
                target = WXSDKEngine.MODULES.get(module).getDeclaredConstructor().newInstance();
                target.mWXSDKInstance = this;
                mModules.put(module, target);
            }
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class)
                        && m.getParameterTypes().length == args.length) {
                    return m.invoke(target, args);
                }
            }
            throw new IllegalArgumentException("no method " + module + "." + method);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public WXComponent createComponent(String type, Map<String, Object> props) {
        try {
            WXComponent component = WXSDKEngine.COMPONENTS.get(type)
                    .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                    .newInstance(this, null, new BasicComponentData(String.valueOf(++mRefs), type, "_root"));
            component.createView();
            mRoot.addView(component.getHostView());
            for (Map.Entry<String, Object> prop : props.entrySet()) {
                for (Method m : component.getClass().getMethods()) {
                    WXComponentProp p = m.getAnnotation(WXComponentProp.class);
                    if (p != null && p.name().equals(prop.getKey())) {
                        m.invoke(component, prop.getValue());
                    }
                }
            }
            return component;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
