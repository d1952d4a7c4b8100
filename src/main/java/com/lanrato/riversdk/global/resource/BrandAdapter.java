package com.lanrato.riversdk.global.resource;

/**
 * The brand the SDK shows.
 */
public abstract class BrandAdapter extends ResourceStrategy {
    public abstract String getBrandName();
}
