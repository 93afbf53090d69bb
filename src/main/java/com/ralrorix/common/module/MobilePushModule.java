/*
 * Bridges push notifications to JavaScript as the MobilePush module. JS calls forward alias,
 * account and registration requests to PushUtil's push builder. Native push code calls the on*
 * methods, which go through sendPushMessageToJs to emit an event on the current activity's UI
 * thread. The last opened notification is cached and emitted again when JS calls onReactLoaded,
 * once its listeners exist. Native code reaches the module through the static instance set by
 * init.
 */
package com.ralrorix.common.module;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.ralrorix.common.push.PushUtil;

import java.util.Map;

public class MobilePushModule extends ReactContextBaseJavaModule {
  public static final String TAG = "MobilePushModule";
  /**
   * Set once by init and then shared; getInstance returns null until init has run.
   */
  private static MobilePushModule mInstance = null;

  /**
   * Creates the instance only on the first call; later calls ignore their context and return that
   * first instance.
   */
  public static MobilePushModule init(ReactApplicationContext reactContext) {
    if( mInstance ==null){
      mInstance =  new MobilePushModule(reactContext);
    }
    return mInstance;
  }

  public static MobilePushModule getInstance() {
    return mInstance;
  }

  private MobilePushModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "MobilePush";
  }

  @ReactMethod
  public void setAlias(final String alias) {
    // Alias changes are posted to the UI thread, also while no activity is attached.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        PushUtil.getInstance().getPushBuilder().setAlias(alias);
      }
    });
  }
  @ReactMethod
  public void unsetAlias(final String alias) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        PushUtil.getInstance().getPushBuilder().unsetAlias(alias);
      }
    });
  }
  /**
   * Unlike the alias methods, account changes run directly on the calling bridge thread, not on
   * the main looper.
   */
  @ReactMethod
  public void setAccount(String account) {
    PushUtil.getInstance().getPushBuilder().setAccount(account);
  }
  @ReactMethod
  public void unsetAccount(String account) {
    PushUtil.getInstance().getPushBuilder().unsetAccount(account);
  }

  /**
   * react已渲染就绪了，js那边开始注册以及绑定事件监听器了
   */
  @ReactMethod
  public void onReactLoaded() {
    this.sendLastMessageAgain();
  }

  /**
   * 返回当前设备的 RegistrationID（注册ID）
   */
  @ReactMethod
  public void getRegistrationID(Promise promise) {
    // Resolves with whatever the push builder returns. Only an IllegalViewOperationException leads
    // to a reject with code "RegistrationID"; other exceptions propagate.
    try {
      String registerID = PushUtil.getInstance().getPushBuilder().getRegistrationID();
      promise.resolve(registerID);
    } catch (IllegalViewOperationException e) {
      promise.reject("RegistrationID", e);
    }
  }

  /**
   * Cache of the last onNotificationOpened event, consumed by sendLastMessageAgain; other events
   * never touch it.
   */
  private String mLastEvent,mLastTitle,mLastContent;
  private Map<String, String> mLastExtra;

  /**
   * Builds a map with title, content and, when extra is present, an extra map of the same string
   * pairs. For example, title "A", content "B" and extra {id:"7"} emit {title:"A", content:"B",
   * extra:{id:"7"}}. With no current activity the event is only logged and dropped.
   */
  private void sendPushMessageToJs(String event, String title, String content, Map<String, String> extra) {
    final WritableMap params = Arguments.createMap();
    params.putString("title", title);
    params.putString("content", content);
    if (extra != null) {
      WritableMap extraMap = Arguments.createMap();
      for (String key : extra.keySet()) {
        extraMap.putString(key, extra.get(key));
      }
      params.putMap("extra", extraMap);
    }
    Log.d(TAG, "sendPushMessageToJs>>" + event +"," + params.toString());
    // Cached before emitting and not cleared after a successful emit, so a later onReactLoaded
    // sends the same opened notification again.
    if(event.equals("onNotificationOpened")){//用户点击了数据
      mLastContent = content;
      mLastTitle = title;
      mLastEvent=event;
      mLastExtra=extra;
    }
    if(this.getCurrentActivity()!=null){
      this.getCurrentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          getReactApplicationContext()
                  .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                  .emit(event, params);
        }
      });
    }else{
      Log.e(TAG, "sendPushMessageToJs>>getCurrentActivity()==null");
    }
  }

  //重发上一次的消息
  public void sendLastMessageAgain(){
    // Rebuilds the map from the cached fields. The cache is cleared only inside the UI runnable
    // after emitting, so with no attached activity it stays for a later call.
    if(mLastEvent!=null){
      final WritableMap params = Arguments.createMap();
      params.putString("title", mLastTitle);
      params.putString("content", mLastContent);
      if (mLastExtra != null) {
        WritableMap extraMap = Arguments.createMap();
        for (String key : mLastExtra.keySet()) {
          extraMap.putString(key, mLastExtra.get(key));
        }
        params.putMap("extra", extraMap);
      }
      if(this.getCurrentActivity()!=null){
        this.getCurrentActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(mLastEvent, params);
            mLastEvent=null;
            mLastTitle=null;
            mLastContent=null;
            mLastExtra=null;
          }
        });
      }else{
        Log.e(TAG, "sendPushMessageToJs>>getCurrentActivity()==null");
      }
    }
  }

  //public inner methods
  public void onNotificationMessageOpened(String title, String content, Map<String, String> extra) {
    sendPushMessageToJs("onNotificationOpened", title, content, extra);
  }
  public void onNotificationMessage(String title, String content, Map<String, String> extra) {
    sendPushMessageToJs("onNotification", title, content, extra);
  }
  public void onReceiveCustomMessage(String content, Map<String, String> extra) {
    // Custom messages carry no title, so title is put as null.
    sendPushMessageToJs("onReceiveCustomMessage", null, content, extra);
  }
}
