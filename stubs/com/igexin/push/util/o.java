/* Stand-in for a GeTui push SDK internal used by com.igexin.b.a.b.a.a.i: only the members it calls. */
package com.igexin.push.util;

public class o {
    public static boolean d() {
        return false;
    }
}
