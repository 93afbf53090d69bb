/*
 * Robolectric run that wires the modules as the bridge would and prints what happens: an activity,
 * a context whose emitter prints each event, both packages' modules in one map by name, then a
 * registration id request through a printing promise. With no assertions it fails only if a step
 * throws.
 */
package com.prilevan.eddi;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.fendenex.RNPackage;
import com.ralrorix.common.module.MobilePushModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Starts the app in the host stand-in: does React Native's part and no more. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication(),
                (name, data) -> System.out.println("event " + name + " " + data));
        reactContext.setCurrentActivity(activity);

        List<NativeModule> modules = new ArrayList<>(new RNPackage().createNativeModules(reactContext));
        modules.addAll(new AppPackage().createNativeModules(reactContext));
        Map<String, NativeModule> byName = new HashMap<>();
        for (NativeModule module : modules) {
            System.out.println("module " + module.getName());
            // A later module with the same name replaces an earlier one in the map, though both
            // are printed.
            byName.put(module.getName(), module);
        }

        // If no module is named MobilePush, get gives null and the call below throws
        // NullPointerException.
        MobilePushModule push = (MobilePushModule) byName.get("MobilePush");
        push.getRegistrationID(new Promise() {
            @Override
            public void resolve(Object value) {
                System.out.println("getRegistrationID resolved: " + value);
            }

            @Override
            public void reject(String code, Throwable throwable) {
                System.out.println("getRegistrationID rejected: " + code + " " + throwable);
            }
        });
    }
}
