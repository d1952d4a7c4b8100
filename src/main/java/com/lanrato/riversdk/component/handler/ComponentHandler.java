package com.lanrato.riversdk.component.handler;

/**
 * A platform's component (its auth, social or purchase handler), registered in the RouteManager
 * under its route path.
 */
public interface ComponentHandler {
}
