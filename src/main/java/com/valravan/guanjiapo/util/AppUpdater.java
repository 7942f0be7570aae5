/*
 * Compares the installed app version with server version info and lets the user install a new APK.
 * All state sits in static fields filled by init, so init must run before checkUpdate. checkUpdate
 * shows either the update dialog or an "already latest" dialog. The update button calls
 * installOrDownload, which installs a cached APK whose SHA-1 matches or else calls downloadApk.
 * downloadApk queues a DownloadManager request and registers a receiver; on each completion
 * broadcast, checkDownloadStatus looks up the stored download id and hands a finished file to
 * installDownloadedApk, which checks the hash before launching the system installer.
 */
package com.valravan.guanjiapo.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.AppVersion;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * <p>
 * 功能:应用升级
 * </p>
 */
public class AppUpdater {
  //当前版本号
  private static int versionCode;

  //当前版本名称
  private static String versionName;

  //apk的名称
  private static String apkName;

  //apk的路径
  private static String apkPath;

  //上下文
  private static Context context;

  //DownloadManager 用于后台自动下载apk
  private static DownloadManager downloadManager;

  //downLoad任务的id
  private static long downloadId;

  //服务器应用版本信息
  private static AppVersion appVersion;

  //版本检查是否要对话框提示
  private static boolean silent;

  //当前activity
  private static Activity activity;

  /**
   * Returns -1 when the package lookup fails, so in checkUpdate any server version code of 0 or
   * more then counts as newer.
   */
  public static int getVersionCode(Context context) {
    int versionCode = -1;
    try {
      PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = pi.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("AppUpDate", e.getMessage());
    }
    return versionCode;
  }

  public static void checkUpdate() {
    // Strict less-than means equal codes count as up to date; for example, installed 5 and server
    // 6 opens the update dialog, while 6 and 6 opens the latest-version dialog.
    if (versionCode < appVersion.getVerCode()) {
      showUpdateDialog();
    } else {
      showLatestVersionDialog();
    }
  }

  /**
   * 初始化参数
   *
   * @param activity    当前activity
   * @param appVersion  服务器app版本信息
   * @param silent      版本检查是否打开提示
   */
  public static void init(Context context, Activity activity, AppVersion appVersion, boolean silent) {
    // The version code and name are read from the package manager once here and cached for the
    // dialogs shown later.
    AppUpdater.silent = silent;
    AppUpdater.context = context;
    AppUpdater.activity = activity;
    versionCode = getVersionCode(AppUpdater.context);
    versionName = getVersionName(AppUpdater.context);
    AppUpdater.appVersion = appVersion;
    apkName = AppUpdater.appVersion.getApkName();
    File externalFile;
    //判断是否有SDCard
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      externalFile = Environment.getExternalStorageDirectory();
    } else {
      externalFile = null;
    }
    String saveDir;
    if (externalFile != null) {
      saveDir = externalFile.toString() + "/guanjiapo/download/";
    } else {
      saveDir = "/guanjiapo/download/";
    }
    File file = new File(saveDir);
    // File.mkdir creates only the last path component and does not create missing parent
    // directories.
    if (!file.exists()) file.mkdir();
    apkPath = saveDir + apkName;
    // Deletes any file already at apkPath, so each init starts with no cached APK under the
    // server's file name.
    new File(apkPath).delete();
  }


  /**
   * 安装apk文件
   *
   * @param file apk文件
   */
  private static void installApk(File file) {
    Uri uri;
    int flags = 0;
    Intent intent = new Intent();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = FileProvider.getUriForFile(context, "com.valravan.guanjiapo.fileprovider", file);
      flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
    } else {
      uri = Uri.fromFile(file);
      // Below N the plain file URI is used, and NEW_TASK lets startActivity work even when context
      // is not an Activity.
      flags = Intent.FLAG_ACTIVITY_NEW_TASK;
    }

    //跳转到安装界面
    intent.addFlags(flags);
    intent.setAction(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    context.startActivity(intent);
  }

  //用于app升级时，下载完成自动安装apk
  private static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      AppUpdater.checkDownloadStatus();
    }
  };

  public static void downloadApk(String url) {
    // 获取应用包名(用于跳转到系统设置中应用设置的界面)
    final String packageName = context.getPackageName();
    // 获取应用的启用状态
    final int state = context.getPackageManager().getApplicationEnabledSetting(packageName);

    // The enabled setting read here is for this app's own package name; any of the three disabled
    // states shows a dialog that sends the user to settings instead of starting a download.
    if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
        || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {// 没有启用
      // 弹出提示框
      new AlertDialog.Builder(context).setTitle("温馨提示")
          .setMessage("系统下载管理器被禁止，需手动打开")
          .setPositiveButton("确定",
              (dialog, which) -> {
                dialog.dismiss();
                // If the app details screen cannot be resolved, the fallback opens the general
                // application settings list.
                try {
                  //跳转到系统的应用设置界面
                  Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                  intent.setData(Uri.parse("package:" + packageName));
                  context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                  Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                  context.startActivity(intent);
                }
              })
          .setNegativeButton("取消",
              (dialog, which) -> {
                dialog.dismiss();
              })
          .create()
          .show();
    } else {
      // The request saves to the public external directory "guanjiapo/download" under the server's
      // APK name; the queued id is kept in the static downloadId for checkDownloadStatus.
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
      //漫游时不允许下载
      request.setAllowedOverRoaming(false);
      // VISIBILITY_VISIBLE shows the notification only while the download runs, not after it
      // completes.
      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
      request.setTitle(appVersion.getAppName());
      request.setDescription("正在下载中...");
      request.setVisibleInDownloadsUi(true);
      //设置保存的位置
      request.setDestinationInExternalPublicDir("/guanjiapo/download", appVersion.getApkName());
      //获取DownloadManager
      downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
      //加入下载队列
      downloadId = downloadManager.enqueue(request);
      //注册下载广播
      context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
  }


  //获取应用版本名称
  public static String getVersionName(Context context) {
    // Returns "" instead of null when the package lookup fails.
    String versionName = "";
    try {
      PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionName = pi.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("AppUpDate", e.getMessage());
    }
    return versionName;
  }

  /**
   * Streams the file through SHA-1 in 1 KB chunks and returns lowercase hex; a missing file or any
   * exception gives "".
   */
  private static String getFileSha1(File file) {
    if (file.exists()) {
      byte buffer[] = new byte[1024];
      BigInteger bigInt = null;
      try {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        FileInputStream in = new FileInputStream(file);
        int len;
        while ((len = in.read(buffer, 0, 1024)) != -1) {
          digest.update(buffer, 0, len);
        }

        in.close();
        byte[] bytes = digest.digest();
        // Signum 1 reads the digest as unsigned, and %040x pads with leading zeros, so a digest
        // whose first byte is 0x0a still yields all 40 hex characters.
        bigInt = new BigInteger(1, bytes);
        return String.format("%040x", bigInt);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return "";
  }

  /**
   * Decides between installing the cached APK and downloading a new one.
   */
  private static void installOrDownload(String url) {
    Exception exception = null;
    /**
     * 判断是否需要重新下载apk文件
     */
    File apkFile = new File(apkPath);
    // With no expected hash from the server, the cached file is never reused and a download always
    // starts.
    if (appVersion.getSha1() == null) {
      try {
        downloadApk(url);
      } catch (Exception e) {
        exception = e;
      }
    } else {
      // Only the local hash is upper-cased, so the match works only when the server sends
      // uppercase hex.
      if (getFileSha1(apkFile).toUpperCase().equals(appVersion.getSha1())) {
        installApk(apkFile);
      } else {
        try {
          downloadApk(url);
        } catch (Exception e) {
          exception = e;
        }
      }
    }
    // Exceptions thrown by downloadApk are only printed; the user sees no message.
    if (exception != null) {
      exception.printStackTrace();
    }
  }

  /**
   * 功能:显示当前版本最新提示
   */
  private static void showLatestVersionDialog() {
    // silent suppresses only this "already latest" dialog; showUpdateDialog is shown regardless.
    if (!silent) {
      StringBuffer sb = new StringBuffer();
      sb.append("当前版本:");
      sb.append(versionName);
      sb.append(",\n已是最新版,无需更新。");
      AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(sb.toString()).setPositiveButton("确认",
          (dialog1, which) -> {
            dialog1.dismiss();
          }).create();
      dialog.show();
    }
  }

  /**
   * 功能:更新版本提示
   */
  private static void showUpdateDialog() {

    StringBuffer sb = new StringBuffer();
    String content = appVersion.getContent();
    // Each ";"-separated entry becomes its own line; for example, "Fix A;Fix B" displays as "Fix
    // A\nFix B\n".
    if (content.contains(";")) {
      String[] array = appVersion.getContent().split(";");
      for (String item : array) {
        sb.append(item);
        sb.append("\n");
      }
    } else {
      sb.append(appVersion.getContent());
      sb.append("\n");
    }
    AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
    // The dialog is shown first so its window exists; the window attributes and custom layout are
    // then applied to it.
    dialog.show();
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    DisplayMetrics metric = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
    // The width is the screen width in pixels minus 260; for example, 1080 gives 820.
    params.width = metric.widthPixels - 260;
    dialog.getWindow().setAttributes(params);

    Window window = dialog.getWindow();
    window.setContentView(R.layout.activity_update);
    //显示新版本的版本号
    TextView tvVersionName = (TextView) window.findViewById(R.id.versionName);
    tvVersionName.setText(appVersion.getVersionName());
    TextView tvUpdate = (TextView) window.findViewById(R.id.update);
    TextView tvContent = (TextView) window.findViewById(R.id.content);
    ImageView ivClose = (ImageView) window.findViewById(R.id.close);
    //关闭对话框事件
    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    //更新说明
    tvContent.setText(sb);
    tvUpdate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Starts the install or download, then dismisses the dialog.
        installOrDownload(appVersion.getUrl());
        dialog.dismiss();
      }
    });
  }

  /**
   * 检查下载状态
   */
  private static void checkDownloadStatus() {
    // Looks up only the download recorded in downloadId; paused, pending and running states are
    // ignored until a later broadcast.
    DownloadManager.Query query = new DownloadManager.Query();
    query.setFilterById(downloadId);
    Cursor cursor = downloadManager.query(query);
    if (cursor.moveToFirst()) {
      int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
      switch (status) {
        case DownloadManager.STATUS_PAUSED:
        case DownloadManager.STATUS_PENDING:
        case DownloadManager.STATUS_RUNNING:
          break;
        case DownloadManager.STATUS_SUCCESSFUL:
          installDownloadedApk();
          break;
        case DownloadManager.STATUS_FAILED:
          Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
          break;
      }
    }
    // Closed on every path, including when the query finds no row.
    cursor.close();
  }

  private static void installDownloadedApk() {
    //获取保存在SD卡中的apk
    File apkFile = new File(apkPath);
    //校验下载文件的SHA-1
    if (appVersion.getSha1() != null && !getFileSha1(apkFile).toUpperCase().equals(appVersion.getSha1())) {
      apkFile.delete();
      Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
      return;
    }
    //调用系统接口安装apk
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK is needed because context may be a non-Activity context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Uri uri;
    // Chooses the URI the same way as installApk: a FileProvider content URI with a read grant
    // from N on, otherwise a file URI.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = FileProvider.getUriForFile(context, "com.valravan.guanjiapo.fileprovider", apkFile);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      uri = Uri.fromFile(apkFile);
    }
    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    context.startActivity(intent);
  }
}
