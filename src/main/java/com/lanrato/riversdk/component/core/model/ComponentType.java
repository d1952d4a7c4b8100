package com.lanrato.riversdk.component.core.model;

/**
 * The kinds of platform components the SDK routes to.
 */
public enum ComponentType {
    PURCHASE,
    SOCIAL,
    AUTH
}
