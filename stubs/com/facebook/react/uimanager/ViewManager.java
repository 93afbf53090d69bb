// Stand-in for React Native's bridge, which can't be run here: only what this project calls.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
