/*
 * Tests real-name verification. fill logs in and submits a name and an ID number; a valid number
 * opens the SMS-code screen, and the confirmed number is then stored locally, stored on the server
 * and shown on the card-info screen. A wrong check digit is refused even when the card-type list
 * fails to load. The code screen registers its SMS receiver only while it is started.
 */
package com.valravan.guanjiapo.user;

import android.content.Intent;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RealnameTest extends AppTest {
    /**
     * An 18-character ID number with X as its check character, which the form accepts.
     */
    private static final String CARD = "11010519491231002X";

    private RealnameMessageActivity fill(String card) {
        login();
        RealnameMessageActivity form = Robolectric.buildActivity(RealnameMessageActivity.class).setup().get();
        settle();
        type(form, R.id.name, "王小明");
        type(form, R.id.card, card);
        click(form, R.id.submit);
        settle();
        return form;
    }

    @Test
    public void verifyBySmsThenCardInfoShowsIt() {
        // The number is typed in lower case but the next intent carries it in upper case, so the
        // form normalises the trailing x.
        RealnameMessageActivity form = fill(CARD.toLowerCase());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(CARD, next.getStringExtra("card"));
        RealnameCodeActivity code = Robolectric.buildActivity(RealnameCodeActivity.class, next).setup().get();
        type(code, R.id.code, server.lastSmsCode(PHONE));
        click(code, R.id.submit);
        settle();
        // The code screen reports success with result code 200.
        assertEquals(200, shadowOf(code).getResultCode());
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        assertEquals(CARD, db.queryUser(db).getUser_cardNumber());
        assertEquals(CARD, server.state().getJSONArray("users").getJSONObject(0).getString("user_cardNumber"));

        CardInfoActivity info = Robolectric.buildActivity(CardInfoActivity.class).setup().get();
        settle();
        assertEquals("王小明", text(info, R.id.name));
        assertEquals("身份证", text(info, R.id.cardType));
        // Only the last four characters are checked.
        assertTrue(text(info, R.id.card).endsWith("002X"));
    }

    @Test
    public void idNumberWithWrongCheckDigitIsRefused() {
        // Same digits as CARD but ending in 1; the check fails, so no code screen is started.
        RealnameMessageActivity form = fill("110105194912310021");
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals("身份证错误，请重新尝试", lastToast());
    }

    @Test
    public void cardTypesFailingToLoadStillChecksTheIdNumber() throws Exception {
        login();
        // Every request is answered with code 500, so the card-type list can't load.
        answerEveryRequestWith("{\"code\":500}");
        RealnameMessageActivity form = Robolectric.buildActivity(RealnameMessageActivity.class).setup().get();
        settle();
        type(form, R.id.name, "王小明");
        type(form, R.id.card, "110105194912310021");
        click(form, R.id.submit);
        // No settle is needed, because the check and its toast run synchronously on the click.
        assertEquals("身份证错误，请重新尝试", lastToast());
    }

    @Test
    public void codeScreenListensForSmsOnceAndOnlyWhileStarted() {
        ActivityController<RealnameCodeActivity> code = Robolectric.buildActivity(RealnameCodeActivity.class,
                new Intent().putExtra("phone", PHONE)).setup();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // A stop followed by a restart must leave exactly one registration, not two.
        code.stop().restart();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).size());
        code.stop();
        // After stop, no receiver for SMS_RECEIVED remains.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).isEmpty());
    }
}
