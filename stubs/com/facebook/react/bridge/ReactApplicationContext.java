// Stand-in for React Native's bridge, which can't be run here: only what this project calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

/** The host hands it the JS side's event emitter, and sets and clears the current activity. */
public class ReactApplicationContext extends ContextWrapper {
    private final RCTDeviceEventEmitter eventEmitter;
    private volatile Activity currentActivity;

    public ReactApplicationContext(Context base, RCTDeviceEventEmitter eventEmitter) {
        super(base);
        this.eventEmitter = eventEmitter;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        // Casts the one emitter to any requested type, unlike React Native, which returns a
        // per-interface JS proxy.
        return jsInterface.cast(eventEmitter);
    }
}
