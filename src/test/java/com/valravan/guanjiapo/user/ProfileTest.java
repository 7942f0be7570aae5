/*
 * Covers profile edits. Nickname and sex changes are checked on the screen, in the local SQLite
 * user row and in the stub server. Avatar changes are checked on both the gallery path and the
 * camera-plus-crop path. stored re-reads the local user on every call, so assertions see what was
 * written. photo writes a square JPEG with the given side length, which the screens then treat as
 * the user's image.
 */
package com.valravan.guanjiapo.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {
    private User stored() {
        // A new helper on every call, so values come from the database and not from an object held
        // earlier.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        return db.queryUser(db);
    }

    @Test
    public void changeNicknameSavedOnServerAndLocally() {
        login();
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settle();
        click(setting, R.id.settingMessage);
        UserMessageActivity message = Robolectric.buildActivity(UserMessageActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        click(message, R.id.userName);
        Intent edit = shadowOf(message).getNextStartedActivity();
        UserMessageSettingActivity editor = Robolectric.buildActivity(UserMessageSettingActivity.class, edit).setup().get();
        // The editor opens with the current nickname from the seeded user.
        assertEquals("小王", text(editor, R.id.editText));
        type(editor, R.id.editText, "老王");
        ((HeadTop) editor.findViewById(R.id.headtop)).getTitleButton().performClick();
        settle();
        // The editor reports success with result code 200, not RESULT_OK, and the message screen
        // is fed the same code.
        assertEquals(200, shadowOf(editor).getResultCode());
        // The result carries no data, so the message screen must take the new name from somewhere
        // other than the result intent.
        shadowOf(message).receiveResult(edit, 200, null);
        assertEquals("老王", text(message, R.id.userName));
        assertEquals("老王", stored().getUser_nickName());
        assertEquals("老王", server.state().getJSONArray("users").getJSONObject(0).getString("user_nickName"));

        click(message, R.id.sexType);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        settle();
        assertEquals("女", text(message, R.id.sexType));
        assertEquals("女", stored().getUser_sex());
        assertEquals("女", server.state().getJSONArray("users").getJSONObject(0).getString("user_sex"));
    }

    private static File photo(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void pickedAvatarIsUploadedAndCached() throws Exception {
        login();
        String before = stored().getUser_picPath();
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settle();
        setting.findViewById(R.id.lineLinearPoto).performClick();
        // R.id.image picks the gallery option; the activity it starts is the request answered
        // below.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.image).performClick();
        File picked = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 1600);
        // Answers the pick with a file Uri to a 1600 by 1600 image.
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        settle();
        String uploaded = server.state().getJSONArray("users").getJSONObject(0).getString("user_picPath");
        // The path is passed as the assertion message so a failure shows it.
        assertTrue(uploaded, uploaded.contains("/upload/"));
        android.graphics.BitmapFactory.Options sent = new android.graphics.BitmapFactory.Options();
        sent.inJustDecodeBounds = true;   // a square photo is scaled down like a tall one
        // Fetches the uploaded image from the URL the server recorded and reads only its bounds.
        try (java.io.InputStream in = new java.net.URL(uploaded).openStream()) {
            android.graphics.BitmapFactory.decodeStream(in, null, sent);
        }
        // The 1600 px square comes back 800 px wide after scaling.
        assertEquals(800, sent.outWidth);
        assertNotEquals(before, stored().getUser_picPath());
        // The local picture path now points to a different file that exists, the cached copy of
        // the new avatar.
        assertTrue(new File(stored().getUser_picPath()).isFile());
    }

    @Test
    public void photoCroppedIntoItsOutputFileIsUploaded() throws Exception {
        // The camera path runs with external storage reported as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        login();
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settle();
        setting.findViewById(R.id.lineLinearPoto).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.poto).performClick();
        // The camera returns RESULT_OK with no data, and the screen then starts the crop request.
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), Activity.RESULT_OK, null);
        Intent crop = shadowOf(setting).getNextStartedActivity();
        // Writes a 120 px image into the file the crop intent named in EXTRA_OUTPUT, as a crop app
        // would.
        photo(new File(((Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()), 120);
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, null);   // the crop app returns no data
        settle();
        assertTrue(server.state().getJSONArray("users").getJSONObject(0).getString("user_picPath").contains("/upload/"));
    }
}
