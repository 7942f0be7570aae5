/*
 * Opens the system picker for images, copies each picked item into the app cache, and returns the
 * list of local paths, with paths from default_list first. A cancelled pick, or one with no data,
 * returns RESULT_CANCELED and no list.
 */
package com.valravan.guanjiapo.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 图片选择：打开系统相册，把选中的图片复制为本地文件，路径列表以 select_result 返回
 */
public class ImageSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when recreated with saved state, so the picker is not launched a second time.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // multiple defaults to false; one pick comes back in getData, several in ClipData.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra("multiple", false));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // 已选图片在前，新选图片在后
        ArrayList<String> paths = new ArrayList<>();
        if (getIntent().getStringArrayListExtra("default_list") != null) {
            paths.addAll(getIntent().getStringArrayListExtra("default_list"));
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // ClipData is read first because multi-select results arrive there; getData is the
        // fallback for a single pick.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        File dir = new File(getCacheDir(), "select");
        dir.mkdirs();
        for (Uri uri : uris) {
            // Names combine the time and the current list size, so files copied in the same
            // millisecond still differ.
            File file = new File(dir, System.currentTimeMillis() + "_" + paths.size() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // A path is added only after a full copy, so a failed image is left out while the
                // rest are still returned.
                paths.add(file.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("select_result", paths);
        setResult(RESULT_OK, result);
        finish();
    }
}
