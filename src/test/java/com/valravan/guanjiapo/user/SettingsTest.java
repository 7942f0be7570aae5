/*
 * Tests the settings screen: cache size display and clearing, the version on the about screen, the
 * update offer when the server's version code is higher, and logout deleting the local user even
 * when the reply can't be read. open builds the screen and settles so its startup requests finish
 * before any assertion.
 */
package com.valravan.guanjiapo.user;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.about.AboutActivity;
import com.valravan.guanjiapo.sqlite.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {
    private SettingActivity open() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        return screen;
    }

    @Test
    public void clearCacheAndAbout() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        // 2048 bytes is shown as 2.00KB.
        try (FileOutputStream out = new FileOutputStream(cached)) { out.write(new byte[2048]); }
        SettingActivity screen = open();
        assertEquals("2.00KB", text(screen, R.id.cache));
        click(screen, R.id.cacheDir);
        assertFalse(cached.exists());
        // An empty cache is shown as a bare "0", not as 0.00KB.
        assertEquals("0", text(screen, R.id.cache));
        assertEquals("清除成功", lastToast());

        click(screen, R.id.about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("V1.0", text(about, R.id.version));
    }

    @Test
    public void newerVersionIsOffered() {
        // With version code 2 and name 1.1 on the server, the screen offers that name as an
        // update.
        server.state().getJSONObject("appVersion").fluentPut("ab_versionCode", 2).fluentPut("ap_code", "1.1");
        SettingActivity screen = open();
        assertEquals("1.1", text(screen, R.id.gengxin_text));
        click(screen, R.id.gengxin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.1", ((android.widget.TextView) dialog.findViewById(R.id.versionName)).getText().toString());
        // Every line of the dialog text ends with a newline, the last one included.
        assertEquals("修复已知问题\n优化使用体验\n", ((android.widget.TextView) dialog.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void logoutDeletesTheStoredUser() {
        login();
        SettingActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shutdown).getVisibility());
        click(screen, R.id.shutdown);
        // button1 is the positive button, which confirms logout.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        assertNull(db.queryUser(db));
        // Logout also finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void missingServerVersionCodeLeavesUpdateOff() {
        // With no version code from the server, the update entry stays disabled.
        server.state().getJSONObject("appVersion").remove("ab_versionCode");
        SettingActivity screen = open();
        assertFalse(screen.findViewById(R.id.gengxin).isEnabled());
    }

    @Test
    public void logoutWithAnUnreadableReplyStillDeletesTheStoredUser() throws Exception {
        login();
        SettingActivity screen = open();
        // From here on the reply is HTML that can't be parsed, yet the local user must still be
        // deleted.
        answerEveryRequestWith("<html>502 Bad Gateway</html>");
        click(screen, R.id.shutdown);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        assertNull(db.queryUser(db));
    }
}
