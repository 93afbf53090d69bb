/*
 * Lets JS turn the keep-screen-on window flag of the current activity on or off; the activity is
 * looked up afresh on each call, and the flag change is made on that activity's UI thread.
 */
package com.fendenex.idletimer;

import android.app.Activity;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Exposed to JS as IdleTimerManager. Keeps the current activity's screen on while the idle timer
 * is disabled.
 */
public class IdleTimerManager extends ReactContextBaseJavaModule {
    public IdleTimerManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "IdleTimerManager";
    }

    @ReactMethod
    public void setIdleTimerDisabled(final boolean disabled) {
        final Activity activity = getCurrentActivity();
        // runOnUiThread runs the action at once when already on the UI thread and otherwise posts
        // it, so the flag may change after this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (disabled) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }
}
