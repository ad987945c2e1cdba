/* Stand-in for a GeTui push SDK internal used by com.igexin.b.a.b.a.a.i: only the members it calls. */
package com.igexin.b.a.c;

import android.util.Log;

public class b {
    public static void a(String message) {
        Log.d("GeTui", message);
    }
}
