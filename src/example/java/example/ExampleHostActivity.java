/*
 * Passes each lifecycle callback of an Android Activity to the one SDKActivity that the activity
 * owns. New intents and activity results go the same way. Start-up steps reach the SDK after the
 * framework's super call, and shutdown steps (pause, stop, destroy) reach it before.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansaren.polymerizationsdk.activity.SDKActivity;

/**
 * Does the host game's part: forwards its Activity lifecycle to the SDK, as the Unity player
 * activity would.
 */
public class ExampleHostActivity extends Activity {
    /**
     * The host activity owns one SDKActivity. Every forwarded call passes this activity as its
     * first argument, so the SDK reaches the game's context through that argument.
     */
    private final SDKActivity sdk = new SDKActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }
}
