/*
 * Shows the result of a top-up: the code extra, which defaults to 200, picks a success or error
 * icon. Two links lead to the wallet or back to the top-up screen, and each one closes this page.
 * An AsyncTask fetches the ads for channel 1, position 4. If the first ad has an image, the ad
 * area is revealed with that image loaded through Glide, and a tap opens the ad's URL. The task is
 * kept in a field so that onDestroy can cancel it if the reply has not yet arrived.
 */
package com.valravan.guanjiapo.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.advertisement.AdvertisementActivity;
import com.valravan.guanjiapo.model.Advertisement;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付结果展示
 */
public class GaveMoneyInfoActivity extends AppCompatActivity {

    private Activity activity;
    private Context context;
    private ImageView successImage;
    private ImageView adImage;
    private LinearLayout adLayout;
    private TextView moneyBagView;
    private TextView gaveMoneyView;
    /**
     * This is the Integer code from the intent; inside LoadAdvertisementTask it is shadowed by
     * that task's own String resultCode.
     */
    private Integer resultCode;
    private List<Advertisement> advertisements = new ArrayList<>();
    private LoadAdvertisementTask loadAdvertisementTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gavemoney_info);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF")); // 设置状态栏颜色
        activity = this;
        context = this;
        // 初始化标题
        HeadTop headtop = (HeadTop) findViewById(R.id.headtop);
        headtop.setTitle("支付结果");
        headtop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // A missing extra counts as success, and any value other than 200 shows the error icon.
        resultCode = intent.getIntExtra("code", 200);
        successImage = (ImageView) findViewById(R.id.imgSuccess);
        VectorDrawableCompat successBackground = VectorDrawableCompat.create(
                activity.getResources(),
                resultCode == 200 ? R.drawable.ic_success_gavemoney : R.drawable.ic_error_gavemoney,
                activity.getTheme()
        );
        successImage.setImageDrawable(successBackground); // 设置背景图片

        adImage = (ImageView)findViewById(R.id.payImg);
        adLayout = (LinearLayout)findViewById(R.id.image_view);
        // 钱袋
        moneyBagView = (TextView) findViewById(R.id.moneyBag);
        moneyBagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GaveMoneyInfoActivity.this, MoneyBagActivity.class);
                startActivity(intent);
                // finish removes this page, so going back from the wallet does not return to the
                // result.
                finish();
            }
        });
        // 继续充值
        gaveMoneyView = (TextView) findViewById(R.id.gaveMoney);
        gaveMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GaveMoneyInfoActivity.this, GaveMoneyActivity.class);
                startActivity(intent);
                // Opening a fresh top-up screen and closing this one keeps only one result page on
                // the stack per payment.
                finish();
            }
        });
        loadAdvertisementTask = new LoadAdvertisementTask();
        loadAdvertisementTask.execute();
    }

    @Override
    protected void onDestroy() {
        // 离开页面时取消未返回的广告请求
        loadAdvertisementTask.cancel(true);
        super.onDestroy();
    }
    /**
     * 请求广告图数据
     */
    private class LoadAdvertisementTask extends AsyncTask<Object, Void, Void> {
        /**
         * Set to 200 only when the reply parses with that code; otherwise the ad area is never
         * shown.
         */
        private String resultCode = ""; // 请求结果

        @Override
        protected Void doInBackground(Object... params) {
            Map<String, Object> advertisementMap = new HashMap<>();
            advertisementMap.put("channel", 1); // 广告频道
            advertisementMap.put("position", 4); // 广告位置
            // 发送请求
            String url = getResources().getString(R.string.http) + "/advertisement/advertisementList";
            String jsonString = HttpUtil.post(url, advertisementMap);
            if (!jsonString.equals("404") && !jsonString.equals("-1")) {
                JSONObject resultBody = JSONObject.parseObject(jsonString);
                if (resultBody != null && resultBody.getInteger("code") == 200) {
                    resultCode = "200";
                    // 获取广告资源
                    JSONArray jsonArray = resultBody.getJSONArray("data");
                    // This replaces the initial empty list, and only its first element is ever
                    // used.
                    advertisements = jsonArray.toJavaList(Advertisement.class);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // All three checks are needed: an empty list or a null image URL leaves adLayout
            // untouched and no click handler is set.
            if (resultCode.equals("200") && !advertisements.isEmpty() && advertisements.get(0).getAd_image() != null) {
                adLayout.setVisibility(View.VISIBLE);
                Glide.with(context).load(advertisements.get(0).getAd_image()).into(adImage);
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GaveMoneyInfoActivity.this, AdvertisementActivity.class);
                        // The list is read again at click time, and it is not replaced after the
                        // task has finished.
                        intent.putExtra("url", advertisements.get(0).getAd_url());
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
