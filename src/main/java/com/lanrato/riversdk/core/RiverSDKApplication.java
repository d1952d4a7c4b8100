package com.lanrato.riversdk.core;

import android.app.Application;

/**
 * The platform SDK's Application: hands itself to RiverSDKApplicationProxy when created.
 */
public class RiverSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RiverSDKApplicationProxy.init(this);
    }
}
