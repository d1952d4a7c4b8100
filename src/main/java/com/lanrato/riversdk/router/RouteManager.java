package com.lanrato.riversdk.router;

import com.lanrato.riversdk.route.RouteEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry in which the SDK's parts and platform modules put their handlers, each under a
 * route path such as "/googleplay/auth".
 */
public final class RouteManager {
    private static final RouteManager INSTANCE = new RouteManager();

    private final Map<String, RouteEntry> routes = new ConcurrentHashMap<>();

    private RouteManager() {
    }

    public static RouteManager getInstance() {
        return INSTANCE;
    }

    /** Puts the target at the path, in place of what was there. */
    public void register(String path, Object target) {
        routes.put(path, new RouteEntry(target));
    }

    /** The first registered target that is a service of this type, or null. */
    public <T> T getService(Class<T> type) {
        for (RouteEntry entry : routes.values()) {
            if (type.isInstance(entry.getTarget())) {
                return type.cast(entry.getTarget());
            }
        }
        return null;
    }

    /** The route at the path; resolve() gives its target, or null when nothing is registered. */
    public Postcard build(final String path) {
        return new Postcard(path);
    }

    public final class Postcard {
        private final String path;

        private Postcard(String path) {
            this.path = path;
        }

        public Object resolve() {
            RouteEntry entry = findRoute(path);
            return entry == null ? null : entry.getTarget();
        }
    }

    /** The route at the path, or null when nothing is registered there. */
    public RouteEntry findRoute(String path) {
        return routes.get(path);
    }
}
