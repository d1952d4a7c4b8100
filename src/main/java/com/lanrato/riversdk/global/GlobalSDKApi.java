package com.lanrato.riversdk.global;

/**
 * The global SDK's API object.
 */
public class GlobalSDKApi {
}
