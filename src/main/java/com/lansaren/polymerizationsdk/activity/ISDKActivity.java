/*
 * Lifecycle calls that the host Activity forwards to the SDK. Each call passes the Activity
 * itself, and onActivityResult and onNewIntent also carry the Intent.
 */
package com.lansaren.polymerizationsdk.activity;

import android.app.Activity;
import android.content.Intent;

/** The lifecycle that the host Activity forwards to the SDK. */
public interface ISDKActivity {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
