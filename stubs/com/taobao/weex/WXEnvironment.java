/* Stand-in for the Weex SDK: the host's environment. */
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
