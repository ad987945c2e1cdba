/* Stand-in for a GeTui push SDK internal used by com.igexin.b.a.b.a.a.i: only the members it calls. */
package com.igexin.b.a.b.a.a.a;

import com.igexin.b.a.b.a.a.m;
import com.igexin.b.a.b.e;

public interface c {
    void a(m owner);

    void a(e event);

    void a(Exception ex);
}
