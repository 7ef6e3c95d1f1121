package com.ralvano.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.Backend;

/**
 * Drives the app under Robolectric the way a person would: starts the backend stand-in, opens
 * screens, waits for the app's background work, follows the screens it opens, reads what they show.
 */
public class AppDriver {

    public final Backend backend;

    public AppDriver() throws Exception {
        if (Backend.get() == null) {
            // each test JVM (and Robolectric sandbox) gets its own server address on this machine
            java.net.ServerSocket socket = new java.net.ServerSocket(0);
            System.setProperty("ralvano.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            socket.close();
        }
        backend = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // the person using the phone allows what the app asks for
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Puts the phone at a place in a city, as its GPS and the geocoder would. */
    public void locate(double lat, double lng, String city) {
        android.location.Address address = new android.location.Address(java.util.Locale.CHINA);
        address.setLocality(city);
        address.setAddressLine(0, city);
        address.setLatitude(lat);
        address.setLongitude(lng);
        shadowOf(com.baidu.location.LocationClient.geocoder(RuntimeEnvironment.getApplication()))
                .setFromLocation(java.util.Collections.singletonList(address));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(
                android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    public <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Runs what is due on the main thread. */
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main thread and the app's threads run until the condition holds (at most 60 s). */
    public void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            // let delayed main-thread work (countdowns, animations) come due as time passes
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Waits for the app to open a screen, then opens it; null if none opened in time. */
    public Activity next(long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                android.content.pm.ActivityInfo info = intent.resolveActivityInfo(
                        RuntimeEnvironment.getApplication().getPackageManager(), 0);
                if (info != null && info.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
                    // as the system does: the screens above a running instance close, and it comes back
                    // to the front (stopped under them, restarted) with the intent
                    for (int i = 0; i < started.size(); i++) {
                        ActivityController<?> running = started.get(i);
                        if (running.get().getClass() == cls && !running.get().isFinishing()) {
                            for (ActivityController<?> above : started.subList(i + 1, started.size())) {
                                above.get().finish();
                            }
                            running.pause().stop().restart().newIntent(intent).resume();
                            idle();
                            return running.get();
                        }
                    }
                }
                return start(cls, intent);
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return null;
    }

    /** The visible texts of a screen, its latest dialog first. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Views the app added to the window manager itself (floating buttons). */
    public static List<View> windowViews() {
        android.view.WindowManager wm = (android.view.WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    public static List<String> windowTexts() {
        List<String> out = new ArrayList<String>();
        for (View view : windowViews()) {
            collect(view, out);
        }
        return out;
    }

    public static void clickWindowText(String text) {
        for (View view : windowViews()) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no window view shows " + text);
    }

    public static void print(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + String.join(" | ", texts(activity)));
    }

    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    /** Destroys the started screens that have finished, as the system does once they are left. */
    public void destroyFinished() {
        for (ActivityController<?> controller : new ArrayList<ActivityController<?>>(started)) {
            if (controller.get().isFinishing()) {
                started.remove(controller);
                controller.pause().stop().destroy();
            }
        }
        idle();
    }
}
