/*
 * Exercises SMS-code login. A successful login returns the user, a code in an incoming SMS is
 * filled into the form, a wrong code stores no user, granting the storage permission leaves the
 * screen open, and a session cookie without attributes is still kept. The SMS test builds a raw
 * PDU and broadcasts it the way the system delivers SMS_RECEIVED. The cookie test stops the stub
 * server and answers on the same port with a bare HTTP server.
 */
package com.valravan.guanjiapo.user;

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
        // login() from AppTest runs the whole code login and returns the stored user.
        User user = login();
        assertNotNull(user);
        assertEquals(PHONE, user.getUser_phone());
    }

    /** A GSM SMS-DELIVER PDU from 10690000 with a UCS-2 body, as the radio hands it to the app. */
    private static byte[] smsPdu(String body) throws Exception {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        // The body is written as UTF-16BE bytes, and its byte count goes into the last header
        // byte, so bodies must stay within 255 bytes.
        byte[] text = body.getBytes("UTF-16BE");
        pdu.write(new byte[]{0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
                0x62, 0x21, 0x41, 0x21, 0x00, 0x00, 0x00, (byte) text.length});
        pdu.write(text);
        return pdu.toByteArray();
    }

    @Test
    public void smsCodeIsFilledInFromTheIncomingMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.accountPhone, PHONE);
        click(login, R.id.verificationCode);
        settle();
        android.content.Intent sms = new android.content.Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("【示例品牌】您的验证码" + server.lastSmsCode(PHONE))}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, null);
        settle();
        assertEquals(server.lastSmsCode(PHONE), text(login, R.id.textCode));
    }

    @Test
    public void wrongCodeIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.accountPhone, PHONE);
        click(login, R.id.verificationCode);
        settle();
        String code = server.lastSmsCode(PHONE);
        // Picks whichever of 000000 and 111111 differs from the real code, so the entry is always
        // wrong.
        type(login, R.id.textCode, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.submitLogin);
        settle();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // No user row in the local database means the login did not complete.
        assertNull(db.queryUser(db));
        assertFalse(login.isFinishing());
    }

    @Test
    public void grantingStorageKeepsLoginOpen() {
        // With the permission denied, the screen requests it while being created, which gives the
        // request read below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        // Answers the screen's own request with a grant; the screen must not finish.
        login.onRequestPermissionsResult(1, asked, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertFalse(login.isFinishing());
    }

    @Test
    public void bareSessionCookieIsKept() throws Exception {
        server.stop();
        // The bare server binds the address and port the stub used, so the app's requests reach
        // it; the stub is stopped first to free the port.
        com.sun.net.httpserver.HttpServer bare = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 18080), 0);
        bare.createContext("/", exchange -> {
            byte[] body = "{\"message\":200}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=bare1");   // 没有属性，也就没有分号
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bare.start();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            type(login, R.id.accountPhone, PHONE);
            click(login, R.id.verificationCode);
            settle();
            Object session = com.valravan.guanjiapo.util.MySession.get("httpSessionIdKey");
            // The whole header value is stored in the session under httpSessionIdKey.
            assertEquals("JSESSIONID=bare1", session);
        } finally {
            // Stopping in finally frees the port even if the assertion fails.
            bare.stop(0);
        }
    }
}
