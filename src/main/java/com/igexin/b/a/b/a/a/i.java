/*
 * Relays three callbacks to its owner: an m is forwarded only when o.d() is false, any event sends
 * an INTERRUPT_SUCCESS-ordinal message, and exceptions are logged.
 */
package com.igexin.b.a.b.a.a;

class i implements com.igexin.b.a.b.a.a.a.c {
	
	final f a;

	i(f owner) {
		this.a = owner;
	}

	@Override
	public void a(m owner) {
		if(!com.igexin.push.util.o.d())
			f.access$3000(this.a, owner);
	}

	@Override
	public void a(com.igexin.b.a.b.e event) {
		a.n.sendEmptyMessage(q.INTERRUPT_SUCCESS.ordinal());
	}

	@Override
	public void a(Exception ex) {
		com.igexin.b.a.c.b.a("GS-M|w ex = " + ex.toString());
		a.i();
	}
}
