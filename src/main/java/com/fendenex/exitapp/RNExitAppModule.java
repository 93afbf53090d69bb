/*
 * Bridge module whose single method ends the app outright.
 */
package com.fendenex.exitapp;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Exposed to JS as RNExitApp. exitApp ends the app by killing its own process.
 */
public class RNExitAppModule extends ReactContextBaseJavaModule {
    public RNExitAppModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNExitApp";
    }

    @ReactMethod
    public void exitApp() {
        // myPid is the calling process, so this app itself ends; no activity is finished and
        // nothing is saved first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
