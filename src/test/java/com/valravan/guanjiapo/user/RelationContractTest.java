/*
 * Tests linking a contract by SMS code. The list's header image button opens the add screen, where
 * a code is requested for the contract phone; a second tap during the countdown must not send
 * another code. After the result is passed back, the linked contract appears in the list.
 */
package com.valravan.guanjiapo.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.relationcontract.RelationContractActivity;
import com.valravan.guanjiapo.relationcontract.RelationContractAddActivity;
import com.valravan.guanjiapo.util.HeadTop;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RelationContractTest extends AppTest {
    /**
     * Sends a raw down and up pair instead of calling performClick, which would call the listener
     * even on a disabled view; dispatched touches go through the view's own handling.
     */
    private static void tap(android.view.View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void linkContractBySmsAndListIt() {
        login();
        RelationContractActivity list = Robolectric.buildActivity(RelationContractActivity.class).setup().get();
        settle();
        ((HeadTop) list.findViewById(R.id.headtop)).getButtonImage().performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        RelationContractAddActivity add = Robolectric.buildActivity(RelationContractAddActivity.class, started).setup().get();
        type(add, R.id.con_no, "2026000303");
        type(add, R.id.phone, "13900000001");
        click(add, R.id.sendCode);
        settle();
        String code = server.lastSmsCode("13900000001");
        tap(add.findViewById(R.id.sendCode));   // again, while the 60-second countdown runs
        settle();
        // The code is unchanged, so the second tap issued no new one.
        assertEquals(code, server.lastSmsCode("13900000001"));
        type(add, R.id.code, code);
        click(add, R.id.submit);
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Passes the add screen's result back to the list, which must then show the new contract.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        settle();
        // Rows show the contract number after a "No." prefix.
        assertTrue(listTexts((ListView) list.findViewById(R.id.contentList)).contains("No.2026000303"));
    }
}
