// Stand-in for the UMeng share SDK, which no registry serves here: see the README.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for UMeng Share's ShareAction. No platform client (WeChat, QQ, Weibo) exists here:
 * share() hands the text or link to Android's ACTION_SEND chooser and reports onStart and
 * onResult; open() shows the display list as a plain dialog and passes the pick to the board
 * callback.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private String text;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        String body = text;
        String subject = null;
        if (web != null) {
            subject = web.getTitle();
            body = (web.getDescription() == null ? "" : web.getDescription() + "\n") + web.toUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, body);
        if (subject != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        callback.onStart(platform);
        try {
            // The platform only names the chooser here, and the user may pick any app; the SDK
            // shares straight to that platform's own client instead.
            activity.startActivity(Intent.createChooser(send, platform.name()));
        } catch (RuntimeException e) {
            callback.onError(platform, e);
            return;
        }
        // This fires as soon as the chooser opens, whether or not anything is sent, and onCancel
        // never comes; the SDK calls back only once the platform reports the outcome.
        callback.onResult(platform);
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boardListener.onclick(new SnsPlatform(displayList[which]), displayList[which]);
            }
        }).show();
    }
}
