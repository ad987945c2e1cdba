/* Stand-in for a GeTui push SDK internal used by com.igexin.b.a.b.a.a.i: only the members it calls. */
package com.igexin.b.a.b.a.a;

public class m {
}
