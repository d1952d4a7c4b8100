package com.lanrato.riversdk.route;

/**
 * One route of the RouteManager: the object registered at its path.
 */
public class RouteEntry {
    private final Object target;

    public RouteEntry(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }
}
