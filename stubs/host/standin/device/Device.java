/*
 * Stand-in: the device (an Android phone is not rebuilt). Runs the app's activities under
 * Robolectric as the system would: starts the activities that the app asks for, in the order asked,
 * keeps their back stack, hands back results, runs the services it starts, grants the runtime
 * permissions that the app asks for, and lets the main looper and the clock run. It finds views by
 * id name or text, taps, swipes, drags, touches (at one point) and types into them, and prints what
 * is on screen: the top activity, its dialogs and popups, and new toasts.
 */
package standin.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.host.Hosts;

public class Device {

    /** One activity on the back stack, with the request that started it. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Map<Object, Boolean> seenPermissionRequests = new IdentityHashMap<>();
    private int toastsShown;
    private final Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private int serviceStarts;
    private int notifications;
    private final List<Intent> handedToSystem = new ArrayList<>();

    public Device() {
        grantDeclaredPermissions();
        // The phone's media player plays a robot's live stream (rtsp or rtmp) as one without end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = ReflectionHelpers.getField(source, "dataSource");
            return url.startsWith("rtsp://") || url.startsWith("rtmp://")
                    ? new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 300) : null;
        });
        // The phone's screen brightness setting, half way (a phone always has one).
        android.provider.Settings.System.putInt(app().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 128);
        // The phone is on the home's 2.4 GHz Wi-Fi.
        wifi("HomeNet", 2437);
        // A robot's camera sees the pictures on this phone's screen (a setup QR code).
        Hosts.screen(this::pictures);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher intent. */
    public Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts an activity of the app by its class name (full or simple), as `am start` does. */
    public Activity launch(String className) {
        return start(intentFor(className));
    }

    public Intent intentFor(String className) {
        return new Intent().setComponent(new ComponentName(app(), activityClass(className)));
    }

    public Activity start(Intent intent) {
        Activity activity = open(intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), -1);
        settle();
        return activity;
    }

    /** The intents that no activity of the app takes, handed on to the system (an installer...). */
    public List<Intent> handedToSystem() {
        return handedToSystem;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (Entry entry : stack) {
            list.add(entry.activity());
        }
        return list;
    }

    /** Runs the main looper and follows what the app starts and finishes, until nothing changes. */
    public void settle() {
        for (int round = 0; round < 100; round++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            boolean changed = followFinished() | followStarted() | answerPermissionRequests() | followServices();
            if (!changed) {
                return;
            }
        }
    }

    /** Lets ms of time pass: the clock of the main looper moves on while the network works. */
    public void waitFor(long ms) {
        // The main looper's clock keeps up with the real one (the network and the robots run in
        // real time), in steps short enough that what the app posts for a few ms on runs before a
        // reply that the network brings later, as on a phone.
        long start = System.nanoTime();
        for (long done = 0; done < ms; ) {
            try {
                Thread.sleep(Math.min(10, ms - done));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long now = Math.min(ms, Math.max(done + 1, (System.nanoTime() - start) / 1000000));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - done));
            done = now;
            settle();
        }
    }

    /** Waits up to ms until some visible view shows the text; true when it did. */
    public boolean waitForText(String text, long ms) {
        for (long done = 0; done <= ms; done += 100) {
            if (find(text) != null) {
                return true;
            }
            waitFor(100);
        }
        return false;
    }

    /**
     * Puts the phone's Wi-Fi on the network ssid at frequency MHz (2.4 GHz: 2412 to 2484; 5 GHz:
     * 5180 and up): Wi-Fi on, the network saved and connected (the active network), the only one
     * the scan sees; and tells the apps as the system does (sticky Wi-Fi state and network state,
     * then scan results).
     */
    public void wifi(String ssid, int frequency) {
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager shadow = Shadows.shadowOf(wifiManager);
        shadow.setWifiState(WifiManager.WIFI_STATE_ENABLED);
        String quoted = "\"" + ssid + "\"";
        int networkId = -1;
        for (WifiConfiguration saved : wifiManager.getConfiguredNetworks()) {
            if (quoted.equals(saved.SSID)) {
                networkId = saved.networkId;
            }
        }
        if (networkId == -1) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = quoted;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            networkId = wifiManager.addNetwork(config);
        }
        String bssid = String.format("02:00:5e:00:%02x:%02x", (networkId >> 8) & 0xff, networkId & 0xff);
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo infoShadow = Shadow.extract(info);
        infoShadow.setSSID(ssid);
        infoShadow.setBSSID(bssid);
        infoShadow.setNetworkId(networkId);
        infoShadow.setFrequency(frequency);
        infoShadow.setRssi(-50);
        infoShadow.setSupplicantState(SupplicantState.COMPLETED);
        shadow.setConnectionInfo(info);
        ScanResult seen = new ScanResult();
        seen.SSID = ssid;
        seen.BSSID = bssid;
        seen.capabilities = "[WPA2-PSK-CCMP][ESS]";
        seen.frequency = frequency;
        seen.level = -50;
        shadow.setScanResults(Collections.singletonList(seen));
        app().sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The phone's active network is the Wi-Fi, not mobile data.
        Shadows.shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected);
        app().sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected).putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        settle();
    }

    /** Turns the phone's Wi-Fi off: no network at all, and the system tells the apps so. */
    public void wifiOff() {
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        Shadows.shadowOf(wifiManager).setWifiState(WifiManager.WIFI_STATE_DISABLED);
        Shadows.shadowOf(wifiManager).setConnectionInfo(null);
        Shadows.shadowOf(wifiManager).setScanResults(Collections.emptyList());
        Shadows.shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        app().sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        app().sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, disconnected));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        settle();
    }

    /**
     * The push service's broadcast when the user taps one of the app's notifications:
     * NOTIFICATION_OPENED, its extras JSON carrying content (a JSON text, e.g. {"mac":"..."}).
     */
    public void notificationOpened(String content) {
        JsonObject extras = new JsonObject();
        extras.addProperty("content", content);
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app().getPackageName())
                .setPackage(app().getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", ++notifications)
                .putExtra("cn.jpush.android.EXTRA", extras.toString());
        app().sendBroadcast(intent);
        settle();
    }

    public void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            if (Shadows.shadowOf(dialog).isCancelable()) {
                dialog.cancel();
            }
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /**
     * Taps the view with this id name or text (optionally the n-th one, "name#2"): a finger put
     * down and lifted at its centre (a link inside a text: on the link) through its window, as
     * `touch` does, so that what lies over it, or its being disabled or out of the window, stops
     * the tap as on a phone. Returns what was under the finger when that was not the view, or null.
     */
    public String tap(String target) {
        View view = require(target);
        View root = view.getRootView();
        View cover = coveringWindow(root);
        if (cover != null) {
            return "under the finger: " + windowName(cover);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float[] point = linkPoint(view, target);
        float x = at[0] + (point != null ? point[0] : view.getWidth() / 2f);
        float y = at[1] + (point != null ? point[1] : view.getHeight() / 2f);
        long down = SystemClock.uptimeMillis();
        View taker = touch(root, down, MotionEvent.ACTION_DOWN, x, y) ? taker(root) : null;
        boolean enabled = taker != null && taker.isEnabled();
        frame();
        touch(root, down, MotionEvent.ACTION_UP, x, y);
        // The pressed state shows and the click follows, as the frames of a tap pass.
        for (int i = 0; i < 6; i++) {
            frame();
        }
        settle();
        if (taker == null) {
            return "under the finger: nothing that takes a tap";
        }
        boolean same = taker == view || contains(taker, view) || contains(view, taker);
        if (same && enabled) {
            return null;
        }
        String line = idName(taker) != null ? idName(taker) + " " : "";
        return "under the finger: " + line + taker.getClass().getSimpleName() + (enabled ? "" : " [disabled]");
    }

    /** Where the link (a ClickableSpan) with this text lies in the view, px from its corner, or null. */
    private static float[] linkPoint(View view, String target) {
        if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned)
                || ((TextView) view).getLayout() == null) {
            return null;
        }
        TextView textView = (TextView) view;
        Spanned text = (Spanned) textView.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (text.subSequence(start, end).toString().trim().equals(target)) {
                Layout layout = textView.getLayout();
                int middle = (start + end) / 2;
                int line = layout.getLineForOffset(middle);
                float x = (layout.getPrimaryHorizontal(middle) + layout.getPrimaryHorizontal(middle + 1)) / 2;
                if (layout.getLineForOffset(middle + 1) != line) {
                    x = layout.getPrimaryHorizontal(middle) + 0.5f;
                }
                float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
                return new float[]{x + textView.getTotalPaddingLeft() - textView.getScrollX(),
                        y + textView.getTotalPaddingTop() - textView.getScrollY()};
            }
        }
        return null;
    }

    /** A window over root that takes every touch (a dialog, a focusable popup), or null. */
    private View coveringWindow(View root) {
        List<View> windows = windows();
        int modalFree = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        for (int i = windows.indexOf(root) + 1; i < windows.size(); i++) {
            View upper = windows.get(i);
            if (upper.isShown() && upper.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) upper.getLayoutParams()).flags & modalFree) == 0) {
                return upper;
            }
        }
        return null;
    }

    /** The view that took the finger just put down on the window root: the end of its touch targets. */
    private static View taker(View root) {
        View view = root;
        while (view instanceof ViewGroup) {
            Object target = ReflectionHelpers.getField(view, "mFirstTouchTarget");
            if (target == null) {
                break;
            }
            view = ReflectionHelpers.getField(target, "child");
        }
        return view;
    }

    private static boolean contains(View outer, View inner) {
        for (ViewParent parent = inner.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == outer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drags a finger across the view with this id name or text, from its right side to its left
     * (or back), as a swipe does, and lets the views follow for half a second.
     */
    public void swipe(String target, boolean toLeft) {
        View view = require(target);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        float from = at[0] + view.getWidth() * (toLeft ? 0.9f : 0.1f);
        float to = at[0] + view.getWidth() * (toLeft ? 0.1f : 0.9f);
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, from, y);
        for (int i = 1; i <= 10; i++) {
            frame();
            touch(root, down, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y);
        }
        touch(root, down, MotionEvent.ACTION_UP, to, y);
        for (int i = 0; i < 30; i++) {
            frame();
        }
        settle();
    }

    /**
     * Drags a finger up the view with this id name or text (or down it), as scrolling a list
     * does, and lets the views follow for half a second.
     */
    public void scroll(String target, boolean down) {
        View view = require(target);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float from = at[1] + view.getHeight() * (down ? 0.9f : 0.1f);
        float to = at[1] + view.getHeight() * (down ? 0.1f : 0.9f);
        long start = SystemClock.uptimeMillis();
        touch(root, start, MotionEvent.ACTION_DOWN, x, from);
        for (int i = 1; i <= 10; i++) {
            frame();
            touch(root, start, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10);
        }
        touch(root, start, MotionEvent.ACTION_UP, x, to);
        for (int i = 0; i < 30; i++) {
            frame();
        }
        settle();
    }

    /**
     * Puts a finger down at the centre of the view with this id name or text, drags it by dx, dy
     * px, holds it there for holdMs (the app and the network run on) and lifts it, as a thumb on
     * a joystick does.
     */
    public void drag(String target, float dx, float dy, long holdMs) {
        View view = require(target);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            frame();
            touch(root, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        waitFor(holdMs);
        touch(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        settle();
    }

    /**
     * A finger put down and lifted at x, y (px from the view's top left corner) of the view with
     * this id name or text, as a tap on one point of a picture is.
     */
    public void touch(String target, float x, float y) {
        View view = require(target);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y);
        frame();
        touch(root, down, MotionEvent.ACTION_UP, at[0] + x, at[1] + y);
        settle();
    }

    /**
     * Pulls the view with this id name or text down with a finger, from its top, as a user pulls
     * a list to refresh it, and lets the views follow for half a second.
     */
    public void pullDown(String target) {
        View view = require(target);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float from = at[1] + 10;
        float to = Math.min(from + 300, root.getHeight() - 1);
        long down = SystemClock.uptimeMillis();
        // The spinner's view animation runs as the frames are drawn and ends as on a phone, telling
        // the view (Robolectric's own runner ends it without telling the view).
        ShadowView.setUseRealViewAnimations(true);
        try {
            touch(root, down, MotionEvent.ACTION_DOWN, x, from);
            for (int i = 1; i <= 10; i++) {
                frame();
                touch(root, down, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10);
            }
            touch(root, down, MotionEvent.ACTION_UP, x, to);
            for (int i = 0; i < 30; i++) {
                frame();
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
        settle();
    }

    private static boolean touch(View root, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        boolean taken = root.dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }

    /** One frame: 16 ms pass and every window is drawn, so scrolling and animated views move on. */
    private void frame() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        for (View root : windows()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                // The frame's time, as the system's drawing sets it: view animations run by it.
                Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
                if (attachInfo != null) {
                    ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                }
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Types text into the field with this id name or hint, in place of what it held. */
    public void type(String target, String text) {
        View view = require(target);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException(target + " is no text field");
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
    }

    /**
     * Plays a page's script calling the app's JavaScript interface, e.g.
     * {@code JSInterface.captchaCallBack("1","info","")}: Robolectric's WebView runs no page
     * scripts, so the user does what the page would. The call goes to the newest web view that
     * has that interface (shown, or held by a shown dialog or the top activity, as a page loading
     * off screen is), on a thread of its own, as a WebView's bridge calls arrive.
     */
    public void js(String call) {
        Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?").matcher(call.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("js Interface.method(\"text\", ...)");
        }
        List<String> args = new ArrayList<>();
        Matcher arg = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|'([^']*)'|([^,\\s]+)").matcher(m.group(3));
        while (arg.find()) {
            args.add(arg.group(1) != null ? arg.group(1) : arg.group(2) != null ? arg.group(2) : arg.group(3));
        }
        final Object bridge = javascriptInterface(m.group(1));
        Method target = null;
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(m.group(2)) && method.getParameterCount() == args.size()) {
                target = method;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException(m.group(1) + " has no " + m.group(2) + " of " + args.size() + " arguments");
        }
        final Method method = target;
        method.setAccessible(true);
        final Object[] values = args.toArray();
        Thread thread = new Thread(() -> {
            try {
                method.invoke(bridge, values);
            } catch (ReflectiveOperationException e) {
                System.out.println("! " + e.getCause());
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        settle();
    }

    private Object javascriptInterface(String name) {
        List<WebView> webViews = new ArrayList<>();
        List<View> windows = windows();
        Collections.reverse(windows);
        for (View root : windows) {
            for (View view : shown(root)) {
                if (view instanceof WebView) {
                    webViews.add((WebView) view);
                }
            }
        }
        List<Object> holders = new ArrayList<>();
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                holders.add(dialog);
            }
        }
        holders.add(top());
        for (Object holder : holders) {
            for (Class<?> c = holder == null ? null : holder.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (WebView.class.isAssignableFrom(field.getType())) {
                        webViews.add((WebView) ReflectionHelpers.getField(holder, field.getName()));
                    }
                }
            }
        }
        for (WebView webView : webViews) {
            Object bridge = webView == null ? null : Shadows.shadowOf(webView).getJavascriptInterface(name);
            if (bridge != null) {
                return bridge;
            }
        }
        throw new IllegalArgumentException("no web page with a " + name + " interface");
    }

    public View require(String target) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing on screen is called " + target);
        }
        return view;
    }

    /** Finds a shown view by id name or text, in the topmost window first. */
    public View find(String target) {
        int index = 1;
        int hash = target.lastIndexOf('#');
        if (hash > 0 && target.substring(hash + 1).matches("\\d+")) {
            index = Integer.parseInt(target.substring(hash + 1));
            target = target.substring(0, hash);
        }
        List<View> windows = windows();
        Collections.reverse(windows);
        // Only what screen() shows: the activities below the top one are out of reach.
        Activity top = top();
        windows.removeIf(root -> isActivityWindow(root) && (top == null || root != top.getWindow().getDecorView()));
        for (int pass = 0; pass < 3; pass++) {
            int seen = 0;
            for (View root : windows) {
                for (View view : shown(root)) {
                    if (matches(view, target, pass) && ++seen == index) {
                        return view;
                    }
                }
            }
        }
        return null;
    }

    /** What is on screen now, as text. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("== ").append(top == null ? "(no activity)" : top.getClass().getName()).append('\n');
        for (View root : windows()) {
            boolean activityWindow = top != null && root == top.getWindow().getDecorView();
            boolean otherActivity = !activityWindow && isActivityWindow(root);
            if (otherActivity || !root.isShown()) {
                continue;
            }
            if (!activityWindow) {
                out.append("-- ").append(windowName(root)).append('\n');
            }
            for (View view : shown(root)) {
                String line = describe(view);
                if (line != null) {
                    out.append("  ").append(line).append('\n');
                }
            }
        }
        List<Toast> toasts = Shadows.shadowOf(app()).getShownToasts();
        for (int i = toastsShown; i < toasts.size(); i++) {
            out.append("-- toast: ").append(toastText(toasts.get(i))).append('\n');
        }
        toastsShown = toasts.size();
        return out.toString();
    }

    // ---- activities ----

    private Activity open(Intent intent, Entry caller, int requestCode) {
        int flags = intent.getFlags();
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app().getPackageManager());
            if (component == null) {
                handedToSystem.add(intent);
                System.out.println("-- the system would handle: " + intent);
                return null;
            }
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry entry : new ArrayList<>(stack)) {
                entry.activity().finish();
            }
            followFinished();
        } else if ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                boolean last = i == stack.size() - 1;
                if (entry.activity().getClass().getName().equals(component.getClassName())
                        && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || last)) {
                    for (int j = stack.size() - 1; j > i; j--) {
                        stack.get(j).activity().finish();
                    }
                    followFinished();
                    entry.controller.newIntent(intent);
                    return entry.activity();
                }
            }
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.activity().isFinishing()) {
            below.controller.pause();
        }
        Class<? extends Activity> cls = activityClass(component.getClassName());
        ActivityController<? extends Activity> controller =
                org.robolectric.Robolectric.buildActivity(cls, intent);
        Entry entry = new Entry(controller, requestCode >= 0 ? caller : null, requestCode);
        stack.add(entry);
        controller.create().start().postCreate(null).resume().visible().topActivityResumed(true);
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
        }
        return controller.get();
    }

    private boolean followStarted() {
        ShadowInstrumentation instrumentation = Shadow.extract(
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation());
        // Robolectric hands out the latest start first; a phone carries the starts out in the order
        // the app made them, each above the one before; a result goes back to the activity that was
        // on top when they were asked for.
        Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        List<ShadowActivity.IntentForResult> waiting = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = ReflectionHelpers.callInstanceMethod(
                instrumentation, "getNextStartedActivityForResult")) != null) {
            ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
            waiting.add(0, next);
        }
        for (ShadowActivity.IntentForResult start : waiting) {
            open(start.intent, caller, start.requestCode);
        }
        return !waiting.isEmpty();
    }

    private boolean followFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.activity();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                continue;
            }
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (!activity.isDestroyed()) {
                entry.controller.pause().stop().destroy();
            }
            Entry now = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // A caller that is finishing too (a cleared task) never resumes to take the result.
            if (entry.caller != null && stack.contains(entry.caller) && !entry.caller.activity().isFinishing()) {
                ShadowActivity finished = Shadows.shadowOf(activity);
                Shadows.shadowOf(entry.caller.activity()).callOnActivityResult(
                        entry.requestCode, finished.getResultCode(), finished.getResultIntent());
            }
            if (wasTop && now != null && !now.activity().isFinishing()) {
                now.controller.restart().resume().topActivityResumed(true);
            }
        }
        return changed;
    }

    /** Runs the services the app starts: made on the first start, each start delivered. */
    @SuppressWarnings("unchecked")
    private boolean followServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = Shadows.shadowOf(app()).getNextStartedService()) != null) {
            changed = true;
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (name == null) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(name);
            try {
                if (service == null) {
                    service = org.robolectric.Robolectric.buildService(
                            (Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service " + name, e);
            }
            service.withIntent(intent).startCommand(0, ++serviceStarts);
        }
        return changed;
    }

    private boolean answerPermissionRequests() {
        boolean changed = false;
        for (Activity activity : activities()) {
            ShadowActivity.PermissionsRequest request =
                    Shadows.shadowOf(activity).getLastRequestedPermission();
            if (request != null && !seenPermissionRequests.containsKey(request)) {
                seenPermissionRequests.put(request, true);
                Shadows.shadowOf(app()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        results);
                changed = true;
            }
        }
        return changed;
    }

    private void grantDeclaredPermissions() {
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                Shadows.shadowOf(app()).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(String name) {
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            for (ActivityInfo activity : info.activities) {
                if (activity.name.equals(name) || activity.name.endsWith("." + name)) {
                    return (Class<? extends Activity>) Class.forName(activity.name);
                }
            }
            try {
                return (Class<? extends Activity>) Class.forName(name);
            } catch (ClassNotFoundException e) {
                // The stand-in host apps of the device (e.g. IotLoginExample) by simple name.
                return (Class<? extends Activity>) Class.forName(Device.class.getPackage().getName() + "." + name);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalArgumentException("no activity " + name);
        }
    }

    // ---- windows and views ----

    /** The windows on screen, bottom first: the top activity's, then its dialogs and popups. */
    private List<View> windows() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(windowManager);
        List<View> windows = new ArrayList<>();
        for (View root : shadow.getViews()) {
            Activity owner = owner(root);
            if (isActivityWindow(root) ? root == top().getWindow().peekDecorView() : owner == null || owner == top()) {
                windows.add(root);
            }
        }
        // The activity's own window lies beneath its dialogs and popups, whenever they were added.
        windows.sort((a, b) -> Boolean.compare(!isActivityWindow(a), !isActivityWindow(b)));
        return windows;
    }

    /** The activity a dialog or popup window belongs to (it goes behind a later activity), or null. */
    private static Activity owner(View root) {
        Context context = root.getContext();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow().peekDecorView() == root) {
                context = dialog.getContext();
            }
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private boolean isActivityWindow(View root) {
        for (Entry entry : stack) {
            if (entry.activity().getWindow().peekDecorView() == root) {
                return true;
            }
        }
        return false;
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private String windowName(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().peekDecorView() == root) {
                return "dialog " + dialog.getClass().getSimpleName();
            }
        }
        return "popup";
    }

    private static List<View> shown(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        return views;
    }

    private static void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE || besideWindow(view)) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Laid out wholly left or right of its window (a closed swipe menu, another page): not seen. */
    private static boolean besideWindow(View view) {
        int width = view.getRootView().getWidth();
        if (width == 0 || view.getWidth() == 0) {
            return false;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0] >= width || at[0] + view.getWidth() <= 0;
    }

    private static boolean matches(View view, String target, int pass) {
        switch (pass) {
            case 0:
                return target.equals(idName(view));
            case 1:
                return target.equals(String.valueOf(label(view)).trim());
            default:
                CharSequence label = label(view);
                return label != null && label.toString().contains(target);
        }
    }

    private static CharSequence label(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0 || !(view instanceof EditText)) {
                return text.getText();
            }
            return text.getHint();
        }
        return view.getContentDescription();
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() & 0xff000000) == 0) {
            // No id, or one made at run time (View.generateViewId): no resource name.
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String describe(View view) {
        String id = idName(view);
        CharSequence label = label(view);
        boolean leaf = !(view instanceof ViewGroup);
        boolean interesting = view instanceof TextView || view.isClickable() || view instanceof Checkable
                || view instanceof WebView
                || (label != null && label.length() > 0);
        if ((!interesting && (id == null || !leaf)) || (!leaf && id == null)) {
            return null;
        }
        StringBuilder line = new StringBuilder();
        line.append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
        if (label != null && label.length() > 0) {
            line.append(" \"").append(label.toString().replace("\n", "\\n")).append('"');
        }
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            line.append(" (empty)");
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " [on]" : " [off]");
        }
        if (view instanceof ImageView && view.isClickable() && label != null && label.length() > 0) {
            // An image button shows its state by its picture: the picture's name.
            String picture = drawableName(view, ((ImageView) view).getDrawable());
            if (picture == null) {
                picture = drawableName(view, view.getBackground());
            }
            if (picture != null) {
                line.append(" (").append(picture).append(')');
            }
        }
        if (view instanceof WebView) {
            line.append(" page ").append(Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (!view.isEnabled()) {
            line.append(" [disabled]");
        }
        return line.toString();
    }

    private static String drawableName(View view, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int id = Shadows.shadowOf(drawable).getCreatedFromResId();
        try {
            return id == 0 || id == -1 ? null : view.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String toastText(Toast toast) {
        Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
        if (text != null) {
            return text.toString();
        }
        StringBuilder out = new StringBuilder();
        if (toast.getView() != null) {
            for (View view : shown(toast.getView())) {
                if (view instanceof TextView) {
                    out.append(((TextView) view).getText()).append(' ');
                }
            }
        }
        return out.toString().trim();
    }

    /** The bitmaps that image views show in the top activity's windows on screen now. */
    private List<Hosts.Picture> pictures() {
        List<Hosts.Picture> pictures = new ArrayList<>();
        if (top() == null) {
            return pictures;
        }
        for (View root : windows()) {
            if (!root.isShown()) {
                continue;
            }
            for (View view : shown(root)) {
                Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
                    bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    pictures.add(new Hosts.Picture(bitmap.getWidth(), bitmap.getHeight(), argb));
                }
            }
        }
        return pictures;
    }
}
