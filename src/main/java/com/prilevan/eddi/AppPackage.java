/*
 * Hands React Native this app's own modules: each createNativeModules call builds a new list of
 * the push, loading and UDP modules, which the tests merge with RNPackage's list and index by
 * getName, so no two names may clash.
 */
package com.prilevan.eddi;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.ralrorix.common.module.MobilePushModule;
import com.ralrorix.common.module.RalroRixLoadingModule;
import com.velvitix.udp.YxgUdpManagerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the push, loading-screen and UDP native modules with React Native. This package adds
 * no view managers, so createViewManagers returns an empty list.
 */
public class AppPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactApplicationContext) {
        List<NativeModule> modules = new ArrayList<>();

        // Built through the static init factory instead of a constructor, and init is called again
        // each time this list is made.
        modules.add(MobilePushModule.init(reactApplicationContext));
        modules.add(new RalroRixLoadingModule(reactApplicationContext));
        modules.add(new YxgUdpManagerModule(reactApplicationContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactApplicationContext) {
        // The list is immutable, so adding to it throws UnsupportedOperationException.
        return Collections.emptyList();
    }
}
