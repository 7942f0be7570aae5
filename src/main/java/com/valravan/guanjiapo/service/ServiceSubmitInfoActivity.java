/*
 * Confirmation screen shown after a booking is saved: its header shows the title passed by
 * ServiceSubmitActivity, back closes it, and the button moves on to ServiceListActivity.
 */
package com.valravan.guanjiapo.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.HeadTop;
import com.jaeger.library.StatusBarUtil;

public class ServiceSubmitInfoActivity extends AppCompatActivity {
    private Context context;
    private HeadTop headTop;

    private TextView submitButton;

    //页面结束回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no result is handled on this screen.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 回调父类
        super.onCreate(savedInstanceState);
        //设置视图
        setContentView(R.layout.activity_service_submit_info);
        // 设置状态栏颜色
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        //获取当前上下文
        context = this;

        //获取 页面参数
        Intent intent = getIntent();
        //获取标题
        final String title = intent.getStringExtra("title");
        headTop = (HeadTop) findViewById(R.id.headtop);
        headTop.setTitle(title);

        //后退按钮
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //跳转按钮
        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到我的服务列表
                finish();
                Intent listIntent = new Intent(ServiceSubmitInfoActivity.this, ServiceListActivity.class);
                startActivityForResult(listIntent, 200);
            }
        });
    }
}
