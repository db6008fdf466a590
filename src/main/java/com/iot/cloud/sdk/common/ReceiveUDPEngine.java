package com.iot.cloud.sdk.common;

import com.iot.cloud.sdk.api.IotCloudSDK;
import com.iot.cloud.sdk.util.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens on the LAN for devices that announce themselves: each device sends a datagram
 * "mac;ip;rtspPort" every few seconds to the cloud port + 2. After each datagram the listener
 * hears the MACs announced within the last EXPIRY_MS; when the socket fails it hears the error
 * and the socket is closed, so that the next initDatagramSocket opens a new one.
 */
public class ReceiveUDPEngine {

    public interface OnReceiveListener {
        void onMacList(List<String> macList);

        void onError(Exception e);
    }

    static final long EXPIRY_MS = 10000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static DatagramSocket socket;
    private static volatile OnReceiveListener listener;
    private static final Map<String, Long> lastSeen = new LinkedHashMap<>();

    public static void setOnReceiveListener(OnReceiveListener receiveListener) {
        listener = receiveListener;
    }

    public static int getPort() {
        return IotCloudSDK.getDynamicDispensePort() + 2;
    }

    /** Opens the socket unless it is open. */
    public static synchronized void initDatagramSocket() {
        if (socket != null && !socket.isClosed()) {
            return;
        }
        final DatagramSocket opened;
        try {
            opened = new DatagramSocket(getPort());
        } catch (SocketException e) {
            LogUtils.e("UDP listener: " + e);
            OnReceiveListener l = listener;
            if (l != null) {
                l.onError(e);
            }
            return;
        }
        socket = opened;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(opened);
            }
        }, "iot-udp");
        thread.setDaemon(true);
        thread.start();
    }

    private static void receive(DatagramSocket opened) {
        byte[] buffer = new byte[512];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                opened.receive(packet);
            } catch (IOException e) {
                opened.close();
                OnReceiveListener l = listener;
                if (l != null) {
                    l.onError(e);
                }
                return;
            }
            String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), UTF8).trim();
            String mac = text.split(";")[0].trim();
            if (mac.isEmpty()) {
                continue;
            }
            List<String> macs = seen(mac.toUpperCase(), System.currentTimeMillis());
            OnReceiveListener l = listener;
            if (l != null) {
                l.onMacList(macs);
            }
        }
    }

    /** Notes a MAC seen now and returns the MACs seen within EXPIRY_MS. */
    static List<String> seen(String mac, long now) {
        synchronized (lastSeen) {
            lastSeen.put(mac, now);
            List<String> macs = new ArrayList<>();
            for (Iterator<Map.Entry<String, Long>> it = lastSeen.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Long> entry = it.next();
                if (now - entry.getValue() > EXPIRY_MS) {
                    it.remove();
                } else {
                    macs.add(entry.getKey());
                }
            }
            return macs;
        }
    }
}
