/*
 * Tests the WebView declaration ServiceAddActivity and the pages it chains to. Pages call the app
 * through the OCService JavaScript interface, and js(...) invokes such a method. The app answers
 * by loading javascript: urls back into the calling page, so reading url() after giveBack shows
 * how each returned value was passed on. fromPage instead calls a bridge method from a separate
 * thread, as a real page would, and then runs what it posted to the main thread. The last check
 * opens a url on another port and expects the screen to close without loading it.
 */
package com.valravan.guanjiapo.service;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.FutureTask;

import static com.valravan.guanjiapo.service.ServiceOrdersTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web repair declaration and its picker, repair-list, address and loan pages. */
public class ServiceDeclarationTest extends AppTest {

    private ServiceAddActivity open(String url) {
        // st_id is passed as a string, and it is appended to the declaration url together with
        // user_id.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ServiceAddActivity.class)
                .putExtra("titles", "居家维修").putExtra("url", url).putExtra("st_id", "20");
        return Robolectric.buildActivity(ServiceAddActivity.class, start).setup().get();
    }

    private static void headButton(android.app.Activity screen) {
        ((HeadTop) screen.findViewById(R.id.headtop)).getTitleButton().performClick();
    }

    /** What the page does when its script calls OCService.method(): WebView runs it on its own thread. */
    private static void fromPage(android.app.Activity screen, String method) throws Exception {
        // Finds the object registered as OCService and its no-argument method by reflection. get()
        // waits for the worker thread and rethrows any exception it raised. Idling the main looper
        // then runs whatever the method posted there.
        Object bridge = shadowOf((WebView) screen.findViewById(R.id.webview)).getJavascriptInterface("OCService");
        java.lang.reflect.Method m = bridge.getClass().getDeclaredMethod(method);
        FutureTask<Object> call = new FutureTask<>(() -> m.invoke(bridge));
        new Thread(call).start();
        call.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void declarationPagePicksTypeProblemAndAddressThroughItsScreens() {
        login();
        String base = RuntimeEnvironment.getApplication().getString(R.string.http);
        ServiceAddActivity add = open(base + "/servicePage/20");
        // Logged in as user 1, the page loads with st_id=20 and user_id=1 added to the given url.
        assertEquals(base + "/servicePage/20?st_id=20&user_id=1", url(add));

        js(add, R.id.webview, "OCService", "typeSelect");
        ServiceRepairTypeActivity type = follow(add, ServiceRepairTypeActivity.class);
        assertEquals(base + "/service/serviceRepairType?st_id=20", url(type));
        // The chosen type name and id come back to the declaration as a typeContent call.
        js(type, R.id.webview, "OCService", "typeCheched", "水管漏水", "2001");
        giveBack(type, add);
        assertEquals("javascript:typeContent('水管漏水','2001');", url(add));

        // The current ids [1,2] open the problem page, and its title button makes the page submit.
        // The ids it reports, [1,3], are passed back as a quoted string.
        js(add, R.id.webview, "OCService", "problemSelect", "[1,2]");
        ServiceProblemActivity problem = follow(add, ServiceProblemActivity.class);
        headButton(problem);
        assertEquals("javascript:submit();", url(problem));
        js(problem, R.id.webview, "OCService", "problems", "[1,3]");
        giveBack(problem, add);
        assertEquals("javascript:problem(\"[1,3]\");", url(add));

        // The title button of the declaration opens the repair list, which can add an address and
        // return it as name and hi_code.
        headButton(add);   // 维修清单
        ServiceInventoryActivity inventory = follow(add, ServiceInventoryActivity.class);
        assertEquals(base + "/service/serviceInventory?st_id=20&user_id=1", url(inventory));
        js(inventory, R.id.webview, "OCService", "addressAdd");
        ServiceAddressActivity address = follow(inventory, ServiceAddressActivity.class);
        js(address, R.id.webview, "OCService", "setAddress", "龙湖新壹城 6栋1001", "H008");
        giveBack(address, inventory);
        assertEquals("javascript:address('龙湖新壹城 6栋1001','H008');", url(inventory));
        js(inventory, R.id.webview, "OCService", "goBack");
        giveBack(inventory, add);
        // After goBack on the repair list is handed back, the declaration finishes as well.
        assertTrue(add.isFinishing());
    }

    @Test
    public void loanPagesOpenFromTheDeclarationAndOnlyAppServerPagesLoad() throws Exception {
        login();
        String base = RuntimeEnvironment.getApplication().getString(R.string.http);
        ServiceAddActivity add = open(base + "/servicePage/20");
        // loading and stopLoading show and then hide a dialog.
        fromPage(add, "loading");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        fromPage(add, "stopLoading");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Applying for a loan finishes the declaration and opens the ID-card page with user_id.
        js(add, R.id.webview, "OCService", "applyLmmediately");
        assertTrue(add.isFinishing());
        loanImageActivity loan = follow(add, loanImageActivity.class);
        assertEquals(base + "/service/serviceLoanIdCard?user_id=1", url(loan));
        fromPage(loan, "loading");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        fromPage(loan, "stopLoading");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        js(loan, R.id.webview, "OCService", "goBack");
        assertTrue(loan.isFinishing());

        ServiceAddActivity again = open(base + "/servicePage/20");
        // moneyProtocol opens the protocol page without query parameters.
        js(again, R.id.webview, "OCService", "moneyProtocol");
        assertEquals(base + "/service/moneyProtocol", url(follow(again, loanImageMessageActivity.class)));

        // The same path with 18080 replaced by 18081 makes the screen finish instead of loading.
        assertTrue(open(base.replace("18080", "18081") + "/servicePage/20").isFinishing());
    }
}
