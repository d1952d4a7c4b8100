/*
 * Application subclass that installs MultiDex once the base context is attached. In onCreate it
 * logs, runs the DexBridge hook, and only then runs the parent onCreate.
 */
package com.lansaren.polymerizationsdk.activity;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.lanrato.riversdk.core.RiverSDKApplication;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class SDKApplication extends RiverSDKApplication {

    /**
     * Routes to the private superOnCreate, because super.onCreate can only be invoked from inside
     * an instance method.
     */
    public static void callSuperOnCreate(SDKApplication application) {
        application.superOnCreate();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs after super.attachBaseContext, so the base context is set before MultiDex.install
        // uses it.
        MultiDex.install(context);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/lansaren/polymerizationsdk/activity/SDKApplication;->onCreate()V");
        // The hook runs before the parent's onCreate, so it sees the application before
        // RiverSDKApplication has initialised.
        DexBridge.appClassOnCreateBefore(this);
        callSuperOnCreate(this);
    }

    private void superOnCreate() {
        super.onCreate();
    }
}
