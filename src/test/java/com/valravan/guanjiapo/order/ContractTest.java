/*
 * Drives the contract web pages through their JavaScript interface. js() is given the interface
 * name, a method and its arguments, and the test then follows the activity that starts and checks
 * the URL loaded in its WebView, built on the R.string.http base. Returning to the hub is expected
 * to reload its page exactly once, counted through the WebView shadow. The signing test also
 * covers the storage permission request and the upload of the drawn signature to the server.
 */
package com.valravan.guanjiapo.order;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.LinePathView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contract hub and its pages; signing (hand-drawn signature, online sign, agreements). */
public class ContractTest extends AppTest {
    /**
     * Taken from resources, so the expected URLs follow whatever server the build points at.
     */
    private final String base = RuntimeEnvironment.getApplication().getString(R.string.http);

    private static String url(Activity screen) {
        // The last URL given to the screen's WebView, or null when nothing was loaded.
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static int reloads(Activity screen) {
        // Counts reload calls, used to check that the hub refreshes exactly once.
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getReloadInvocations();
    }

    /** The lease card opens the hub with the contract's code. */
    private ContractActivity hub(String conCode) {
        // con_code is the only extra, and the hub builds its info URL from it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ContractActivity.class).putExtra("con_code", conCode);
        return Robolectric.buildActivity(ContractActivity.class, start).setup().get();
    }

    @Test
    public void hubOpensNoticeHandoverContractAndBillPay() {
        login();
        ContractActivity hub = hub("HT201-0001");
        assertEquals(base + "/app/contract/contractInfo?con_code=HT201-0001", url(hub));
        js(hub, R.id.webView, "OCContract", "notice", "201");
        // Each call starts a screen whose URL is built from the call's arguments: the notice from
        // con_type, the handover from con_code.
        assertEquals(base + "/app/contract/contractNotice?con_type=201", url(follow(hub, ContractNoticeActivity.class)));
        js(hub, R.id.webView, "OCContract", "propertyHandoverInfo", "HT201-0001", "1");
        assertEquals(base + "/app/property/handoverInfo?con_code=HT201-0001", url(follow(hub, HandoverInfoActivity.class)));
        js(hub, R.id.webView, "OCContract", "eContractInfo", "HT201-0001", "201");
        ContractElectronicsActivity print = follow(hub, ContractElectronicsActivity.class);
        // Viewing opens the print page with isSign=2, while customerSign opens the same page with
        // isSign=1.
        assertEquals(base + "/app/contractPrint?con_code=HT201-0001&con_type=201&isSign=2", url(print));
        js(hub, R.id.webView, "OCContract", "contractBillPay", "ORD20261201001");
        Intent pay = shadowOf(hub).getNextStartedActivity();
        assertEquals(BillPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("ORD20261201001", pay.getStringExtra("order_code"));
        ((HeadTop) hub.findViewById(R.id.headtop)).getButtonImage().performClick();
        // The header's image button reloads the hub page once.
        assertEquals(1, reloads(hub));
    }

    @Test
    public void handDrawnSignatureIsUploadedAndSignsTheContract() {
        login();
        ContractActivity hub = hub("HT202-0002");
        js(hub, R.id.webView, "OCContract", "customerSign", "HT202-0002", "202");
        ContractElectronicsActivity print = follow(hub, ContractElectronicsActivity.class);
        assertEquals(base + "/app/contractPrint?con_code=HT202-0002&con_type=202&isSign=1", url(print));
        js(print, R.id.webView, "OCContract", "enterSign");
        // Returning from the print page makes the hub open the signature pad, which follow picks
        // up next.
        giveBack(print, hub);
        // Denied up front, so the pad has to ask for storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContractLinePathActivity pad = follow(hub, ContractLinePathActivity.class);
        // 签字板请求存储权限，用户允许
        ShadowActivity.PermissionsRequest asked = shadowOf(pad).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant is applied on the application shadow before the result is delivered, so the
        // pad's own permission check agrees with the callback.
        pad.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result keeps the pad open.
        assertFalse(pad.isFinishing());

        click(pad, R.id.submit);
        // Submitting an empty canvas is refused with a prompt.
        assertEquals("您没有签名，请先签名", lastToast());
        LinePathView canvas = pad.findViewById(R.id.linePathView);
        // A down, a move and an up at separate points draw one stroke, which counts as a
        // signature.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        click(pad, R.id.submit);
        // Submitting asks for confirmation in an AlertDialog, and its positive button uploads the
        // signature.
        Button confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        settle();
        assertTrue(pad.isFinishing());
        // The second contract in server state shows as signed and carries the uploaded file's name
        // and a non-zero size.
        JSONObject contract = server.state().getJSONArray("contracts").getJSONObject(1);
        assertEquals("已签约", contract.getString("con_optionState_str"));
        assertEquals("tmpElectronics.png", contract.getJSONObject("signature").getString("name"));
        assertTrue(contract.getJSONObject("signature").getIntValue("size") > 0);
        giveBack(pad, hub);
        assertEquals(1, reloads(hub));
    }

    @Test
    public void onlineSignAndAgreementsOpenTheirPages() {
        login();
        ContractActivity hub = hub("HT202-0002");
        // The second argument is an absolute address, loaded exactly as given.
        js(hub, R.id.webView, "OCContract", "customerSign2", "HT202-0002", base + "/page/sign-HT202-0002");
        ContractOnlineSign online = follow(hub, ContractOnlineSign.class);
        assertEquals(base + "/page/sign-HT202-0002", url(online));
        ((HeadTop) online.findViewById(R.id.headtop)).getGoback().performClick();
        // Coming back from the online-sign page reloads the hub once.
        giveBack(online, hub);
        assertEquals(1, reloads(hub));

        // Here the page path is relative, and the agreement screen joins it to the base with a
        // slash.
        js(hub, R.id.webView, "OCContract", "agreement", "HT202-0002", "page/agreement-HT202-0002");
        ContractOtherAgreement agreement = follow(hub, ContractOtherAgreement.class);
        assertEquals(base + "/page/agreement-HT202-0002", url(agreement));
        // A javascript: address is handed on to the sign screen, which loads nothing for it, so
        // url() is null.
        js(agreement, R.id.webView, "OCAgreement", "agreementSign", "javascript:alert(1)");
        ContractOnlineSign notWeb = follow(agreement, ContractOnlineSign.class);
        assertEquals(null, url(notWeb));   // only http(s) pages are opened
    }
}
