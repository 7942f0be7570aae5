/*
 * Shows the signed-in user's identity verification details. onCreate sets up the header and binds
 * the three text views, then starts LoadCardInfoTask. In the background, the task posts the user
 * id from the local database to the server. A reply with code 200 has its "data" object converted
 * to UserCardInfo. onPostExecute fills the views only when that conversion happened, so any
 * failure leaves the layout's own text in place.
 */
package com.valravan.guanjiapo.user;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.UserCardInfo;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.Map;

public class CardInfoActivity extends AppCompatActivity {

    private Context context;
    //用户真实姓名
    private TextView realname;
    //用户证件类型
    private TextView cardtype;
    //用户证件号码
    private TextView cardnumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);
        //修改状态栏
        StatusBarUtil.setColor(CardInfoActivity.this,Color.parseColor("#FFFFFF"));
        this.context = this;

        //自定义页头
        HeadTop titletop = (HeadTop)findViewById(R.id.headtop);
        titletop.setTitle("身份认证信息");
        titletop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 300 goes back to whichever activity started this one for a result,
                // before the screen closes.
                setResult(300);
                finish();
            }
        });

        this.realname = (TextView)findViewById(R.id.name);
        this.cardtype = (TextView)findViewById(R.id.cardType);
        this.cardnumber = (TextView)findViewById(R.id.card);

        // The views are bound first because onPostExecute writes straight into them.
        new LoadCardInfoTask().execute();
    }

    private class LoadCardInfoTask extends AsyncTask<String,Void,Void>{

        /**
         * Set only in doInBackground after a code-200 reply; onPostExecute reads it on the UI
         * thread once the background work has finished.
         */
        private boolean loaded = false;
        private UserCardInfo cardInfo;

        @Override
        protected Void doInBackground(String... params) {
            Map<String, Object> loadMap = new ArrayMap<>();
            String loadUrl = getResources().getString(R.string.http) + "/user/cardMessageInfo";
            DBHelper helper = new DBHelper(context);
            loadMap.put("user_id",helper.queryUser(helper).getUser_id());
            String result = HttpUtil.post(loadUrl,loadMap);
            // On either of these two reply strings the task returns without parsing, so loaded
            // stays false and nothing is shown.
            if (result.equals("404")) return null;
            if (result.equals("-1")) return null;
            JSONObject json = JSONObject.parseObject(result);
            if (json!=null && json.getInteger("code")==200){
                JSONObject data = json.getJSONObject("data");
                cardInfo = data.toJavaObject(UserCardInfo.class);
                loaded = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (loaded){
                realname.setText(cardInfo.getUser_realName());
                cardtype.setText(cardInfo.getUser_cardType());
                cardnumber.setText(cardInfo.getUser_cardNumber());
            }
        }
    }
}
