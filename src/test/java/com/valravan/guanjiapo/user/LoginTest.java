package com.valravan.guanjiapo.user;

import android.app.Activity;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.login.LoginActivity;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    @Test
    public void smsCodeLoginStoresUser() {
        User user = login();
        assertNotNull(user);
        assertEquals(PHONE, user.getUser_phone());
    }

    @Test
    public void wrongCodeIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.accountPhone, PHONE);
        click(login, R.id.verificationCode);
        settle();
        String code = server.lastSmsCode(PHONE);
        type(login, R.id.textCode, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.submitLogin);
        settle();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        assertNull(db.queryUser(db));
        assertFalse(login.isFinishing());
    }
}
