/*
 * Immutable key and value pair implementing a. a() returns the key, both b() and c() return the
 * value, a(String) hands back its argument unchanged, and d() always returns true.
 */
package com.fyber.inneractive.sdk.cache;

public final class e_2 implements a {
    public final String a;
    public final String b;

    /**
     * Both fields are public and final and are set only here; null is accepted for either.
     */
    public e_2(String key, String value) {
        this.a = key;
        this.b = value;
    }

    @Override
    public final String b() {
        return this.b;
    }

    @Override
    public final String c() {
        return this.b;
    }

    @Override
    public final void a(Object o) {
        // The cast throws ClassCastException for a non-String argument; otherwise the call changes
        // no state.
        String s = (String) o;
    }

    @Override
    public final String a() {
        return this.a;
    }

    @Override
    public final Object a(String str) {
        return str;
    }

    @Override
    public final boolean d() {
        return true;
    }
}
