/*
 * Tests setting, changing and resetting the payment password through each screen's own keypad. pin
 * taps the keys and stored reads the hash the stub server keeps for the first user; assertions
 * compare that hash with Md5Util.md5 of the expected digits. reset logs in, seeds a known password
 * and opens the change screen, which both the change test and the forgotten-password test start
 * from.
 */
package com.valravan.guanjiapo.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.Md5Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayPasswordTest extends AppTest {
    /** Taps the digits on the screen's own keypad ('x' is the delete key). */
    private static void pin(Activity a, String digits) {
        ViewGroup pad = a.findViewById(R.id.keyBoard);
        // For each character, every key in every row is checked and any key whose label matches is
        // clicked; a character with no matching key taps nothing.
        for (char c : digits.toCharArray())
            for (int r = 0; r < pad.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) pad.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    View key = row.getChildAt(k);
                    if (((TextView) key).getText().toString().equals(c == 'x' ? "删除" : String.valueOf(c))) key.performClick();
                }
            }
        // Settles once after all taps, so a request fired when six digits are filled has
        // completed.
        settle();
    }

    private String stored() {
        // Stays null until a password has been set.
        return server.state().getJSONArray("users").getJSONObject(0).getString("pay_password");
    }

    private RestUserPassWordActivity reset() {
        login();
        // Seeds the hash of 123456 so the old-password step has a known answer.
        server.state().getJSONArray("users").getJSONObject(0).put("pay_password", Md5Util.md5("123456"));
        return Robolectric.buildActivity(RestUserPassWordActivity.class,
                new Intent().putExtra("title", "重置支付密码")).setup().get();
    }

    @Test
    public void setPayPasswordTwice() {
        login();
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.settingPwds).getVisibility());
        click(setting, R.id.settingPwd);
        UserPassWordActivity set = Robolectric.buildActivity(UserPassWordActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        assertEquals("请输入支付密码", text(set, R.id.passTile));
        pin(set, "123456");
        pin(set, "654321");
        assertEquals("两次输入密码不一致，请重新输入支付密码", lastToast());
        // A mismatch stores nothing on the server.
        assertNull(stored());
        // After a mismatch, entry starts over, so both entries are needed again.
        pin(set, "123456");
        pin(set, "123456");
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals(Md5Util.md5("123456"), stored());
    }

    @Test
    public void changeNeedsTheOldPassword() {
        RestUserPassWordActivity rest = reset();
        pin(rest, "000000");
        assertEquals("支付密码错误", lastToast());
        assertEquals("请输入原支付密码", text(rest, R.id.passTile));
        // Six deletes empty any digits left in the entry before the correct old password is typed,
        // which moves the screen on to the new password.
        pin(rest, "xxxxxx123456");
        assertEquals("请输入现支付密码", text(rest, R.id.passTile));
        pin(rest, "222222");
        pin(rest, "333333");
        assertEquals("两次输入密码不一致，请重新输入支付密码", lastToast());
        pin(rest, "222222");
        pin(rest, "222222");
        assertEquals(Activity.RESULT_OK, shadowOf(rest).getResultCode());
        assertEquals(Md5Util.md5("222222"), stored());
    }

    @Test
    public void forgottenPasswordResetBySmsCode() {
        RestUserPassWordActivity rest = reset();
        click(rest, R.id.wangji);
        Intent forgot = shadowOf(rest).getNextStartedActivity();
        PasswordPayCodeActivity code = Robolectric.buildActivity(PasswordPayCodeActivity.class, forgot).setup().get();
        assertEquals("138****0000", text(code, R.id.phone_text));
        click(code, R.id.sendCode);
        settle();
        // Same trick as the login test for a code that is always wrong.
        type(code, R.id.codeText, "000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000");
        click(code, R.id.submit);
        settle();
        // A wrong code keeps the code screen open.
        assertFalse(code.isFinishing());
        type(code, R.id.codeText, server.lastSmsCode(PHONE));
        click(code, R.id.submit);
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        // Hands the code screen's result back to the change screen. Its next two entries set the
        // new password with no old-password step.
        shadowOf(rest).receiveResult(forgot, Activity.RESULT_OK, shadowOf(code).getResultIntent());
        pin(rest, "444444");
        pin(rest, "444444");
        assertEquals(Md5Util.md5("444444"), stored());
    }
}
