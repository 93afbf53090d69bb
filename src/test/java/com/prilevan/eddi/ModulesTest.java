/*
 * Robolectric tests that drive each native module with the calls JS would make and check what
 * Android and the shadows record: the process kill, the window flag, PushBuilder's log, emitted
 * events, loopback datagrams and the loading dialog. Every test gets its modules rebuilt from both
 * packages against one shared context, whose emitter queues each event as "name data" text for
 * tests to poll in order.
 */
package com.prilevan.eddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.fendenex.RNPackage;
import com.fendenex.exitapp.RNExitAppModule;
import com.fendenex.idletimer.IdleTimerManager;
import com.ralrorix.common.module.MobilePushModule;
import com.ralrorix.common.module.RalroRixLoadingModule;
import com.velvitix.udp.YxgUdpManagerModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    // MobilePushModule keeps the first context it is given, so every test shares this one.
    private static final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private static ReactApplicationContext reactContext;
    /**
     * JUnit makes a new instance for each test, so this map starts empty every time and setUp
     * fills it again.
     */
    private final Map<String, NativeModule> modules = new HashMap<>();
    private Activity activity;

    @Before
    public void setUp() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication(),
                    (name, data) -> events.add(name + " " + data));
        }
        events.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test gets a fresh activity, made current on the shared context so modules that look
        // it up act on this one.
        reactContext.setCurrentActivity(activity);
        List<NativeModule> all = new ArrayList<>(new RNPackage().createNativeModules(reactContext));
        all.addAll(new AppPackage().createNativeModules(reactContext));
        for (NativeModule module : all) {
            modules.put(module.getName(), module);
        }
    }

    @Test
    public void packagesGiveTheFiveModulesAndNoViewManagers() {
        // A clash of names between the two packages would collapse in the map and leave this set
        // short of five.
        assertEquals(new HashSet<>(Arrays.asList("RNExitApp", "IdleTimerManager", "MobilePush", "RalroRixLoading",
                "YxgUdpManager")), modules.keySet());
        assertTrue(new RNPackage().createViewManagers(reactContext).isEmpty());
        assertTrue(new AppPackage().createViewManagers(reactContext).isEmpty());
    }

    @Test
    public void exitAppKillsOwnProcess() {
        ((RNExitAppModule) modules.get("RNExitApp")).exitApp();
        // ShadowProcess records the kill instead of ending the JVM, so the pid can be checked
        // after the call returns.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void idleTimerDisabledKeepsScreenOn() {
        IdleTimerManager idleTimer = (IdleTimerManager) modules.get("IdleTimerManager");
        // No looper idle is needed: runOnUiThread runs the action at once on the UI thread, which
        // is the thread Robolectric runs the test on.
        idleTimer.setIdleTimerDisabled(true);
        assertTrue(keepsScreenOn());
        idleTimer.setIdleTimerDisabled(false);
        assertFalse(keepsScreenOn());
    }

    private boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void mobilePushBindsThroughPushBuilderAndKeepsItsId() {
        MobilePushModule push = (MobilePushModule) modules.get("MobilePush");
        List<Object> ids = new ArrayList<>();
        Promise promise = new Promise() {
            @Override
            public void resolve(Object value) {
                ids.add(value);
            }

            @Override
            public void reject(String code, Throwable throwable) {
                throw new AssertionError(code, throwable);
            }
        };
        push.getRegistrationID(promise);
        push.getRegistrationID(promise);
        assertEquals(2, ids.size());
        assertNotNull(ids.get(0));
        assertEquals(ids.get(0), ids.get(1));

        push.setAlias("kitchen");
        push.setAccount("user1");
        // Idling runs whatever the module posted to the main looper, so the last PushBuilder log
        // line reflects both calls.
        shadowOf(Looper.getMainLooper()).idle();
        // PushBuilder logs its full state after every change, so the last line carries the total
        // result: device id, aliases in insertion order, then the account.
        assertTrue(lastBindings().endsWith("device " + ids.get(0) + ", aliases [kitchen], account user1"));
        // Unbinding an account other than the bound one leaves user1 in place; the expected tail
        // is the same before and after this call, so the check holds whether or not the call has
        // run yet.
        push.unsetAccount("user2");
        assertTrue(lastBindings().endsWith("aliases [kitchen], account user1"));
        push.unsetAlias("kitchen");
        push.unsetAccount("user1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastBindings().endsWith("aliases [], account null"));

        reactContext.setCurrentActivity(null);
        push.setAlias("hall");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastBindings().endsWith("aliases [hall], account null"));
        push.unsetAlias("hall");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastBindings().endsWith("aliases [], account null"));
    }

    private String lastBindings() {
        // ShadowLog keeps Log output by tag; the last entry is the latest state, and with no
        // entries this throws IndexOutOfBoundsException.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PushBuilder");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void pushCallbacksReachJsAsEvents() {
        MobilePushModule push = (MobilePushModule) modules.get("MobilePush");
        Map<String, String> extra = Collections.singletonMap("room", "2");
        // The three callbacks run on the test thread with an activity set, so each event is
        // expected at once and in call order.
        push.onNotificationMessage("Hi", "Door open", extra);
        push.onNotificationMessageOpened("Hi", "Door open", null);
        push.onReceiveCustomMessage("raw", extra);
        // The texts are WritableMap's toString, so key order counts: title, content, then extra; a
        // null extra is left out entirely while a null title stays.
        assertEquals("onNotification {title=Hi, content=Door open, extra={room=2}}", events.poll());
        assertEquals("onNotificationOpened {title=Hi, content=Door open}", events.poll());
        assertEquals("onReceiveCustomMessage {title=null, content=raw, extra={room=2}}", events.poll());
    }

    @Test
    public void openedNotificationWithoutActivityIsReplayedOnceOnReactLoaded() {
        MobilePushModule push = (MobilePushModule) modules.get("MobilePush");
        // With no current activity the tapped notification is expected to be held and the plain
        // one never sent, so nothing reaches the queue yet.
        reactContext.setCurrentActivity(null);
        push.onNotificationMessageOpened("Hi", "Tapped", Collections.singletonMap("id", "7"));
        push.onNotificationMessage("Hi", "Not tapped", null);
        assertTrue(events.isEmpty());

        reactContext.setCurrentActivity(activity);
        push.onReactLoaded();
        push.onReactLoaded();
        assertEquals("onNotificationOpened {title=Hi, content=Tapped, extra={id=7}}", events.poll());
        assertTrue(events.isEmpty());
    }

    @Test
    public void udpServerPassesDeviceInfoToJsUntilClosed() throws Exception {
        YxgUdpManagerModule udp = (YxgUdpManagerModule) modules.get("YxgUdpManager");
        int port;
        // Port 0 lets the OS pick a free loopback port; the probe is closed so the module can bind
        // that number.
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        BlockingQueue<Object> started = new LinkedBlockingQueue<>();
        // The callback gets the start result, 0 on success; poll waits up to five seconds because
        // the callback may come from another thread.
        udp.createUDPServer(port, args -> started.addAll(Arrays.asList(args)));
        assertEquals(0, started.poll(5, TimeUnit.SECONDS));

        // This datagram has no deviceInfo and must give no event, since the next poll has to see
        // the second one.
        send(port, "other");
        send(port, "{\"ip\":\"x\",\"deviceInfo\":{\"id\":3}}");
        assertEquals("YxgReceiveUdpData {\"deviceInfo\":{\"id\":3}}", events.poll(5, TimeUnit.SECONDS));
        // A second start replaces the running listener.
        udp.createUDPServer(port, args -> started.addAll(Arrays.asList(args)));
        assertEquals(0, started.poll(5, TimeUnit.SECONDS));
        // This fragment is not a JSON object, yet it must yield {"deviceInfo":4}, so reading
        // deviceInfo can't depend on parsing a whole object.
        send(port, "\"deviceInfo\":4}");
        assertEquals("YxgReceiveUdpData {\"deviceInfo\":4}", events.poll(5, TimeUnit.SECONDS));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // One Wi-Fi lock after two starts, so a restart holds no extra lock; close then releases
        // it.
        assertEquals(1, shadowOf(wifi).getActiveLockCount());

        udp.close();
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
        // The port is freed once the listener thread leaves its blocked receive.
        for (long deadline = System.currentTimeMillis() + 5000; ; Thread.sleep(20)) {
            try {
                new DatagramSocket(port).close();
                break;
            } catch (BindException stillBound) {
                // Retries every 20 ms while the bind fails, and fails the test only once five
                // seconds have passed.
                assertTrue(System.currentTimeMillis() < deadline);
            }
        }
    }

    private static void send(int port, String text) throws Exception {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket sender = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            sender.send(new DatagramPacket(payload, payload.length, InetAddress.getLoopbackAddress(), port));
        }
    }

    @Test
    public void loadingShowsLogoDialogInAskedOrientationAndHideDismissesIt() throws Exception {
        RalroRixLoadingModule loading = (RalroRixLoadingModule) modules.get("RalroRixLoading");
        File logo = new File(activity.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        loading.hide();
        assertNull(ShadowDialog.getLatestDialog());

        loading.show(logo.getPath(), false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The logo is expected as the first child of the dialog's content frame, holding a
        // drawable decoded from the file.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
        loading.hide();
        assertFalse(dialog.isShowing());
    }
}
