/*
 * Shows a full-screen dialog holding a logo image and removes it again, as the RalroRixLoading
 * module for JS. show and hide both do their work on the current activity's UI thread, so mDialog
 * is only read and written there. At most one dialog is kept, since show dismisses the previous
 * one first.
 */
package com.ralrorix.common.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Exposed to JS as RalroRixLoading. The constructor logs each time the module is created.
 */
public class RalroRixLoadingModule extends ReactContextBaseJavaModule  {
	public static final String TAG = "RalroRixLoadingModule";
	private Dialog mDialog;

	public RalroRixLoadingModule(ReactApplicationContext reactContext) {
		super(reactContext);
		Log.d(TAG, "RalroRixLoadingModule>>init");
	}

	@Override
	public String getName() {
		return "RalroRixLoading";
	}

	/**
	 * Needs an attached activity; a second hide does nothing because mDialog is already null.
	 */
	@ReactMethod
	public void hide() {
		this.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});
	}

  @ReactMethod
	public void show(final String logo, final boolean isPortrait) {
		final Activity activity = this.getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Orientation is locked before the dialog appears: true gives portrait, false
				// landscape.
				activity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// logo is the image's URI or file path.
				ImageView logoView = new ImageView(activity);
				logoView.setImageURI(Uri.parse(logo));
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				mDialog.setContentView(logoView);
				mDialog.show();
			}
		});
	}
}
