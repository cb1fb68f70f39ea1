package com.lannevio.hnxf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InterruptedIOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would, from the manifest's launcher, against the server stand-in:
 * follows the activities that a screen starts, hands results back, and lets the main looper and
 * the network run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    /** The seeded account of the server stand-in. */
    protected static final String ZJHM = "410102199001011234";
    protected static final String PASSWORD = "123456";

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Map<Activity, Activity> parents = new HashMap<>();
    private final Map<Activity, Intent> intents = new HashMap<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * The app's requests share one loopj client, whose requests share one HttpContext: when several
     * run at once (as at start), one can pick up another's released connection and fail with
     * "Connection has been shut down", an InterruptedIOException. loopj retries other transient
     * failures; here it retries these too (and timeouts, their kind, which the stand-in does not
     * cause), so that a test waits on the server, not on this race.
     */
    @Before
    public void retryRequestsThatLostTheirConnection() {
        AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
    }

    /** Closes the screens that the test left open, so that nothing of theirs runs in the next test. */
    @After
    public void closeAll() {
        for (Activity open : controllers.keySet().toArray(new Activity[0])) {
            close(open);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity. */
    protected Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(null, intent);
    }

    /** Types the ID number and password on the login screen and taps 登录. */
    protected void enter(Activity login, String zjhm, String password) {
        type(login, R.id.login_username, zjhm);
        type(login, R.id.login_password, password);
        click(login, R.id.login_button);
    }

    /** Logs in on this login screen and returns the main screen. */
    protected MainActivity2 logIn(Activity login, String zjhm, String password) throws Exception {
        enter(login, zjhm, password);
        return next(login, MainActivity2.class);
    }

    /** Logs the seeded account in from the launcher. */
    protected MainActivity2 logIn() throws Exception {
        return logIn(launch(), ZJHM, PASSWORD);
    }

    /** Waits for the next activity that {@code from} starts, and starts it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
        for (Activity open : controllers.keySet()) {
            if (open.getClass() == expected && singleTask(expected)) {
                closeAbove(open);
                ((ActivityController<T>) controllers.get(open)).newIntent(intent).resume();
                settle();
                return (T) open;
            }
        }
        return (T) start(from, intent);
    }

    /** Hands the result of a finished activity back to the one that started it. */
    protected Activity back(Activity child) {
        waitUntil(child::isFinishing);
        Activity parent = parents.get(child);
        close(child);
        if (parent != null && !parent.isFinishing()) {
            shadowOf(parent).receiveResult(intents.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
            controllers.get(parent).resume();
        }
        settle();
        return parent;
    }

    protected void click(View root, int id) {
        View view = root.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        settle();
    }

    protected void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with this text is shown. */
    protected void waitForToast(String expected) {
        waitUntil(() -> expected.equals(toast()));
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper, letting the simulated clock and the network move on, until done. */
    protected void waitUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            settle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }

    /**
     * Runs what is due on the main looper, and what falls due in the next half second; starts the
     * services that the app asked for, as the system would.
     */
    protected void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Activity start(Activity from, Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (from != null) {
            controllers.get(from).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        controllers.put(activity, controller);
        parents.put(activity, from);
        intents.put(activity, intent);
        settle();
        return activity;
    }

    private void close(Activity activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity);
        if (controller != null) {
            controller.close();
        }
    }

    private void closeAbove(Activity target) {
        for (Activity open : controllers.keySet().toArray(new Activity[0])) {
            if (open != target && (open.isFinishing() || above(open, target))) {
                close(open);
            }
        }
    }

    private boolean above(Activity open, Activity target) {
        for (Activity a = parents.get(open); a != null; a = parents.get(a)) {
            if (a == target) {
                return true;
            }
        }
        return false;
    }

    private boolean singleTask(Class<?> type) throws Exception {
        ActivityInfo info = app().getPackageManager().getActivityInfo(
                new android.content.ComponentName(app(), type), PackageManager.GET_META_DATA);
        return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
    }
}
