package com.fyber.inneractive.sdk.cache;

/** A cached key and value entry; e_2 is the plain pair. */
public interface a {
    String a();

    String b();

    String c();

    void a(Object o);

    Object a(String str);

    boolean d();
}
