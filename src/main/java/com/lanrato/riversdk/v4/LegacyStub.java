/*
 * Empty deprecated class with no fields or methods.
 */
package com.lanrato.riversdk.v4;

@Deprecated
public class LegacyStub {
}
