/*
 * Listens for UDP datagrams on a port and forwards each payload carrying a deviceInfo key to
 * JavaScript as a YxgReceiveUdpData event. createUDPServer takes a Wi-Fi multicast lock and starts
 * a listener thread that replaces any previous socket. close releases the lock, closes the socket
 * and sets isCancel. The listener thread and close share server, isCancel and wifiLock, and
 * closing the socket is what unblocks a thread waiting in receive.
 */
package com.velvitix.udp;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Random;

public class YxgUdpManagerModule extends ReactContextBaseJavaModule {

    private static final String PLUGIN_NAME = "YxgUdpManager";
    private DatagramSocket server = null;
    private boolean isCancel = false;

    private WifiManager.MulticastLock wifiLock = null;

    public YxgUdpManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Releases any earlier lock before making a new one, so repeated starts hold only the latest
     * lock. Needs an attached activity to reach the Wi-Fi service. A multicast lock lets the Wi-Fi
     * interface pass broadcast and multicast packets to the app.
     */
    public WifiManager.MulticastLock getCurrWifiLock(){
        if(wifiLock!=null){
            wifiLock.release();
            wifiLock = null;
        }
        WifiManager wifiManager = (WifiManager) (getCurrentActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        getRandomString(4);
        this.wifiLock = wifiManager.createMulticastLock("adbcd");
        return  this.wifiLock;
    }


    public String getRandomString(int length){

        Random random = new Random();

        StringBuffer sb = new StringBuffer();

        for(int i=0;i<length;i++){

            String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

            sb.append(base.charAt(random.nextInt(50)));

        }

        return sb.toString();
    }


    //创建udp服务端
    @ReactMethod
    public void createUDPServer(int port, Callback cb){
        // The lock is acquired before the thread starts, so it is held while the socket binds.
        getCurrWifiLock().acquire();
        startUdp(port, cb);
    }

    //开启服务端
    private void startUdp(final int port,  Callback cb) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                byte data[] = null;
                DatagramPacket packet = null;
                // This listener's own socket. A later start may already have replaced server.
                DatagramSocket socket = null;
                try {
                    // Closing the previous socket makes its listener's receive throw, ending that
                    // thread.
                    if (server != null) {
                        if (server.isConnected()) server.disconnect();
                        server.close();
                        server = null;
                    }

                    // Reuse is set before binding, so the port can be bound while the closed
                    // socket's listener is still leaving receive().
                    server = socket = new DatagramSocket(null);
                    server.setReuseAddress(true);
                    server.bind(new InetSocketAddress(port));
                    data = new byte[1024*1];
                    packet = new DatagramPacket(data, data.length);

                    Log.d("cyan", "start receive udp data...");
                    // The callback fires only after a successful bind, with 0. If binding fails,
                    // the exception is printed and cb is never invoked.
                    cb.invoke(0);
                    isCancel = false;
                    while (!isCancel) {
                        /*
                         * 接收UDP广播，该方法会一直阻塞，一旦收到广播则往下执行；没有收到广播则一直阻塞当前线程
                         * 一旦从wifi模块收到广播，则马上回调到 js
                         * */
                        socket.receive(packet);
                        // Decoded with the platform default charset; datagrams longer than the
                        // 1024-byte buffer are truncated.
                        String receivedData = new String(packet.getData(), 0, packet.getLength());
                        // The payload is rebuilt starting at the deviceInfo key. A packet without
                        // that key is skipped.
                        String[] parts = receivedData.split("\"deviceInfo\":");
                        if (parts.length < 2) continue;
                        // For example, {"id":1,"deviceInfo":{"mac":"x"}} splits into two parts and
                        // yields {"deviceInfo":{"mac":"x"}}. Text after a second deviceInfo key
                        // would be dropped.
                        String dataInfoStr = "{\"deviceInfo\":"+parts[1];
                        Log.d("ff", dataInfoStr);
                        // 把接收到的数据回调到 js
                        sendEventToJs("YxgReceiveUdpData", dataInfoStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only this thread's own socket is closed here, so a newer server set by a
                    // later start is left open. setReuseAddress errors are printed and the socket
                    // is still closed.
                    if (socket != null) {
                        try {
                            socket.setReuseAddress(true);
                        } catch (SocketException e) {
                            e.printStackTrace();
                        }finally {
                            socket.disconnect();
                            socket.close();
                            Log.d("cyan", "udp closed：" + port);
                        }
                    }
                }
            }
        }).start();
    }

    public void sendEventToJs(String eventName, String obj) {
        this.getReactApplicationContext() // 获取实例对象
                .getJSModule(
                        DeviceEventManagerModule.RCTDeviceEventEmitter.class) // 指定rn端接受事件的对象
                .emit(eventName, obj); // eventName:定义事件的名字   obj:要传递的事件对象

    }


   //关闭UDP服务端
    @ReactMethod
    public void close(){
        // Releases the lock and closes the socket, which makes a receive blocked on it throw and
        // ends the listener; isCancel also stops the loop.
        if(wifiLock!=null){
            wifiLock.release();
            wifiLock = null;
        }
        if(server!=null){
            if(server.isConnected()){
                server.disconnect();
            }
            server.close();
        }
        isCancel=true;

    }

    //模块名字标识符
    @Override
    public String getName() {
        return PLUGIN_NAME;
    }
}
