/*
 * Stand-in: the device (an Android phone is not rebuilt). Runs the app's activities under
 * Robolectric as the system would: starts the activities that the app asks for, keeps their back
 * stack, hands back results, grants the runtime permissions that the app asks for, and lets the
 * main looper and the clock run. It finds views by id name or text, taps and types into them, and
 * prints what is on screen: the top activity, its dialogs and popups, and new toasts.
 */
package standin.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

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

    public Device() {
        grantDeclaredPermissions();
        // The phone's media player plays a robot's live stream (rtsp or rtmp) as one without end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = ReflectionHelpers.getField(source, "dataSource");
            return url.startsWith("rtsp://") || url.startsWith("rtmp://")
                    ? new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 300) : null;
        });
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
            boolean changed = followFinished() | followStarted() | answerPermissionRequests();
            if (!changed) {
                return;
            }
        }
    }

    /** Lets ms of time pass: the clock of the main looper moves on while the network works. */
    public void waitFor(long ms) {
        long step = 50;
        for (long done = 0; done < ms; done += step) {
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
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

    /** Taps the view with this id name or text (optionally the n-th one, "name#2"). */
    public void tap(String target) {
        View view = require(target);
        View clickable = view;
        while (clickable != null && !clickable.isClickable()) {
            ViewParent parent = clickable.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(clickable);
                list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            clickable = parent instanceof View ? (View) parent : null;
        }
        (clickable == null ? view : clickable).performClick();
        settle();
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
        ShadowActivity.IntentForResult next = ReflectionHelpers.callInstanceMethod(
                instrumentation, "getNextStartedActivityForResult");
        if (next == null) {
            return false;
        }
        ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
        open(next.intent, stack.isEmpty() ? null : stack.get(stack.size() - 1), next.requestCode);
        return true;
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
            if (entry.caller != null && stack.contains(entry.caller)) {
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

    private List<View> windows() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(windowManager);
        return new ArrayList<>(shadow.getViews());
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
        if (view.getVisibility() != View.VISIBLE) {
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
        if (view.getId() == View.NO_ID) {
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
        if (!interesting && (id == null || !leaf)) {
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
        if (view instanceof WebView) {
            line.append(" page ").append(Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (!view.isEnabled()) {
            line.append(" [disabled]");
        }
        return line.toString();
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
}
