/*
 * Shows the app's label and version name on an about screen, with a white status bar and a header
 * whose back button finishes the activity.
 */
package com.valravan.guanjiapo.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.jaeger.library.StatusBarUtil;

/**
 * 关于：显示应用名称和版本号（从安装包信息读取）
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        HeadTop headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle("关于");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PackageManager packageManager = getPackageManager();
        ((TextView) findViewById(R.id.app_name)).setText(getApplicationInfo().loadLabel(packageManager));
        try {
            // Looks up this package's own info; a NameNotFoundException is only printed, and the
            // version view keeps its layout text.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.version)).setText("V" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
