/*
 * Creates image/crop and image/icon folders under external storage when it is mounted, and hands
 * out new PNG file paths in them with random UUID names; no file is written.
 */
package com.valravan.guanjiapo.util;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

/**
 * 创建图片文件
 */
public class ImageFileHelper {
    private File cropDir;
    private File iconDir;

    public ImageFileHelper() {
        // If storage is not mounted, both directory fields stay null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File storageDir = Environment.getExternalStorageDirectory();
            cropDir = new File(storageDir, "/" + "image" + "/crop");
            if (!cropDir.exists()) {
                cropDir.mkdirs();
            }

            iconDir = new File(storageDir, "/" + "image" + "/icon");
            if (!iconDir.exists()) {
                iconDir.mkdirs();
            }
        }
    }

    public File newCropFile() {
        String fileName = "";
        if (cropDir != null) {
            fileName = UUID.randomUUID().toString() + ".png";
        }
        // With a null cropDir the name stays empty, so the returned File has a null parent and an
        // empty name.
        return new File(cropDir, fileName);
    }

    public File newIconFile() {
        String fileName = "";
        if (iconDir != null) {
            fileName = UUID.randomUUID().toString() + ".png";
        }
        return new File(iconDir, fileName);
    }

}
