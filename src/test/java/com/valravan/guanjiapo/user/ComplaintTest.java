/*
 * Checks the complaint and suggestion form. The submit button stays disabled until the text has
 * five characters, and a confirmed submission is stored by the stub server with its type, content
 * and source. A reply that can't be parsed shows the failure toast instead.
 */
package com.valravan.guanjiapo.user;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ComplaintTest extends AppTest {
    @Test
    public void suggestionNeedsFiveCharsAndIsStored() {
        login();
        ComplaintOpinionActivity screen = Robolectric.buildActivity(ComplaintOpinionActivity.class).setup().get();
        // Selects the suggestion type, which the saved record must carry as coRe_type 建议.
        click(screen, R.id.opinionn);
        // Three characters, below the five the button needs.
        type(screen, R.id.remark, "太吵了");
        assertFalse(screen.findViewById(R.id.submit).isEnabled());
        type(screen, R.id.remark, "楼道灯坏了请修");
        // The counter shows the length of the current text, seven characters here.
        assertEquals("7", text(screen, R.id.fontNum));
        assertTrue(screen.findViewById(R.id.submit).isEnabled());
        click(screen, R.id.submit);
        settle();
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject saved = server.state().getJSONArray("complaints").getJSONObject(0);
        assertEquals("建议", saved.getString("coRe_type"));
        assertEquals("楼道灯坏了请修", saved.getString("coRe_content"));
        assertEquals("GJP_APP", saved.getString("coRe_source"));
    }

    @Test
    public void unreadableReplyShowsTheFailureToast() throws Exception {
        login();
        ComplaintOpinionActivity screen = Robolectric.buildActivity(ComplaintOpinionActivity.class).setup().get();
        click(screen, R.id.opinionn);
        type(screen, R.id.remark, "楼道灯坏了请修");
        // From here on every request gets an HTML body that can't be parsed as JSON.
        answerEveryRequestWith("<html>502 Bad Gateway</html>");
        click(screen, R.id.submit);
        settle();
        assertEquals("提交失败，请重新提交", lastToast());
    }
}
