package com.lanrato.riversdk.constant;

/**
 * Base of the SDK's constant classes (GlobalConfig).
 */
public class SdkConstants {
}
