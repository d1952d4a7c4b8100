package com.lanrato.riversdk.constant;

/**
 * Base of the SDK's server path constants; GlobalApiPaths holds the paths.
 */
public interface ApiPaths {
}
