/*
 * Maps each platform to a route path for each component type (purchase, social, auth). On first
 * use it resolves the handler registered at that path through RouteManager and caches it in a
 * static per-type map. HandlerChecker binds to one type's path, handler and config maps and
 * decides whether a platform is usable. A platform passes only with a configured PlatformConfig
 * and a handler that resolves. The route and handler maps are static, so every checker and router
 * instance shares the same cache.
 */
package com.lanrato.riversdk.routing;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformConfig;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.util.StringUtils;
import com.lanrato.riversdk.router.RouteManager;
import com.lanrato.riversdk.route.RouteEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由管理服务
 */
public class ComponentRouter {

    /**
     * Holds the static maps for one component type by reference, so a handler it resolves is seen
     * by every other checker of that type.
     */
    public static class HandlerChecker {
        private Map<Platform, String> routePathMap;
        private Map<Platform, ComponentHandler> handlerMap;
        private Map<Platform, PlatformConfig> configMap;

        /**
         * For a type other than PURCHASE, SOCIAL or AUTH, the route and handler maps come back
         * null, while the config map falls back to PlatformInfo.configs.
         */
        public HandlerChecker(ComponentType componentType) {
            routePathMap = ComponentRouter.getRoutePathMap(componentType);
            handlerMap = ComponentRouter.getHandlerMap(componentType);
            configMap = ComponentRouter.getConfigMap(componentType);
        }

        /**
         * Runs under this checker's lock and tests in order. A null platform fails at once. Next
         * the config must exist and report isConfigured. Only then is the handler looked up, so a
         * missing config is logged without ever querying RouteManager.
         */
        public boolean checked(Platform platform) {
            synchronized (this) {
                if (platform == null) {
                    return false;
                }
                if (configMap.get(platform) == null || !configMap.get(platform).isConfigured()) {
                    LogHelper.e(TAG, "请配置 " + platform + " 参数!!");
                    return false;
                }
                if (!checkedJar(platform)) {
                    return false;
                }
                return true;
            }
        }

        /**
         * Returns only whether a handler exists. Resolving one also caches it in the shared
         * handler map, so a second call for the same platform takes the containsKey branch.
         */
        public boolean checkedJar(Platform platform) {
            ComponentHandler handler = null;

            if (handlerMap.containsKey(platform)) {
                handler = handlerMap.get(platform);
            } else {
                handler = resolveHandler(platform, handlerMap, routePathMap);
            }

            if (handler == null) {
                LogHelper.e(TAG, "未找到 " + platform + " 的JAR包！");
                return false;
            }

            return true;
        }

    }



    /**
     * Also used by the log messages in HandlerChecker.
     */
    private static final String TAG = "RiverComponentHandler";

    /**
     * Handler maps start empty and are filled only by resolveHandler after a successful route
     * lookup.
     */
    protected static final Map<Platform, ComponentHandler> authHandlerMap = new HashMap<>();

    /**
     * Route path maps are filled once by the static block below; a platform missing from a type's
     * map can never resolve a handler for that type.
     */
    protected static final Map<Platform, String> authRoutePathMap = new HashMap<>();

    protected static final Map<Platform, ComponentHandler> socialHandlerMap = new HashMap<>();

    protected static final Map<Platform, String> socialRoutePathMap = new HashMap<>();

    protected static final Map<Platform, ComponentHandler> purchaseHandlerMap = new HashMap<>();

    protected static final Map<Platform, String> purchaseRoutePathMap = new HashMap<>();


    static {
        // A platform may sit in several maps (NAVER has a social and an auth path), and each type
        // resolves and caches its own handler separately.
        socialRoutePathMap.put(Platform.NAVER, "/naver/social");
        authRoutePathMap.put(Platform.NAVER, "/naver/auth");

        // purchase
        purchaseRoutePathMap.put(Platform.GOOGLEPLAY, "/googleplay/purchasev9");
        // auth
        authRoutePathMap.put(Platform.GOOGLEPLAY, "/googleplay/auth");

        purchaseRoutePathMap.put(Platform.ONESTORE, "/onestore/purchase");
        // purchase
        purchaseRoutePathMap.put(Platform.AMAZON, "/amazon/purchase");
        // auth
        authRoutePathMap.put(Platform.TWITTER, "/twitter/auth");
        // auth
        authRoutePathMap.put(Platform.HUAWEI, "/huawei/auth");
        // purchase
        purchaseRoutePathMap.put(Platform.HUAWEI, "/huawei/purchase");
        // auth
        authRoutePathMap.put(Platform.FACEBOOK, "/facebook/auth");
        // social
        socialRoutePathMap.put(Platform.FACEBOOK, "/facebook/social");
        // social
        socialRoutePathMap.put(Platform.LINE, "/line/social");
        // auth
        authRoutePathMap.put(Platform.LINE, "/line/auth");

        socialRoutePathMap.put(Platform.KAKAO, "/kakao/social");
        socialRoutePathMap.put(Platform.TWITTER, "/twitter/social");

        purchaseRoutePathMap.put(Platform.DMM, "/dmm/purchase");
        authRoutePathMap.put(Platform.DMM, "/dmm/auth");

        authRoutePathMap.put(Platform.VK, "/vk/auth");
        socialRoutePathMap.put(Platform.VK, "/vk/social");

        purchaseRoutePathMap.put(Platform.SAMSUNG,"/samsung/purchase");

        purchaseRoutePathMap.put(Platform.APTOIDE,"/aptoide/purchase");

        authRoutePathMap.put(Platform.GOOGLE_PLAY_GAME, "/pgs/auth");

        authRoutePathMap.put(Platform.GOOGLE_CREDENTIAL, "/googleplay/credential_auth");
    }

    /**
     * Created lazily by getChecker and kept for the life of this router instance.
     */
    protected HandlerChecker checker;

    protected static Map<Platform, ComponentHandler> getHandlerMap(ComponentType componentType) {
        switch (componentType) {
            case PURCHASE:
                return purchaseHandlerMap;
            case SOCIAL:
                return socialHandlerMap;
            case AUTH:
                return authHandlerMap;
            default:
                return null;
        }
    }

    /**
     * Only PURCHASE has its own config map; SOCIAL, AUTH and every other type share
     * PlatformInfo.configs.
     */
    protected static Map<Platform, PlatformConfig> getConfigMap(ComponentType componentType) {
        switch (componentType) {
            case PURCHASE:
                return PlatformInfo.purchaseConfigs;
            default:
                return PlatformInfo.configs;
        }
    }

    protected static Map<Platform, String> getRoutePathMap(ComponentType componentType) {
        switch (componentType) {
            case PURCHASE:
                return purchaseRoutePathMap;
            case SOCIAL:
                return socialRoutePathMap;
            case AUTH:
                return authRoutePathMap;
            default:
                return null;
        }
    }


    /**
     * Builds the checker on the first call only; later calls return that same instance, whatever
     * componentType they pass.
     */
    protected HandlerChecker getChecker(ComponentType componentType) {
        if (checker == null) {
            checker = new HandlerChecker(componentType);
        }
        return checker;
    }

    /**
     * Returns the cached handler if present. Otherwise it looks up the platform's path, asks
     * RouteManager for that route and casts the route's target; for example, AUTH with GOOGLEPLAY
     * looks up /googleplay/auth. A missing path, a missing route or a null target returns null and
     * caches nothing, so the next call repeats the whole lookup.
     */
    protected static ComponentHandler resolveHandler(Platform platform,
                                                     Map<Platform, ComponentHandler> handlerMap, Map<Platform, String> routePathMap) {
        if (handlerMap.containsKey(platform)) {
            return handlerMap.get(platform);
        }
        String path = routePathMap.get(platform);
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        RouteEntry routeEntry = RouteManager.getInstance().findRoute(path);
        if (routeEntry == null) {
            return null;
        }
        Object object = routeEntry.getTarget();
        if (object != null) {
            // A target of any other type throws ClassCastException here.
            ComponentHandler handler = (ComponentHandler) object;
            handlerMap.put(platform, handler);
            return handler;
        } else {
            return null;
        }
    }

}
