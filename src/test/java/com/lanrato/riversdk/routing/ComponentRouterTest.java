/*
 * Checks ComponentRouter.HandlerChecker, which for a component type passes a platform only when
 * that platform is configured and RouteManager holds a handler at the platform's route path.
 * RouteManager is a singleton, so after each test unregister puts null at every path the tests
 * used.
 */
package com.lanrato.riversdk.routing;

import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.router.RouteManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Platform checks against the handlers registered by route path. */
@RunWith(RobolectricTestRunner.class)
public class ComponentRouterTest {
    /**
     * An empty handler; only its identity matters, checked with assertSame.
     */
    private final ComponentHandler handler = new ComponentHandler() {
    };

    @After
    public void unregister() {
        for (String path : new String[]{"/vk/social", "/line/auth", "/samsung/purchase"}) {
            RouteManager.getInstance().register(path, null);
        }
    }

    @Test
    public void configuredPlatformWithRegisteredHandlerPasses() {
        RouteManager.getInstance().register("/vk/social", handler);
        PlatformInfo.configure(51234);

        assertTrue(new ComponentRouter.HandlerChecker(ComponentType.SOCIAL).checked(Platform.VK));
        // A passing check also stores the found handler in socialHandlerMap under its platform.
        assertSame(handler, ComponentRouter.socialHandlerMap.get(Platform.VK));
    }

    @Test
    public void unconfiguredPlatformOrUnknownRouteFails() {
        RouteManager.getInstance().register("/line/auth", handler);
        ComponentRouter.HandlerChecker auth = new ComponentRouter.HandlerChecker(ComponentType.AUTH);
        assertFalse("LINE has no app id", auth.checked(Platform.LINE));
        // A null platform returns false instead of throwing.
        assertFalse(auth.checked(null));

        ComponentRouter.HandlerChecker purchase = new ComponentRouter.HandlerChecker(ComponentType.PURCHASE);
        // checkedJar fails both when no handler sits at the path and when the type has no path for
        // the platform.
        assertFalse("nothing at /samsung/purchase", purchase.checkedJar(Platform.SAMSUNG));
        assertFalse("no purchase path for KAKAO", purchase.checkedJar(Platform.KAKAO));
        // A failed lookup caches nothing: the handler registered later is found.
        RouteManager.getInstance().register("/samsung/purchase", handler);
        assertTrue(purchase.checkedJar(Platform.SAMSUNG));
    }
}
