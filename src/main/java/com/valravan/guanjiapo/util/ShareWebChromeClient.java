/*
 * Connects a WebView page to the app's title bar, a social share board, JavaScript alerts and page
 * file uploads. When a title arrives, it is shown in HeadTop, and a share button appears if the
 * title is listed in sharePages. Tapping the button opens a board whose entries build a web share
 * from the static share fields. A file chooser request from the page opens a dialog offering
 * camera capture (request 101) or gallery pick (request 100). The hosting activity must pass its
 * onActivityResult data to handleActivityResult, which answers the WebView's pending callback.
 * Subclasses supply onShareComplete.
 */
package com.valravan.guanjiapo.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valravan.guanjiapo.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * web分享的处理
 */
public abstract class ShareWebChromeClient extends WebChromeClient implements View.OnClickListener {
    private ValueCallback<Uri> singleFileCallback;
    /**
     * The pending WebView file-chooser callback. invokeCallbacks answers it once and then clears
     * it.
     */
    public ValueCallback<Uri[]> uploadCallback;
    private String photoPath;
    /**
     * File URI of the photo the camera was told to write. It is set when the camera option is
     * tapped and read when request 101 returns.
     */
    private Uri photoUri;
    /**
     * Created by showPhotoDialog. handleActivityResult dismisses it, so that method depends on the
     * dialog having been shown first.
     */
    private AlertDialog dialog;
    private Activity activity;
    private WebView webView;
    private UMShareListener shareListener;
    private ShareAction shareAction;
    private HeadTop headTop;
    /**
     * Static and public, so every instance reads the same values. They are read at the moment a
     * board entry is tapped, not when the board is built.
     */
    public static String shareTitle = "";
    public static String shareDescription = "";
    public static String shareThumbUrl = "";
    public static String shareUrl = "";
    /**
     * Exact page titles for which the share button is shown. When it is empty, no page gets the
     * button.
     */
    public static String[] sharePages = new String[0];

    public ShareWebChromeClient(Activity activity, HeadTop headTop) {
        this.activity = activity;
        this.headTop = headTop;
        shareListener = new ShareResultListener(this.activity);
        shareAction = new ShareAction(this.activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                ShareAction platformAction;
                if (share_media == SHARE_MEDIA.SMS) {
                    platformAction = new ShareAction(ShareWebChromeClient.this.activity).withText(shareDescription);
                } else {
                    // Newlines are removed from the share link before it is used as the target of
                    // the web share.
                    UMWeb web = new UMWeb(shareUrl.replaceAll("\\n", ""));
                    web.setTitle(shareTitle);//标题
                    web.setDescription(shareDescription);//描述
                    web.setThumb(new UMImage(ShareWebChromeClient.this.activity, shareThumbUrl));  //缩略图
                    platformAction = new ShareAction(ShareWebChromeClient.this.activity).withMedia(web);
                }
                platformAction.setPlatform(share_media).setCallback(shareListener).share();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Called only after a successful share to a platform outside the excluded list in
     * ShareResultListener.
     */
    public abstract void onShareComplete();//分享完成后的回调

    /**
     * 处理分享返回的结果
     */
    private class ShareResultListener implements UMShareListener {
        /**
         * A weak reference, so a pending share callback does not keep a finished activity alive.
         * After the activity is collected, get() returns null.
         */
        private WeakReference<Activity> activityRef;

        public ShareResultListener(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A WeChat favorite counts as a save, not a share. It shows its own toast and does not
            // call onShareComplete.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activityRef.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    onShareComplete();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same excluded platforms as in onResult get no failure toast.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(activityRef.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activityRef.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理拍照或选择图片返回的结果
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Nothing is waiting for a file, for example after the dialog was cancelled, so the result
        // is ignored.
        if (singleFileCallback == null && uploadCallback == null) return;
        Uri result = null;
        Uri[] results = null;
        // check that the response is a good one
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                result = intent.getData();
                if (intent.getDataString() != null) {
                    results = new Uri[]{Uri.parse(intent.getDataString())};
                }
                ClipData clipData = null;
                // checking if multiple files selected or not
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    clipData = intent.getClipData();
                }
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // The callbacks are cleared once answered, so the invokeCallbacks call that
                // follows does nothing.
                invokeCallbacks(null, null);
            }
        }
        // Request 101 is the camera capture. The photo is first registered in the media store, and
        // then the photoUri chosen before launch is returned, since the camera writes to that URI.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            saveImageToGallery();
            try {
                result = photoUri;
                results = new Uri[]{photoUri};
            } catch (Exception ex) {
                ex.printStackTrace();
                invokeCallbacks(null, null);
            }
        }
        // On cancel or any other request code, result and results stay null, which tells the
        // WebView no file was chosen.
        invokeCallbacks(result, results);
        dialog.dismiss();
    }

    /**
     * 将网页的alert以Toast显示，返回 true 。
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // The JsResult is confirmed so the page's alert call returns. Returning true means the
        // WebView shows no dialog of its own.
        result.confirm();
        return true;
    }

    /**
     * 当WebView加载网页进度改变时回调
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The page's share() function is called on every progress update, so during one load it
        // runs many times.
        view.loadUrl("javascript:share();");
    }

    /**
     * 得到网页标题时候回调!
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        headTop.setTitle(title);
        // The WebView is kept from the latest title callback.
        webView = view;
        showShareButton(title);
    }

    public void showShareButton(String title) {
        Boolean isShow = false;
        for (int i = 0; i < sharePages.length; i++) {
            // Exact string match against every listed title. This method can show the button but
            // never hides it.
            if (title.equals(sharePages[i])) isShow = true;
        }
        if (isShow) {
            VectorDrawableCompat shareIcon = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_share, activity.getTheme());
            headTop.getButtonImage().setImageDrawable(shareIcon);
            headTop.getButtonImage().setVisibility(View.VISIBLE);
            headTop.getButtonImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareAction.open();
                }
            });
        }
    }

    /**
     * 监听文件上传
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        uploadCallback = filePathCallback;
        showPhotoDialog();
        // Returning true takes ownership of filePathCallback. It must later be answered, even with
        // null, or the page cannot start another chooser.
        return true;
    }

    /**
     * 回调方法
     */
    private void invokeCallbacks(Uri result, Uri[] results) {
        // Each callback is answered at most once and then cleared, so repeated calls are harmless.
        if (singleFileCallback != null) {
            singleFileCallback.onReceiveValue(result);
            singleFileCallback = null;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(results);
            uploadCallback = null;
        }
    }

    /**
     * 动态生成一个选择图片提示框
     */
    private void showPhotoDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.poto_alert, null);
        final LinearLayout poto = (LinearLayout) view.findViewById(R.id.poto);//拍照
        final LinearLayout images = (LinearLayout) view.findViewById(R.id.image);//选择图片
        final TextView titles = (TextView) view.findViewById(R.id.titles);
        final LinearLayout close = (LinearLayout) view.findViewById(R.id.close);
        titles.setText("上传图片");
        poto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A unique file name from the current time in milliseconds, under guanjiapo/temp
                // on external storage. Missing folders are created before the camera is launched.
                photoPath = Environment.getExternalStorageDirectory().getPath() + "/guanjiapo/temp/" + System.currentTimeMillis() + ".jpg";
                File photoFile = new File(photoPath);
                File parentFile = photoFile.getParentFile();
                if (!parentFile.exists()) parentFile.mkdirs();
                photoUri = Uri.fromFile(photoFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // The request code 101 must match the camera branch in handleActivityResult.
                activity.startActivityForResult(Intent.createChooser(intent, "拍照"), 101);
            }
        });
        images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The request code 100 must match the gallery branch in handleActivityResult.
                activity.startActivityForResult(Intent.createChooser(intent, "图片"), 100);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Closing the dialog without a choice answers the WebView with null, so a later upload can
        // start.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                invokeCallbacks(null, null);
            }
        });
        builder.setView(view);
        dialog = builder.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, not dismiss, so the cancel listener above answers the pending callback.
                dialog.cancel();
            }
        });
    }

    /**
     * 保存拍摄的照片到手机相册
     */
    private void saveImageToGallery() {
        if (photoPath != null) {
            File file = new File(photoPath);
            ContentValues values = new ContentValues();
            // The media store row points at the photo's file path, which makes the captured photo
            // show up in the gallery.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
}
