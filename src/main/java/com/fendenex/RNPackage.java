/*
 * Registers two native modules with React Native, the exit-app module and the idle-timer manager,
 * and supplies no view managers. React Native calls createNativeModules with the application
 * context, and each module is built around that context.
 */
package com.fendenex;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.fendenex.exitapp.RNExitAppModule;
import com.fendenex.idletimer.IdleTimerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RNPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactApplicationContext) {
        // A new list is built on each call, so every call creates new module instances.
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new RNExitAppModule(reactApplicationContext));
        modules.add(new IdleTimerManager(reactApplicationContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}
