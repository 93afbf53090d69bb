package com.ralrorix.common.module;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Exposed to JS as RalroRixLoading. The constructor logs each time the module is created.
 */
public class RalroRixLoadingModule extends ReactContextBaseJavaModule  {
	public static final String TAG = "RalroRixLoadingModule";

	public RalroRixLoadingModule(ReactApplicationContext reactContext) {
		super(reactContext);
		Log.d(TAG, "RalroRixLoadingModule>>init");
	}

	@Override
	public String getName() {
		return "RalroRixLoading";
	}

	@ReactMethod
	public void hide() {
	}

  @ReactMethod
	public void show(String logo, boolean isPortrait) {
	}
}
