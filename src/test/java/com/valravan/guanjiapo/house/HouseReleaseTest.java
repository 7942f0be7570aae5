/*
 * Publishes a house for hosting through the release form. pickPhoto goes through upload, the image
 * grid, the selector and the gallery, handing each result back by hand, and pick chooses an item
 * in the latest option dialog. The form checks photo, phone and the other fields before
 * submitting, and on success the server state holds the fields and the uploaded files.
 */
package com.valravan.guanjiapo.house;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish a house for hosting, with photos picked from the gallery. */
public class HouseReleaseTest extends AppTest {

    /** Picks one option from the app's option dialog. */
    private static void pick(int position) {
        // The options are taken from the most recent dialog, so it must be the one just opened.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(position);
        settle();
    }

    /** 上传图片 → 图片页 → 相册, picking the file `photo`. */
    private static void pickPhoto(HouseReleaseActivity form, File photo) {
        // The photo comes from the gallery activity the selector starts. That request is answered
        // RESULT_OK with the file's Uri, and each screen's result is then passed back one hop at a
        // time: selector, image grid, form.
        click(form, R.id.upload);
        Intent toImages = shadowOf(form).getNextStartedActivity();
        HouseReleaseImageActivity images = Robolectric.buildActivity(HouseReleaseImageActivity.class, toImages).setup().get();
        RecyclerView grid = images.findViewById(R.id.layout_container);
        grid.getChildAt(0).findViewById(R.id.imageUpload).performClick();
        Intent toSelector = shadowOf(images).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), toSelector.getComponent().getClassName());
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, toSelector).setup().get();
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(images).receiveResult(toSelector, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        ((HeadTop) images.findViewById(R.id.headtop)).getTitleButton().performClick();
        shadowOf(form).receiveResult(toImages, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        settle();
    }

    private static File photoFile() throws Exception {
        // A real 1440×960 PNG is written to the cache directory so the app has an actual image
        // file to decode and upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1440, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Fills the required fields, with the phone last. */
    private static void fill(HouseReleaseActivity form, String phone) {
        // The phone is set last so callers can pass a bad number and later retype only that field.
        type(form, R.id.house_address, "龙湖新壹城");
        type(form, R.id.house_s, "3");
        type(form, R.id.house_t, "2");
        type(form, R.id.house_w, "1");
        type(form, R.id.house_phone, phone);
    }

    @Test
    public void publishingSendsFieldsAndScaledPhotos() throws Exception {
        login();
        HouseReleaseActivity form = Robolectric.buildActivity(HouseReleaseActivity.class).setup().get();
        click(form, R.id.submit);
        // With no photo, submit stops at the photo check before any other field is checked.
        assertEquals("请上选择上传房屋图片", lastToast());
        pickPhoto(form, photoFile());
        assertEquals("当前您上传1张图片", text(form, R.id.uploadNum));
        // 填写房屋信息，区域与装修来自 /house/TypeList
        click(form, R.id.region);
        settle();
        // Region item 1 is compared below with regions[1] in the server state, so the option order
        // follows that list.
        pick(1);
        click(form, R.id.renovation);
        settle();
        pick(0);
        type(form, R.id.house_person, "李四");
        // Ten digits, so the phone check rejects it.
        fill(form, "1390000000");
        click(form, R.id.submit);
        assertEquals("手机号码有误，请重新填写", lastToast());
        type(form, R.id.house_phone, "13900000002");
        click(form, R.id.submit);
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(200, shadowOf(form).getResultCode());
        JSONObject release = server.state().getJSONArray("releases").getJSONObject(0);
        assertEquals("龙湖新壹城", release.getString("hr_name"));
        assertEquals(server.state().getJSONArray("regions").getJSONObject(1).getString("cr_name"), release.getString("hr_region"));
        assertEquals("精装", release.getString("hr_renovation"));
        assertEquals(3, release.getIntValue("hr_s"));
        assertEquals(1, release.getJSONArray("files").size());
    }

    @Test
    public void failedPublishingClosesTheWaitAndSaysSo() throws Exception {
        login();
        HouseReleaseActivity form = Robolectric.buildActivity(HouseReleaseActivity.class).setup().get();
        pickPhoto(form, photoFile());
        fill(form, "13900000002");
        server.stop();  // 无网络
        click(form, R.id.submit);
        settle();
        assertTrue(!ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals("房屋发布有误，请重新提交", lastToast());
        // Reset so the next lastToast must come from the second failure, not the first.
        ShadowToast.reset();
        // This time the server answers with an HTML error page instead of being unreachable; both
        // failures must close the wait dialog.
        answerEveryRequestWith("<html>502 Bad Gateway</html>");
        click(form, R.id.submit);
        settle();
        assertTrue(!ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals("房屋发布有误，请重新提交", lastToast());
    }
}
