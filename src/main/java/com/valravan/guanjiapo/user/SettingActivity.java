/*
 * The settings screen shows and clears the cache size, opens the about screen, offers logout when
 * a local user row exists, and checks the server for a newer app version. onCreate wires the click
 * handlers, and two AsyncTasks do the network work off the main thread, touching views only in
 * onPostExecute. CheckVersionTask, started from onCreate, stores the server reply in the shared
 * appCode field. The update entry's click handler later reads that field to build an AppVersion
 * for AppUpdater. LogoutTask posts to the server, then clears the local user row and avatar file
 * whatever the server answered, and returns RESULT_OK to the caller.
 */
package com.valravan.guanjiapo.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.about.AboutActivity;
import com.valravan.guanjiapo.model.AppCode;
import com.valravan.guanjiapo.model.AppVersion;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.AppUpdater;
import com.valravan.guanjiapo.util.CacheUtil;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.util.Map;

public class SettingActivity extends AppCompatActivity {

    private TextView cacheText;
    private Context context;

    /**
     * Stays null until CheckVersionTask parses a reply, and while it is null a click on the update
     * entry does nothing.
     */
    private AppCode appCode=null;    //应用APP信息
    private LinearLayout updateLayout;
    private TextView updateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // 需要单独设置状态栏颜色
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        // Kept so the anonymous listeners and inner tasks can reach the activity as a Context.
        context = this;

        HeadTop top = (HeadTop) this.findViewById(R.id.headtop);
        top.setTitle("系统设置");
        top.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });

        //清除缓存
        cacheText = (TextView) this.findViewById(R.id.cache);
        try {
            // The label reflects only the internal cache directory; if the size lookup throws, the
            // label keeps its layout text.
            cacheText.setText(CacheUtil.getFormattedSize(context.getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout cacheDir = (LinearLayout) this.findViewById(R.id.cacheDir);
        cacheDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除缓存
                CacheUtil.clearAppCache(context);
                CacheUtil.clearExternalCache(context);
                CacheUtil.clearWebViewCache(SettingActivity.this);

                // Re-reads the size after clearing so the label shows what is left in the
                // directory.
                try {
                    cacheText.setText(CacheUtil.getFormattedSize(context.getCacheDir()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Shown even when the size lookup above failed.
                Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
            }
        });

        //关于
        LinearLayout about = (LinearLayout) this.findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,AboutActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });

        //退出登录
        TextView shutDownView = (TextView) this.findViewById(R.id.shutdown);
        // The logout entry depends on the locally stored user; a null result from queryUser hides
        // it.
        DBHelper helper = new DBHelper(context);
        User user = helper.queryUser(helper);
        if(user!=null)
        {
            shutDownView.setVisibility(View.VISIBLE);
            shutDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setTitle("系统提示")
                            .setMessage("是否退出登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Logout only starts after the user confirms; the cancel
                                    // button has an empty handler, so the dialog just closes.
                                    new LogoutTask().execute();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            });
        }else{
            shutDownView.setVisibility(View.GONE);
        }

        //更新
        new CheckVersionTask().execute();
        // CheckVersionTask is started before these views are looked up; this works because its
        // onPostExecute runs on the main thread only after onCreate has returned.
        updateText = (TextView) this.findViewById(R.id.gengxin_text);
        updateLayout = (LinearLayout) this.findViewById(R.id.gengxin);
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the version check has stored a reply, the click is ignored.
                if(appCode!=null){
                    AppVersion version = new AppVersion();
                    version.setAppName("示例应用");
                    version.setApkName("example.apk");
                    version.setSha1(appCode.getAp_sha1());
                    version.setContent(appCode.getAp_content());
                    version.setUrl(appCode.getAp_href());
                    // When the server sends no version code, 1 is used so AppVersion still gets a
                    // number.
                    if(appCode.getAb_versionCode()!=null) {
                        version.setVerCode(appCode.getAb_versionCode());
                    }else {
                        version.setVerCode(1);
                    }
                    version.setVersionName(appCode.getAp_code());

                    // init must come before checkUpdate, which works on the version passed here.
                    AppUpdater.init(context,SettingActivity.this, version, true);
                    AppUpdater.checkUpdate();
                }
            }
        });

    }

    /**
     * Result of the logout request; onPostExecute clears local login data in every case where
     * doInBackground returns.
     */
    private class LogoutTask extends AsyncTask<String,Void,Void>{
        private Boolean success = false;
        @Override
        protected Void doInBackground(String... params) {
            Map<String,Object> parms = new ArrayMap<>();
            DBHelper helper = new DBHelper(context);
            User user = helper.queryUser(helper);
            // The server is told which user to close by the id of the row stored locally.
            parms.put("user_id",user.getUser_id());
            // The endpoint is the base address from the http string resource plus the logout path.
            String url = getResources().getString(R.string.http)+"/Login/closeUser";
            String post = HttpUtil.post(url,parms);

            // HttpUtil.post results "404" and "-1" count as no response. Any other body is read as
            // JSON with a numeric "message" field.
            if(!post.equals("404")){
                if(post.equals("-1")){
                }else{
                    // 返回内容无法解析时仍在本地退出登录
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(post);

                        // Example: a body whose message is 200 sets success, while 401 or 404
                        // leave it false.
                        if(Integer.parseInt(jsonObject.get("message").toString())==200){
                            success = true;
                        }else if (Integer.parseInt(jsonObject.get("message").toString())==401||
                                Integer.parseInt(jsonObject.get("message").toString())==404){
                            success = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            //删除user表头像文件，删除用户信息
            DBHelper helper = new DBHelper(context);
            User user = helper.queryUser(helper);
            // The avatar path is read before deleteUser below removes the row; without a recorded
            // path or an existing file, nothing is deleted.
            if(user.getUser_picPath()!=null){
                File file = new File(user.getUser_picPath());
                if(file.exists())
                    file.delete();
            }
            // Removes the stored user, so the next queryUser in this app sees no login.
            helper.deleteUser(context);

            // RESULT_OK tells the starting activity that the user logged out.
            SettingActivity.this.setResult(RESULT_OK);
            SettingActivity.this.finish();
        }
    }

    /**
     * Asks the server for the current Android version record and enables the update entry when it
     * is newer.
     */
    private class CheckVersionTask extends AsyncTask<Object,Void,Void>{
        /**
         * Starts as "404", so a failed request leaves the update entry in its layout state.
         */
        private String status = "404";

        @Override
        protected Void doInBackground(Object... params) {

            Map<String,Object> param = new ArrayMap<>();
            // The ap_type parameter selects the Android record on the server.
            param.put("ap_type","appandroid");
            String url = getResources().getString(R.string.http)+"/appVersion/appCode";
            String post = HttpUtil.post(url,param);

            if(post.equals("404")||post.equals("-1")){
                status = "404";
            }else{
                status = "200";
                JSONObject jsonObject = JSONObject.parseObject(post);
                // The "data" object of the reply is mapped onto AppCode and stored in the activity
                // field that the click handler reads.
                appCode = JSONArray.parseObject(jsonObject.get("data").toString(),AppCode.class);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // With no reply, neither the enabled state nor the label is changed.
            if(status.equals("200")){
                // The entry is enabled only when the server gives a version code higher than the
                // installed one. A disabled layout delivers no clicks, so an up-to-date app cannot
                // start AppUpdater from here.
                if(appCode.getAb_versionCode()!=null && AppUpdater.getVersionCode(context)<appCode.getAb_versionCode()) {
                    updateLayout.setEnabled(true);
                    updateText.setText(appCode.getAp_code());
                }else{
                    updateLayout.setEnabled(false);
                }
            }
        }
    }
}
