/*
 * Tests app start-up and the home screen. They cover push registration and share keys, the
 * four-page first-run guide that is shown only once, and the home lists and banner filled from the
 * backend. They also cover the Me tab before and after login, home with no backend, and a push
 * message becoming a toast. Screens started by an activity are read from the Robolectric queue
 * through next.
 */
package com.valravan.guanjiapo.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.socialize.PlatformConfig;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.MainActivity;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.jpush.ExampleApplication;
import com.valravan.guanjiapo.login.LoginActivity;
import com.valravan.guanjiapo.user.CollectionActivity;
import com.valravan.guanjiapo.welcome.WelcomeActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App init, first-run guide, home shell, push messages; the server-down rule. */
public class HomeTest extends AppTest {

    /**
     * Returns the class name of the next started screen, or null when none was started.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void applicationInitialisesPushAndShareKeys() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ExampleApplication);
        // The first broadcast the application sent is the JPush registration-id action.
        assertEquals(JPushInterface.ACTION_REGISTRATION_ID,   // JPush registered this device
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals("YOUR_WEIXIN_APP_ID", PlatformConfig.configs.get("WEIXIN")[0]);
    }

    @Test
    public void firstRunShowsFourPageGuideOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), next(main));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // The indicator row holds one child per guide page.
        assertEquals(4, ((LinearLayout) welcome.findViewById(R.id.lineLinear)).getChildCount());
        // Jumps straight to the last page without animation; the start button is looked up only
        // after idling.
        pager.setCurrentItem(3, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Button) pager.findViewById(R.id.startButton)).performClick();
        assertTrue(welcome.isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second start opens no guide, so the first run's completion was remembered.
        assertNull(next(again));
    }

    @Test
    public void homeShowsContentAndMeTabGatesAndCounts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        next(main);   // the first-run guide
        // Counts come from the backend data: seven region tiles, six houses and two banner slides.
        assertEquals(7, ((LinearLayout) main.findViewById(R.id.regionList)).getChildCount());
        assertEquals(6, ((ListView) main.findViewById(R.id.contentHouseList)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());

        click(main, R.id.navigation_myself);
        settle();
        assertEquals("未登录", text(main, R.id.loginFont));
        click(main, R.id.myselfCollection);
        // Before login, tapping favourites opens the login screen instead of favourites.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        login();
        // Feeding the login result back refreshes the Me tab with the user's name and counts.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        settle();
        assertEquals("小王", text(main, R.id.loginFont));
        assertEquals("1", text(main, R.id.orderNum));       // one unpaid order
        assertEquals("2", text(main, R.id.appNum));         // two houses under contract
        assertEquals("充值500送50", text(main, R.id.pay_moneyText));
        click(main, R.id.myselfCollection);
        // Once logged in, the same tap opens favourites.
        assertEquals(CollectionActivity.class.getName(), next(main));
    }

    @Test
    public void homeWithServerDownShowsNoDataAndDoesNotCrash() {
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // With nothing listening on the port, the region row stays empty and the house list gets
        // no adapter at all.
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.regionList)).getChildCount());
        assertNull(((ListView) main.findViewById(R.id.contentHouseList)).getAdapter());
        // Starts a backend again so the cleanup after the test has a server to stop.
        server = backend.BackendServer.start(18080, "stubs/server/data.json");   // for stopServer()
    }

    @Test
    public void pushMessageReachesHomeScreenAsToast() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The broadcast is limited to the app's package so that its own receiver gets it.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "您的账单已生成");
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"order_sn\":\"ORD1\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The toast joins the message and its extras JSON, each followed by a newline.
        assertEquals("message : 您的账单已生成\nextras : {\"order_sn\":\"ORD1\"}\n", lastToast());
    }
}
