/* Stand-in for a GeTui push SDK internal used by com.igexin.b.a.b.a.a.i: only the members it calls. */
package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;

public class f {
    Handler n = new Handler(Looper.getMainLooper());

    static void access$3000(f owner, m task) {
    }

    void i() {
    }
}
