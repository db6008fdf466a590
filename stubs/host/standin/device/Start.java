/*
 * Stand-in: the device's start. Starts the stand-in servers on this machine, then the app from its
 * launcher intent under Robolectric (Console), which reads typed commands on standard input.
 */
package standin.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.host.Hosts;

public class Start {
    public static void main(String[] args) throws Exception {
        Hosts.start();
        Result result = new JUnitCore().run(Console.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
