/*
 * Loads a picture from a content URI in two passes. The first pass decodes only the bounds to read
 * its size; the second decodes with a whole-number subsample factor chosen from that size.
 * compressBitmap then re-encodes the picture as JPEG at falling quality until the bytes fit under
 * 200 KB and decodes them back into a Bitmap.
 */
package com.valravan.guanjiapo.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * 功能:Bitmap工具类
 * </p>
 */
public class BitmapUtils {
  //加载拍照或相册中的图片文件(压缩后一定要小于200kb)
  public static Bitmap loadBitmap(Activity activity, Uri uri) throws IOException {
    InputStream in = activity.getContentResolver().openInputStream(uri);
    // 得到图片的宽，高
    BitmapFactory.Options opts = new BitmapFactory.Options();
    // A bounds-only decode allocates no pixels and returns a null Bitmap, but it fills outWidth
    // and outHeight.
    opts.inJustDecodeBounds = true;
    opts.inDither = true;/*optional*/
    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;/*optional*/
    Bitmap imageBitmap = BitmapFactory.decodeStream(in, null, opts);
    in.close();
    int rawWidth = opts.outWidth;
    int rawHeight = opts.outHeight;
    // BitmapFactory leaves the size at -1 when the stream cannot be decoded, so this method then
    // returns null.
    if (rawWidth == -1 || rawHeight == -1) {
      return null;
    }
    int zoomRatio = 1;
    // Landscape images scale against 480 and portrait or square images against 800; for example,
    // 1920x1080 gives 4 and 1080x2400 gives 3.
    if (rawWidth > rawHeight && rawWidth > 480) {
      zoomRatio = (int) (rawWidth / 480f);
    } else if (rawWidth <= rawHeight && rawHeight > 800) {
      zoomRatio = (int) (rawHeight / 800f);
    }
    if (zoomRatio <= 0) zoomRatio = 1;
    BitmapFactory.Options newOpts = new BitmapFactory.Options();
    // BitmapFactory rounds inSampleSize down to a power of two, so a ratio of 3 decodes at half
    // size.
    newOpts.inSampleSize = zoomRatio;/*这个值是个整数,如10就是1/10*/
    /**
     * inJustDecodeBounds 如果设置为true仅仅返回图片实际的宽和高,宽和高是赋值给对应的
     * outWidth,outHeight;如果设置为false就是返回的是一个bitmap 并且必须是把inJustDecodeBounds
     * 设置为false 如果和inSampleSize一起用，就是返回一个缩小了的Bitmap
     */
    newOpts.inDither = true;
    newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
    in = activity.getContentResolver().openInputStream(uri);
    // The stream is reopened because the bounds pass has already consumed and closed the first
    // one.
    imageBitmap = BitmapFactory.decodeStream(in, null, newOpts);
    in.close();
    return compressBitmap(imageBitmap);
  }

  //压缩图片质量尺寸至200K以下
  public static Bitmap compressBitmap(Bitmap bitmap) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int quality = 100;
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    // Each round re-encodes at the current quality before lowering it, so the size tested is that
    // of the previous quality; for example, the second check still measures the quality-100
    // output, and the first smaller encoding is made at 90.
    while (baos.toByteArray().length / 1024 > 200) {
      baos.reset();
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
      quality -= 10;
    }
    // The 200 KB limit applies to the encoded bytes; the returned Bitmap is decoded from them, so
    // it carries the JPEG loss, and its in-memory size is not bound by that limit.
    return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
  }
}
