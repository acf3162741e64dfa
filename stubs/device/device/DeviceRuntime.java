// Stand-in for the phone's runtime handler of uncaught exceptions (a Robolectric plugin, registered in
// src/test/resources/META-INF/services): a phone's process always has a default handler when the Application
// starts, which app.base's CrashHandler2 keeps and hands a crash on to; the plain JVM has none. This one reports
// the crash as the JVM does and ends only the crashed thread, so that CrashHandler2 does not end the host's process.
package device;

import cn.com.talletia.android.track.handler.CrashHandlerInterface;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public class DeviceRuntime implements TestEnvironmentLifecyclePlugin, Thread.UncaughtExceptionHandler, CrashHandlerInterface {

    @Override
    public void onSetupApplicationState() {
        // the app's own handler of this run (installed over this one) stays
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandlerInterface)) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        System.err.print("Exception in thread \"" + thread.getName() + "\" ");
        e.printStackTrace();
        // the thread ends with this (the JVM ignores what its handler throws); the process goes on
        throw new IllegalStateException("crash of thread " + thread.getName() + " reported", e);
    }
}
