/*
 * Tests the promo WebView screen. The first home banner slide is expected to open it with a URL
 * extra, and the page then loads with type=app. Calls into the page's advertisement bridge are
 * checked for login, in-page links, reload, share and close. Results from the login screen and the
 * share dialog are fed back, and the test asserts the JavaScript URLs the screen loads in reply. A
 * second test answers a file chooser by closing the photo dialog.
 */
package com.valravan.guanjiapo.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.MainActivity;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.advertisement.AdvertisementActivity;
import com.valravan.guanjiapo.login.LoginActivity;
import com.valravan.guanjiapo.util.HeadTop;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promo pages: the banner opens the page with type=app, and its JS bridge logs in, shares, refreshes, goes back. */
public class AdvertisementTest extends AppTest {

    /**
     * Unlike AppTest.js, this searches public methods, inherited ones included. It takes the first
     * method with the name regardless of argument count, and does not idle the looper afterwards.
     */
    private static void js(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void bannerPageBridgesLoginShareRefreshAndBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // MainActivity starts the guide first; taking it off the queue makes the next started
        // activity the promo page.
        shadowOf(main).getNextStartedActivity();   // the first-run guide
        // The banner's first child is its ViewPager, and that pager's first child is the slide
        // clicked here.
        ViewPager slides = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        slides.getChildAt(0).performClick();
        Intent toAd = shadowOf(main).getNextStartedActivity();
        String url = "http://127.0.0.1:18080/page/ad-rent";
        assertEquals(url, toAd.getStringExtra("url"));

        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, toAd).setup().get();
        WebView web = ad.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(url + "?type=app", page.getLastLoadedUrl());
        Object bridge = page.getJavascriptInterface("advertisement");

        js(bridge, "login");
        Intent toLogin = shadowOf(ad).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        login();
        // A successful login result makes the page run redPacket(1).
        shadowOf(ad).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertEquals("javascript:redPacket(1);", page.getLastLoadedUrl());
        // 页内链接另开一页，本页仍用自己的地址
        page.getWebViewClient().shouldOverrideUrlLoading(web, "/page/zhuce-rules");
        assertEquals("http://127.0.0.1:18080/page/zhuce-rules", follow(ad, AdvertisementActivity.class).getIntent().getStringExtra("url"));
        js(bridge, "refresh");
        // After login the reload carries the user id, here 1, ahead of type=app.
        assertEquals(url + "?user_id=1&type=app", page.getLastLoadedUrl());

        js(bridge, "share", "租房有礼", "好房等你", "http://127.0.0.1:18080/img/ad-home1.png");
        // The share button appears only once both the share data and the page title are known.
        page.getWebChromeClient().onReceivedTitle(web, "租房有礼");
        View shareButton = ((HeadTop) ad.findViewById(R.id.headtop)).getButtonImage();
        assertEquals(View.VISIBLE, shareButton.getVisibility());
        shareButton.performClick();
        // The first item of the share dialog produces a chooser whose wrapped intent carries the
        // title as subject and text containing the page URL.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(ad).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("租房有礼", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        // After sharing, the screen tells the page through shareSuccess().
        assertEquals("javascript:shareSuccess();", page.getLastLoadedUrl());

        js(bridge, "goBack");
        assertTrue(ad.isFinishing());
    }
    @Test
    public void closingThePhotoDialogAnswersTheUploadField() {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AdvertisementActivity.class)
                .putExtra("url", "http://127.0.0.1:18080/page/ad-rent");
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, open).setup().get();
        WebView web = ad.findViewById(R.id.webview);
        final boolean[] answered = {false};
        // The callback records true only if the screen answers with null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> answered[0] = value == null, null);
        // Closing the photo dialog must answer the pending upload field, or the page would wait
        // for a file forever.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0]);
    }
}
