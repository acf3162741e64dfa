// Stand-in for the phone: starts DeviceSession under Robolectric.
// Usage: Device [activity class or /route [key=value ...]] < commands
package device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Device {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("device.open", String.join(" ", args));
        Result result = new JUnitCore().run(DeviceSession.class);
        for (Failure f : result.getFailures()) System.out.println("device stopped: " + f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
