/*
 * Runs the app against a live backend and prints its first screen as text instead of asserting
 * anything. main runs the single JUnit method, which starts the backend, builds MainActivity under
 * Robolectric, pumps the main looper until background replies land, and then walks the view tree.
 * The server is stopped in a finally block, so a crash while printing still frees the port.
 */
package com.valravan.guanjiapo.host;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valravan.guanjiapo.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: Robolectric stands for the phone. It starts the backend stand-in,
 * opens MainActivity and prints what its first screen shows. Not a test (surefire skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Success becomes exit code 0 and any failure becomes 1, so a shell script can check the
     * launch.
     */
    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The data file comes from the system property "data", or the stub path if it is unset;
        // port 18080 must be free or startup fails.
        BackendServer server = BackendServer.start(18080, System.getProperty("data", "stubs/server/data.json"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Background replies are only delivered when the main looper is idled, so 50 rounds of
            // idling plus 100 ms sleeps give them about five seconds of real time.
            for (int i = 0; i < 50; i++) {   // let the AsyncTasks reach the server and post back
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            StringBuilder out = new StringBuilder();
            print(activity.getWindow().getDecorView(), out);
            System.out.println(out);
        } finally {
            server.stop();
        }
    }

    /**
     * The walk is depth-first and stops at any view that is not VISIBLE, so a hidden container's
     * whole subtree is left out. A view can match more than one case: a list is counted and its
     * row children are still visited.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            out.append("[list of ").append(((AdapterView<?>) view).getAdapter().getCount()).append(" rows]\n");
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            out.append("[pages of ").append(((ViewPager) view).getAdapter().getCount()).append(" slides]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
