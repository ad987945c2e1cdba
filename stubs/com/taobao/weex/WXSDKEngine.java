/* Stand-in for the Weex SDK's engine: keeps the Application and the registered modules and components. It runs no JS. */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    static final Map<String, Class<? extends WXModule>> MODULES = new HashMap<>();
    static final Map<String, Class<? extends WXComponent>> COMPONENTS = new HashMap<>();

    public static void initialize(Application application) {
        WXEnvironment.sApplication = application;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        MODULES.put(moduleName, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) {
        COMPONENTS.put(type, clazz);
        return true;
    }
}
