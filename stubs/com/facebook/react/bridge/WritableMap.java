// Stand-in for React Native's bridge, which can't be run here: only what this project calls.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/** The entries are what the JS side reads; toString() shows them. */
public class WritableMap extends LinkedHashMap<String, Object> {
    public void putString(String key, String value) {
        put(key, value);
    }

    public void putMap(String key, WritableMap value) {
        put(key, value);
    }
}
