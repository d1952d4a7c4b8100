/*
 * Serializable record of one ad event: platform, source, format, unit name, currency and a numeric
 * value. There are no setters, so fields are filled only through the six-argument constructor. The
 * no-argument constructor leaves the strings null and adValue at 0.0.
 */
package com.lansaren.polymerizationsdk.bean;

import java.io.Serializable;

public class LogEventBean implements Serializable {

    
    private String adPlatform;
    
    private String adSource;
    
    private String adFormat;
  
    private String adUnitName;
    
    private String currency;
        
    /**
     * The only numeric field is held as a double, so amounts such as 0.1 are stored as binary
     * approximations.
     */
    private double adValue;

    public LogEventBean() {
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getAdUnitName() {
        return adUnitName;
    }

    public double getAdValue() {
        return adValue;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        // adValue is formatted by Double.toString: 0.0012 prints as 0.0012, while 0.0001 prints as
        // 1.0E-4 because values below 0.001 switch to exponent form.
        return "LogEventBean{" +
                "adPlatform='" + adPlatform + '\'' +
                ", adSource='" + adSource + '\'' +
                ", adFormat='" + adFormat + '\'' +
                ", adUnitName='" + adUnitName + '\'' +
                ", currency='" + currency + '\'' +
                ", adValue=" + adValue +
                '}';
    }

    public LogEventBean(String adPlatform, String adSource, String adFormat, String adUnitName, String currency, double adValue) {
        this.adPlatform = adPlatform;
        this.adSource = adSource;
        this.adFormat = adFormat;
        this.adUnitName = adUnitName;
        this.currency = currency;
        this.adValue = adValue;
    }
}
