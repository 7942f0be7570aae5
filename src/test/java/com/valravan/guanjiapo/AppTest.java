/*
 * Shared Robolectric base for the app's screen tests. Before each test it starts a fresh
 * BackendServer on port 18080 from a JSON data file. After each test it stops that server, stops
 * any raw replacement server, and kills the app's countdown Timer threads. Static helpers drive
 * screens the way a user does: typing, tapping, following started activities, returning results
 * and calling WebView bridge methods. They then run posted work with settle or a single looper
 * idle. login chains these steps through the real login screen and reads the stored user back from
 * SQLite.
 */
package com.valravan.guanjiapo;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valravan.guanjiapo.login.LoginActivity;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend stand-in on the `http` setting's port for each test,
 * and the steps a user takes (log in, tap, type) through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Phone number used for login; the server's recorded SMS code is looked up under it.
     */
    public static final String PHONE = "13800000000";
    protected BackendServer server;
    /**
     * Only set by answerEveryRequestWith; it is null otherwise, which the cleanup checks.
     */
    private com.sun.net.httpserver.HttpServer rawServer;

    @Before
    public void startServer() {
        // The port must match the one in the app's http setting, or screens would reach no server.
        server = BackendServer.start(18080, "stubs/server/data.json");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        if (rawServer != null) rawServer.stop(0);
        endCountdowns();
    }

    /** From now on the backend answers every request with status 200 and this body (a broken or odd reply). */
    protected void answerEveryRequestWith(String body) throws java.io.IOException {
        // The normal backend is stopped first because the raw server binds the same port.
        server.stop();
        rawServer = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 18080), 0);
        // The root context matches every path, so each request of any kind gets the same 200
        // reply.
        rawServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        rawServer.start();
    }

    /**
     * Ends the code countdowns that the test's screens started: each is a java.util.Timer that
     * posts to the main looper for 60 s. A post that lands while Robolectric sets up the next test
     * lays out a finished screen's text before there is an application, and fails that test.
     */
    private static void endCountdowns() throws Exception {
        for (Thread timer : Thread.getAllStackTraces().keySet()) {
            // Only real java.util.Timer threads with the default Timer-N name are touched; all
            // other threads are skipped.
            if (!timer.getClass().getName().equals("java.util.TimerThread") || !timer.getName().startsWith("Timer-")) continue;
            java.lang.reflect.Field queueField = timer.getClass().getDeclaredField("queue");
            java.lang.reflect.Field scheduling = timer.getClass().getDeclaredField("newTasksMayBeScheduled");
            queueField.setAccessible(true);
            scheduling.setAccessible(true);
            Object queue = queueField.get(timer);
            java.lang.reflect.Method clear = queue.getClass().getDeclaredMethod("clear");
            clear.setAccessible(true);
            // Setting the flag and clearing the queue under the queue's lock, then notifying,
            // wakes the timer thread. It then finds no tasks and no further scheduling allowed,
            // and exits.
            synchronized (queue) { // what Timer.cancel() does
                scheduling.setBoolean(timer, false);
                clear.invoke(queue);
                queue.notify();
            }
            // Waits up to five seconds for each timer thread to end before the next test sets up.
            timer.join(5000);
        }
    }

    /** Lets the AsyncTasks and OkHttp calls reach the backend stand-in and post their results. */
    public static void settle() {
        // Twenty rounds of idling and 50 ms sleeps give roughly one second of real time.
        // Background threads can finish network work and post results, and each round runs what
        // was posted so far.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through LoginActivity with the SMS code the backend sent, and returns the stored user. */
    protected User login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.accountPhone, PHONE);
        click(login, R.id.verificationCode);
        settle();
        // The code typed is whatever the server recorded for PHONE after the code button was
        // tapped, so the code request must settle first.
        type(login, R.id.textCode, server.lastSmsCode(PHONE));
        click(login, R.id.submitLogin);
        settle();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Reads the logged-in user back from the app's database.
        return db.queryUser(db);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs work the click posted to the main looper, but does not wait for network calls;
        // settle is needed for those.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of every row the list's adapter shows (headers included). */
    public static java.util.List<String> listTexts(android.widget.AdapterView<?> list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Each row is built fresh with no recycled view, so the texts reflect the adapter's
        // current data.
        for (int i = 0; i < list.getAdapter().getCount(); i++) collectTexts(list.getAdapter().getView(i, null, list), out);
        return out;
    }

    private static void collectTexts(View v, java.util.List<String> out) {
        // Depth first: a view's own text comes before its children's texts.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectTexts(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** Opens the screen that `from` started last (it must be a `cls`), as the user sees it next. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        android.content.Intent started = shadowOf(from).getNextStartedActivity();
        // Fails the test if the last started screen is of another class.
        org.junit.Assert.assertEquals(cls.getName(), started.getComponent().getClassName());
        // Builds the next screen from the same intent, so its extras reach it.
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Hands the result that the finished screen `child` set back to `parent`, which started it. */
    public static void giveBack(Activity child, Activity parent) {
        // The child's own intent is passed as the request that started it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page does when its script calls `bridge.method(args)` on the screen's WebView `id`. */
    public static void js(Activity activity, int id, String bridge, String method, Object... args) {
        Object target = shadowOf((android.webkit.WebView) activity.findViewById(id)).getJavascriptInterface(bridge);
        try {
            // The first declared method matching both name and argument count is invoked;
            // overloads with the same count are not told apart.
            for (java.lang.reflect.Method m : target.getClass().getDeclaredMethods())
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    m.invoke(target, args);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Reached only when no method matched.
        throw new AssertionError("no " + bridge + "." + method);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text a list shows in view `id` of the row at `position` (header rows included). */
    public static String rowText(ListView list, int position, int id) {
        // Position counts header rows, so position 0 may be a header.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
