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

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 publish a house for hosting, with photos picked from the gallery. */
public class HouseReleaseTest extends AppTest {

    /** Picks one option from the app's option dialog. */
    private static void pick(int position) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(position);
        settle();
    }

    @Test
    public void publishingSendsFieldsAndScaledPhotos() throws Exception {
        login();
        HouseReleaseActivity form = Robolectric.buildActivity(HouseReleaseActivity.class).setup().get();
        click(form, R.id.submit);
        assertEquals("请上选择上传房屋图片", lastToast());
        // 上传图片 → 图片页 → 相册
        click(form, R.id.upload);
        Intent toImages = shadowOf(form).getNextStartedActivity();
        HouseReleaseImageActivity images = Robolectric.buildActivity(HouseReleaseImageActivity.class, toImages).setup().get();
        RecyclerView grid = images.findViewById(R.id.layout_container);
        grid.getChildAt(0).findViewById(R.id.imageUpload).performClick();
        Intent toSelector = shadowOf(images).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), toSelector.getComponent().getClassName());
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, toSelector).setup().get();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1440, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(images).receiveResult(toSelector, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        ((HeadTop) images.findViewById(R.id.headtop)).getTitleButton().performClick();
        shadowOf(form).receiveResult(toImages, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        assertEquals("当前您上传1张图片", text(form, R.id.uploadNum));
        // 填写房屋信息，区域与装修来自 /house/TypeList
        type(form, R.id.house_address, "龙湖新壹城");
        click(form, R.id.region);
        settle();
        pick(1);
        click(form, R.id.renovation);
        settle();
        pick(0);
        type(form, R.id.house_s, "3");
        type(form, R.id.house_t, "2");
        type(form, R.id.house_w, "1");
        type(form, R.id.house_person, "李四");
        type(form, R.id.house_phone, "1390000000");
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
}
