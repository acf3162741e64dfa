// Stand-in for the phone: under Robolectric it boots the Application that the manifest names, opens the launcher
// activity (or the activity class or ARouter route it is given), then runs typed commands, one a line. No app logic.
// The company's servers are the stand-in in stubs/server, started (ServerRunner) before the app boots.
package device;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(server.ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// the Application is created at the first getApplication(), so that the phone's storage is mounted when it boots
@org.robolectric.annotation.experimental.LazyApplication(org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON)
public class DeviceSession {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The screens of the stack that a later one covers (paused and stopped). */
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    /** The app's services that run, one of each class, as the system keeps them. */
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private int serviceStarts;
    private Application app;
    private android.widget.Toast lastToast;

    @Test
    public void run() throws Exception {
        // its external storage is mounted before the app starts, as a phone's is (the app picks its log folder as it boots)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // a frame asked for is drawn at the next vsync, when the clock gets there (Robolectric's default draws it at
        // once, putting the clock a frame on without real time passing)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // a phone has an ANDROID_ID; Robolectric leaves it unset
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0c2a9d3b4e67");
        say("booted " + app.getClass().getName());
        bootMedia();
        String first = System.getProperty("device.open", "");
        if (first.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) say("no launcher activity in the manifest");
            else launch(main.setClassName(app, found.get(0).activityInfo.name));
        } else {
            open(first);
        }
        String script = System.getProperty("device.script", "");
        try (BufferedReader in = new BufferedReader(script.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(script))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                say("> " + line);
                if (line.equals("quit")) break;
                try {
                    command(line);
                } catch (Throwable t) {
                    say("failed: " + t + (t.getStackTrace().length > 0 ? " at " + t.getStackTrace()[0] : ""));
                }
                follow();
            }
        }
        say("quit");
    }

    private void command(String line) throws Exception {
        // {now+<minutes>m <pattern>} (or now-): the phone's clock that many minutes on (or back), as a tester reads it to
        // type a time or tap a day
        java.util.regex.Matcher clock = java.util.regex.Pattern.compile("\\{now([+-]\\d+)m ([^}]*)\\}").matcher(line);
        StringBuffer read = new StringBuffer();
        while (clock.find()) clock.appendReplacement(read, new java.text.SimpleDateFormat(clock.group(2))
                .format(new java.util.Date(System.currentTimeMillis() + Long.parseLong(clock.group(1)) * 60_000)));
        line = clock.appendTail(read).toString();
        String[] part = line.split(" ", 3);
        switch (part[0]) {
            case "tap": {
                // tap <id name> [text]: with a text, the touch lands on what shows that text inside the view named; a
                // view that acts on where it is touched (a text it draws itself, a link in a text, no click listener)
                // gets a finger's touch, down and up at the centre of the view or of the text, given to its window
                String what = part[1] + (part.length > 2 ? " \"" + part[2] + "\"" : "");
                View named = view(part[1]);
                View at = part.length > 2 ? (View) find(named, "\"\"".equals(part[2]) ? "" : part[2]) : named;
                if (at == null) {
                    pass(20);
                    say(touch(named.getRootView(), centre(named, part[2])) ? "tapped " + what : "tapped " + what + " (nothing there takes a touch)");
                    break;
                }
                View v = clickable(at);
                if (!v.isEnabled()) {
                    // a disabled view takes the touch and does nothing, as a touch on it does
                    say("tapped " + what + " (disabled)");
                    break;
                }
                if (v instanceof android.widget.AdapterView && at != v) {
                    // a touch on a list's row picks the row, as the list does with its item click
                    while (at.getParent() != v) at = (View) at.getParent();
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
                    int row = list.getPositionForView(at);
                    say(list.performItemClick(at, row, list.getItemIdAtPosition(row)) ? "tapped " + what : "tapped " + what + " (no click listener)");
                    break;
                }
                // a check box or switch with no click listener toggled itself: a touch would toggle it back
                if (!v.performClick() && !(v instanceof android.widget.CompoundButton)) {
                    pass(20);
                    say(touch(at.getRootView(), centre(at)) ? "tapped " + what : "tapped " + what + " (nothing there takes a touch)");
                    break;
                }
                say("tapped " + what);
                break;
            }
            case "press": {
                // press <id name> [text]: a long touch, landing as tap's touch does
                String what = part[1] + (part.length > 2 ? " \"" + part[2] + "\"" : "");
                View v = part.length > 2 ? showing(view(part[1]), part[2]) : view(part[1]);
                while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                say(v.performLongClick() ? "pressed " + what : "pressed " + what + " (no long-click listener)");
                break;
            }
            case "slide": {
                // slide <id name>: a finger drawn across the view's part on screen, from its left edge to its right, as a
                // slider is slid
                View v = view(part[1]);
                int[] at = new int[2];
                v.getLocationInWindow(at);
                float y = centre(v)[1];
                long down = android.os.SystemClock.uptimeMillis();
                int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                        android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
                float[] xs = {at[0] + 4, at[0] + v.getWidth() / 2f, at[0] + v.getWidth() - 4, at[0] + v.getWidth() - 4};
                for (int i = 0; i < actions.length; i++) {
                    android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), actions[i], xs[i], y, 0);
                    event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
                    v.getRootView().dispatchTouchEvent(event);
                    event.recycle();
                    pass(100);
                }
                frames();
                say("slid " + part[1]);
                break;
            }
            case "type": {
                View v = view(part[1]);
                String text = part.length > 2 ? part[2] : "";
                ((TextView) v).setText(text);
                if (v instanceof EditText) ((EditText) v).setSelection(((EditText) v).length());
                say("typed into " + part[1]);
                break;
            }
            case "back":
                if (stack.isEmpty()) { say("nothing to go back from"); break; }
                View front = top().getWindow().getDecorView();
                for (View window : windows()) {
                    // the key goes to the topmost window that takes keys (a popup that is not focusable takes none)
                    if (!(window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams)
                            || (((android.view.WindowManager.LayoutParams) window.getLayoutParams()).flags
                            & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) { front = window; break; }
                }
                if (front != top().getWindow().getDecorView()) {
                    // as a phone's back: the key goes to the window on top, a dialog's or a popup's
                    front.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    front.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                    idle();
                    say("pressed back on the window over " + top().getClass().getName());
                    break;
                }
                top().onBackPressed();
                idle();
                say("pressed back on " + top().getClass().getName());
                break;
            case "show":
                show();
                break;
            case "shot":
                shot(part[1]);
                break;
            case "wait":
                pass(Long.parseLong(part[1]));
                say("waited " + part[1] + " ms");
                break;
            case "log": {
                // the app's log lines (tag: message) that hold the text given, as `adb logcat | grep` shows them,
                // then those of the log files that it writes in its storage (xlog's .xlog files), as `adb shell grep`
                String text = line.length() > 4 ? line.substring(4) : "";
                for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
                    String entry = item.tag + ": " + item.msg;
                    if (entry.contains(text)) say(entry);
                }
                for (File dir : new File[] {app.getFilesDir(), app.getExternalFilesDir(null)}) {
                    if (dir == null || !dir.isDirectory()) continue;
                    java.util.List<java.nio.file.Path> files;
                    try (java.util.stream.Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(dir.toPath())) {
                        files = walk.filter(f -> f.toString().endsWith(".xlog")).sorted().collect(java.util.stream.Collectors.toList());
                    }
                    for (java.nio.file.Path f : files) {
                        for (String entry : java.nio.file.Files.readAllLines(f)) if (entry.contains(text)) say(entry);
                    }
                }
                break;
            }
            case "open":
                open(line.substring(5).trim());
                break;
            case "push":
                push(part[1], part.length > 2 ? part[2] : Environment.DIRECTORY_DCIM);
                break;
            case "load": {
                // the screen's WebView finishes loading the page it was given, as the browser tells its clients
                android.webkit.WebView web = webView();
                String url = shadowOf(web).getLastLoadedUrl();
                if (url != null && url.startsWith("file:///android_asset/")) {
                    // an asset page that isn't in the app would show the browser's error page instead
                    web.getContext().getAssets().open(url.substring(22).split("[?#]")[0]).close();
                }
                if (web.getWebViewClient() != null) {
                    web.getWebViewClient().onPageStarted(web, url, null);
                    web.getWebViewClient().onPageFinished(web, url);
                }
                if (web.getWebChromeClient() != null) web.getWebChromeClient().onProgressChanged(web, 100);
                idle();
                say("loaded " + url);
                break;
            }
            case "js": {
                // js <object> <method> [argument]: the call a page's script makes through the screen's WebView's
                // JavascriptInterface, on the browser's bridge thread
                String[] call = line.split(" ", 4);
                Object bridge = shadowOf(webView()).getJavascriptInterface(call[1]);
                if (bridge == null) throw new IllegalArgumentException("the page has no object " + call[1]);
                java.lang.reflect.Method m = null;
                for (java.lang.reflect.Method c : bridge.getClass().getMethods()) {
                    if (c.getName().equals(call[2]) && c.isAnnotationPresent(android.webkit.JavascriptInterface.class)
                            && c.getParameterCount() == (call.length > 3 ? 1 : 0)) m = c;
                }
                if (m == null) throw new IllegalArgumentException(call[1] + " has no script method " + call[2]);
                Object[] args = call.length > 3
                        ? new Object[] {m.getParameterTypes()[0] == boolean.class || m.getParameterTypes()[0] == Boolean.class
                                ? (Object) Boolean.parseBoolean(call[3]) : call[3]} : new Object[0];
                java.lang.reflect.Method method = m;
                Throwable[] thrown = new Throwable[1];
                Thread thread = new Thread(() -> {
                    try { method.invoke(bridge, args); } catch (Throwable t) { thrown[0] = t; }
                }, "JavaBridge");
                thread.start();
                thread.join();
                if (thrown[0] != null) throw new IllegalStateException(thrown[0].getCause() != null ? thrown[0].getCause() : thrown[0]);
                idle();
                say("page called " + call[1] + "." + call[2]);
                break;
            }
            default:
                say("unknown command: " + part[0] + " (tap, type, back, show, shot, wait, open, push, log, load, js, quit)");
        }
    }

    /** The phone's media store and player, and the app installed with its permissions granted (as `adb install -g`). */
    private void bootMedia() throws Exception {
        MediaStoreProvider.install();
        // its storage has room (Robolectric's StatFs reports none until told)
        for (File dir : new File[] {app.getFilesDir(), app.getExternalCacheDir(), app.getExternalFilesDir(null)}) {
            if (dir != null) org.robolectric.shadows.ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000);
        }
        // a phone creates the manifest's providers as the app starts (Robolectric only on demand), e.g. OkDownload's
        android.content.pm.ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (android.content.pm.ProviderInfo provider : providers == null ? new android.content.pm.ProviderInfo[0] : providers) {
            try {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
            } catch (Exception | LinkageError e) {
                say("provider " + provider.name + " not created: " + e);
            }
        }
        // its media player plays any sound file (ten seconds of it: Robolectric's player posts each loop of a looping
        // sound twice, so a ring of one-second loops would flood the main looper within half a minute)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10_000, 0));
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) shadowOf(app).grantPermissions(asked);
    }

    /** Copies a file onto the device's storage (a folder of it, DCIM by default) and lists it in the media store. */
    private void push(String file, String folder) throws Exception {
        File onDevice = MediaStoreProvider.push(app, new File(file), folder);
        Cursor row = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"mime_type"},
                "_data=?", new String[]{onDevice.getPath()}, null);
        String listed = row != null && row.moveToFirst() ? "listed in the media store as " + row.getString(0) : "not a media file";
        if (row != null) row.close();
        say("pushed " + file + " to " + onDevice + ", " + listed);
    }

    /** open <activity class or /route> [key=value ...]: the extras are strings, as am start -e gives them; one after
     *  --ei is a number (am start --ei). */
    private void open(String command) throws Exception {
        String[] words = command.split("\\s+");
        String target = words[0];
        android.os.Bundle extras = new android.os.Bundle();
        for (int i = 1; i < words.length; i++) {
            boolean number = words[i].equals("--ei") && i + 1 < words.length;
            if (number) i++;
            int eq = words[i].indexOf('=');
            String key = words[i].substring(0, Math.max(eq, 0)), value = eq < 0 ? "" : words[i].substring(eq + 1);
            if (number) extras.putInt(key, Integer.parseInt(value)); else extras.putString(key, value);
        }
        if (target.startsWith("/")) {
            Object postcard = Class.forName("com.alibaba.android.arouter.launcher.ARouter").getMethod("getInstance").invoke(null);
            postcard = postcard.getClass().getMethod("build", String.class).invoke(postcard, target);
            postcard.getClass().getMethod("with", android.os.Bundle.class).invoke(postcard, extras);
            Object context = stack.isEmpty() ? app : top();
            postcard.getClass().getMethod("navigation", android.content.Context.class).invoke(postcard, context);
            idle();
            if (!follow()) say("route " + target + " started no activity");
        } else {
            launch(new Intent().setClassName(app, target).putExtras(extras));
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // as a phone does, a singleTask screen of the stack (a singleTop one on top) takes the intent itself: the
        // screens over it close and it gets onNewIntent
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() != cls || stack.get(i).get().isFinishing()) continue;
            if (mode != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                    && (mode != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP || i != stack.size() - 1)) break;
            for (int j = stack.size() - 1; j > i; j--) stack.get(j).get().finish();
            stack.get(i).newIntent(intent);
            idle();
            say("brought " + cls.getName() + " to the front with a new intent");
            return;
        }
        // as a phone does, the screen that the new one covers is paused, then stopped once the new one shows
        ActivityController<? extends Activity> covered = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        boolean covers = covered != null && stopped.add(covered);
        if (covers) covered.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        if (covers) covered.stop();
        // the new screen's frames are drawn until it settles, as a phone's are within a moment
        frames();
        say("opened " + cls.getName());
    }

    /** Launches what the app started, drops what it finished. */
    private boolean follow() throws Exception {
        settle();
        runServices();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) say("toast \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
        lastToast = toast;
        boolean started = false;
        for (int guard = 0; guard < 20; guard++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            for (ActivityController<? extends Activity> c : stack) {
                if (next == null) next = shadowOf(c.get()).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) break;
            launch(next);
            started = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                say("finished " + stack.get(i).get().getClass().getName() + result(stack.get(i).get()));
                if (i > 0) deliverResult(stack.get(i).get(), stack.get(i - 1).get());
                ActivityController<? extends Activity> done = stack.remove(i);
                if (!stopped.remove(done)) done.pause().stop();
                Object token = token(done.get().getWindow().getDecorView());
                done.destroy();
                // as a phone does, the dialogs that a destroyed screen leaves showing are closed with it
                for (View window : roots()) {
                    if (token != null && token(window) == token) done.get().getWindowManager().removeViewImmediate(window);
                }
            }
        }
        // the screen uncovered again is restarted and resumed
        if (!stack.isEmpty() && stopped.remove(stack.get(stack.size() - 1))) {
            stack.get(stack.size() - 1).restart().resume().topActivityResumed(true);
            idle();
        }
        return started;
    }

    /** Stops the services the app stopped and runs those it started, as the system does (Robolectric only records
     *  them): the manifest's service is created at its first start, and each start is handed to its onStartCommand.
     *  Stops go first, as the app stops a service to start it again (Robolectric keeps no order between the two). */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        for (Intent next; (next = shadowOf(app).getNextStoppedService()) != null; ) {
            ResolveInfo found = app.getPackageManager().resolveService(next, 0);
            ServiceController<? extends Service> s = found == null ? null : services.remove(found.serviceInfo.name);
            if (s != null) { s.destroy(); say("stopped service " + found.serviceInfo.name); }
        }
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo found = app.getPackageManager().resolveService(next, 0);
            if (found == null) { say("no service in the manifest for " + next); continue; }
            ServiceController<? extends Service> s = services.get(found.serviceInfo.name);
            if (s == null) {
                s = Robolectric.buildService((Class<? extends Service>) Class.forName(found.serviceInfo.name), next).create();
                services.put(found.serviceInfo.name, s);
                say("started service " + found.serviceInfo.name);
            }
            s.withIntent(next).startCommand(0, ++serviceStarts);
        }
        idle();
    }

    /** What a finished activity handed back (setResult): its code and extras. */
    private static String result(Activity done) {
        int code = shadowOf(done).getResultCode();
        Intent data = shadowOf(done).getResultIntent();
        if (code == Activity.RESULT_CANCELED && data == null) return "";
        StringBuilder text = new StringBuilder(" with result " + code);
        android.os.Bundle extras = data == null ? null : data.getExtras();
        for (String key : extras == null ? java.util.Collections.<String>emptySet() : extras.keySet()) {
            text.append(' ').append(key).append('=').append(extras.get(key));
        }
        return text.toString();
    }

    /** A finished activity's result goes to the one below it, when that one started it for a result. */
    private void deliverResult(Activity finished, Activity below) throws Exception {
        try {
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            settle();
        } catch (RuntimeException thrown) {
            // Robolectric finds no request code when it was not started for a result; anything else is a crash of
            // the screen below taking the result, which a phone reports
            if (String.valueOf(thrown.getMessage()).startsWith("No intent matches")) return;
            System.err.print("Exception in thread \"" + Thread.currentThread().getName() + "\" ");
            thrown.printStackTrace();
        }
    }

    /** The WebView on screen (the first found in the topmost window that shows one). */
    private android.webkit.WebView webView() {
        for (View window : windows()) {
            android.webkit.WebView web = webViewIn(window);
            if (web != null) return web;
        }
        throw new IllegalArgumentException("no WebView on this screen");
    }

    private static android.webkit.WebView webViewIn(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView found = webViewIn(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private Activity top() {
        if (stack.isEmpty()) throw new IllegalStateException("no activity is open");
        return stack.get(stack.size() - 1).get();
    }

    private View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = null;
        for (View window : windows()) {
            if (v == null && id != 0) v = shown(window, id);
        }
        if (v == null) throw new IllegalArgumentException("no view with id " + idName + " on this screen");
        return v;
    }

    /** The first view with the id that is on screen (a page hidden under another keeps its views). */
    private static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The first visible view inside v that shows the text ("" for one that shows none). */
    private static View showing(View v, String text) {
        View found = find(v, "\"\"".equals(text) ? "" : text);
        if (found == null) throw new IllegalArgumentException("nothing shows \"" + text + "\" there");
        return found;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        // a picture (an icon) shows no text
        if (v instanceof android.widget.ImageView && text.isEmpty()) return v;
        if (!text.isEmpty() && text.equals(v.getTag())) return v; // an icon the code tags with a word
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View clickable(View v) {
        View at = v;
        while (!at.isClickable() && at.getParent() instanceof View) at = (View) at.getParent();
        return at.isClickable() ? at : v;
    }

    /** The centre of a view's part on screen (where a finger touches it), in its window. */
    private static float[] centre(View v) {
        android.graphics.Rect seen = new android.graphics.Rect();
        if (v.getGlobalVisibleRect(seen)) return new float[] {seen.exactCenterX(), seen.exactCenterY()};
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** The centre of the text inside the view: the view that shows it, or where the view itself draws it. */
    private static float[] centre(View v, String text) {
        View shows = find(v, "\"\"".equals(text) ? "" : text);
        if (shows != null) return centre(shows);
        float[] drawn = new float[2];
        boolean[] seen = new boolean[1];
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String drawnText, float x, float y, android.graphics.Paint paint) {
                if (!seen[0] && text.equals(drawnText)) {
                    float[] point = {x + paint.measureText(drawnText) / 2f, y - paint.getTextSize() / 3f};
                    getMatrix().mapPoints(point);
                    drawn[0] = point[0];
                    drawn[1] = point[1];
                    seen[0] = true;
                }
                super.drawText(drawnText, x, y, paint);
            }
        };
        // the view's parent draws it shifted by the view's own scroll (a pager's page, a scrolled list)
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        if (!seen[0]) throw new IllegalArgumentException("nothing shows \"" + text + "\" there");
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + drawn[0], at[1] + drawn[1]};
    }

    /** The frames a phone draws once the finger leaves, until the screen settles (a second at most): each window is
     *  drawn, stepping the animations of its scrollers, and the clock goes on a frame, while one asks to be drawn again
     *  (dirty, or a frame asked for at the next vsync). */
    private void frames() throws InterruptedException {
        for (int frame = 0; frame < 60; frame++) {
            boolean drawn = false;
            for (View window : windows()) {
                if (frame > 0 && !window.isDirty()) continue;
                window.draw(new Canvas(Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1),
                        Bitmap.Config.ARGB_8888)));
                drawn = true;
            }
            if (!drawn && org.robolectric.shadows.ShadowChoreographer.getNextVsyncTime() == 0) break;
            pass(16);
        }
    }

    /** A finger's touch at a point of a window: down, a tenth of a second, up. True when a view took it. */
    private static boolean touch(View window, float[] at) throws InterruptedException {
        if (at[0] < 0 || at[1] < 0 || at[0] >= window.getWidth() || at[1] >= window.getHeight()) {
            throw new IllegalArgumentException("that is out of view (" + (int) at[0] + "," + (int) at[1] + ")");
        }
        long down = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0);
        event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        boolean took = window.dispatchTouchEvent(event);
        event.recycle();
        pass(100);
        event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, at[0], at[1], 0);
        event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
        pass(100);
        return took;
    }

    private void show() {
        say("activity " + top().getClass().getName());
        for (View window : windows()) {
            if (window != top().getWindow().getDecorView()) say(" window over it:");
            walk(window, "  ");
        }
    }

    private static Object token(View window) {
        return window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                ? ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).token : null;
    }

    /** Every window that the phone holds, in the order they were added. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(global));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The top activity's window and the dialogs' and popups' windows over it, topmost first. */
    private List<View> windows() {
        List<View> roots = roots();
        java.util.Collections.reverse(roots);
        View decor = top().getWindow().getDecorView();
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == top()) continue;
            // a screen under the top one, with its dialogs (the windows of its token), is behind it
            Object token = token(c.get().getWindow().getDecorView());
            roots.removeIf(r -> r == c.get().getWindow().getDecorView() || token != null && token(r) == token);
        }
        roots.removeIf(r -> r.getVisibility() != View.VISIBLE);
        if (!roots.contains(decor)) roots.add(decor);
        return roots;
    }

    private void walk(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = "";
        if (v.getId() != View.NO_ID) {
            try { name = app.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // a view of the app's or a library's own class shows even without an id (e.g. a React root view)
        String cls = v.getClass().getName();
        boolean own = !cls.startsWith("android.") && !cls.startsWith("androidx.") && !cls.startsWith("com.android.");
        if (!name.isEmpty() || !text.isEmpty() || own) say(indent + (name.isEmpty() ? "-" : name) + " " + v.getClass().getSimpleName() + text);
        if (v instanceof android.webkit.WebView) for (String line : pageText((android.webkit.WebView) v)) say(indent + "  | " + line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), indent + "  ");
        }
    }

    /**
     * The text of the page a WebView holds, as a plain browser would show it (no script runs, no style applies): the
     * http(s) page it was sent to, fetched as the browser does (through the JVM's proxy, that is the server stand-in,
     * with the browser's cookies for it), or the page it was given as data; tags dropped, a line a block.
     */
    private static List<String> pageText(android.webkit.WebView web) {
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        String html = "";
        if (url != null && url.matches("https?:.*")) {
            try {
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                c.setConnectTimeout(10_000);
                c.setReadTimeout(10_000);
                String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
                if (cookies != null) c.setRequestProperty("Cookie", cookies);
                try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                    if (in != null) html = okio.Okio.buffer(okio.Okio.source(in)).readUtf8();
                }
            } catch (java.io.IOException e) {
                html = "the page did not load: " + e;
            }
        } else if (shadow.getLastLoadDataWithBaseURL() != null) {
            html = shadow.getLastLoadDataWithBaseURL().data;
        } else if (shadow.getLastLoadData() != null) {
            html = shadow.getLastLoadData().data;
        }
        String text = html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", "")
                .replaceAll("(?i)<(br|/p|/?(div|li|ul|ol|h[1-6]|tr|table))\\b[^>]*>", "\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) if (!line.trim().isEmpty()) lines.add(line.trim());
        return lines;
    }

    /** The top activity's window with the dialogs' and popups' windows drawn over it where they stand, dimmed behind as asked. */
    private void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = windows();
        java.util.Collections.reverse(windows);
        for (View window : windows) {
            android.graphics.Rect frame = new android.graphics.Rect(0, 0, root.getWidth(), root.getHeight());
            if (window != root && window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                // Robolectric places every window at the screen's top left: where it stands is its gravity's place
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(android.graphics.Color.argb((int) (255 * params.dimAmount), 0, 0, 0));
                }
                android.view.Gravity.apply(params.gravity == 0 ? android.view.Gravity.CENTER : params.gravity, window.getWidth(),
                        window.getHeight(), new android.graphics.Rect(frame), params.x, params.y, frame);
            }
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Waits for ARouter's interceptor threads, running what they post to the main thread meanwhile. */
    private static void settle() throws Exception {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                Class.forName("com.alibaba.android.arouter.thread.DefaultPoolExecutor").getMethod("getInstance").invoke(null);
        long end = System.currentTimeMillis() + 30_000;
        idle();
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    /** What is due runs, and a frame asked for is drawn (a vsync passes). */
    private static void idle() throws InterruptedException {
        pass(org.robolectric.shadows.ShadowChoreographer.getFrameDelay().toMillis());
    }

    /** Time passes: the clock and real time go on together, the clock never ahead (as a phone's, that ends a handler's
     *  delay once so much real time has passed), so that the app's background work gets done meanwhile. */
    private static void pass(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 20) {
            Thread.sleep(Math.min(left, 20));
            ShadowLooper.idleMainLooper(Math.min(left, 20), java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static void say(String s) {
        System.out.println(s);
        System.out.flush();
    }
}
