package com.lanrato.riversdk.consent;

/**
 * The result of the age check.
 */
public interface AgeCallback {
    void satifyRequiredAge();

    void underRequiredAge();
}
