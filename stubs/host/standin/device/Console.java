/*
 * Stand-in: the device's screen and the user's fingers. Starts the app from its launcher intent
 * and reads typed commands on standard input, printing the screen after each one:
 *   tap <id name or text (or a link's text)>[#n]   swipe <id name or text>[#n] [left|right|down]
 *   scroll <id name or text>[#n] [down|up]   (drags a list's content up to see further down)
 *   touch <id name or text>[#n] <x> <y>   (a tap at x, y px from the view's top left corner)
 *   drag <id name or text>[#n] <dx> <dy> [hold ms]   (from the view's centre by dx, dy px, held)
 *   type <id name or hint> <text>   back   wait <ms>
 *   launch <Activity> [key=value ...]   js <Interface>.<method>(args)   screen   quit
 *   wifi <ssid> [MHz]   (the phone's Wi-Fi network; HomeNet at 2437 MHz at the start)
 *   wifi off   (the phone's Wi-Fi off: no network)
 *   push <content JSON>   (the user taps a push notification carrying it, e.g. {"mac":"..."})
 * and the commands that the stand-in servers offer (see `help`).
 */
package standin.device;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import standin.host.Hosts;

// The phone's language is Chinese, as is the app's until another is chosen in its settings.
@RunWith(HostRunner.class)
@Config(qualifiers = "+zh-rCN")
public class Console {

    private static final long AFTER_COMMAND_MS = 300;

    @Test
    public void run() throws Exception {
        // A phone in China: its time zone too.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+08:00"));
        Device device = new Device();
        device.launch();
        System.out.print(device.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (true) {
            System.out.print("> ");
            System.out.flush();
            line = in.readLine();
            if (line == null || line.trim().equals("quit")) {
                return;
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                if (!device(device, line)) {
                    String answer = Hosts.run(line);
                    System.out.println(answer != null ? answer
                            : "unknown command; try: tap, swipe, scroll, drag, touch, type, back, wait, launch, js, wifi, push, screen, quit, "
                            + Hosts.commandNames());
                }
                device.waitFor(AFTER_COMMAND_MS);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            System.out.print(device.screen());
        }
    }

    private static boolean device(Device device, String line) {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap": {
                String missed = device.tap(rest);
                if (missed != null) {
                    System.out.println(missed);
                }
                return true;
            }
            case "swipe": {
                // The target may have several words ("Living room"); the direction is the last.
                String target = rest.trim();
                String direction = target.substring(target.lastIndexOf(' ') + 1);
                if (direction.matches("left|right|down") && target.contains(" ")) {
                    target = target.substring(0, target.lastIndexOf(' ')).trim();
                } else {
                    direction = "left";
                }
                if (direction.equals("down")) {
                    device.pullDown(target);
                } else {
                    device.swipe(target, !direction.equals("right"));
                }
                return true;
            }
            case "scroll": {
                String[] args = rest.split("\\s+");
                device.scroll(args[0], args.length < 2 || !args[1].equals("up"));
                return true;
            }
            case "drag": {
                String[] args = rest.trim().split("\\s+");
                if (args.length != 3 && args.length != 4) {
                    throw new IllegalArgumentException("drag <view> <dx> <dy> [hold ms]");
                }
                device.drag(args[0], Float.parseFloat(args[1]), Float.parseFloat(args[2]),
                        args.length > 3 ? Long.parseLong(args[3]) : 0);
                return true;
            }
            case "touch": {
                String[] args = rest.trim().split("\\s+");
                if (args.length != 3) {
                    throw new IllegalArgumentException("touch <view> <x> <y>");
                }
                device.touch(args[0], Float.parseFloat(args[1]), Float.parseFloat(args[2]));
                return true;
            }
            case "type": {
                String[] args = rest.split("\\s+", 2);
                device.type(args[0], args.length > 1 ? args[1] : "");
                return true;
            }
            case "back":
                device.back();
                return true;
            case "wait":
                device.waitFor(Long.parseLong(rest.trim()));
                return true;
            case "screen":
                return true;
            case "launch": {
                String[] args = rest.split("\\s+");
                Intent intent = device.intentFor(args[0]);
                for (int i = 1; i < args.length; i++) {
                    String[] pair = args[i].split("=", 2);
                    intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
                }
                device.start(intent);
                return true;
            }
            case "js":
                device.js(rest);
                return true;
            case "wifi": {
                String[] args = rest.trim().split("\\s+");
                if (args[0].equals("off")) {
                    device.wifiOff();
                    return true;
                }
                device.wifi(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 2437);
                return true;
            }
            case "push":
                device.notificationOpened(rest.trim());
                return true;
            case "help":
                System.out.println("tap, swipe, scroll, drag, touch, type, back, wait, launch, js, wifi, push, screen, quit, " + Hosts.commandNames());
                return true;
            default:
                return false;
        }
    }
}
