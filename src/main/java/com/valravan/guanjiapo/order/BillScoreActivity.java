/*
 * Lets the user rate an order with one to five stars, an optional text and an anonymity choice,
 * then posts the rating to "/app/user/addUserAppraise". onCreate reads order_sn from the intent,
 * links the star bar to a description label, and links the submit button to AppraiseTask. The task
 * runs the HTTP post off the main thread. On a 200 code it returns result 200 to the caller and
 * closes the screen.
 */
package com.valravan.guanjiapo.order;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.valravan.guanjiapo.util.StarBar;
import com.jaeger.library.StatusBarUtil;

import java.util.Map;

public class BillScoreActivity extends AppCompatActivity {

    /**
     * Order number from the "order_sn" extra, sent unchanged with the rating.
     */
    private String orderSn;

    private Context context;

    private TextView contentEdit;
    private CheckBox anonymousBox;
    private TextView submitButton;
    private StarBar starBar;
    private TextView scoreText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_pay_score);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));
        context=this;
        orderSn=getIntent().getStringExtra("order_sn");
        HeadTop headTop=(HeadTop)findViewById(R.id.headtop);
        headTop.setTitle("服务评价");
        headTop.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Touching the background moves focus to this layout and hides the soft keyboard;
        // returning false lets the touch still reach other handlers.
        final RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.relativeLayout);
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //把焦点给父控件,这样就不会获取焦点
                relativeLayout.setFocusable(true);
                relativeLayout.setFocusableInTouchMode(true);
                relativeLayout.requestFocus();
                if(getCurrentFocus()!=null){
                    InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });



        contentEdit=(EditText)findViewById(R.id.content);
        anonymousBox=(CheckBox)findViewById(R.id.checkbox);
        submitButton=(TextView)findViewById(R.id.submit);

        starBar=(StarBar)findViewById(R.id.starBar);
        starBar.setIntegerMark(true);
        scoreText=(TextView)findViewById(R.id.scoreText);
        starBar.setOnStarChangeListener(new StarBar.StarChangeListener() {
            @Override
            public void onStarChanged(float mark) {
                // The mark is cast to int, so 3.0 shows the third description; 0 or any value
                // outside 1 to 5 shows the prompt to rate.
                switch ((int)mark){
                    case 1:
                        scoreText.setText("非常不满意，服务太差");
                        break;
                    case 2:
                        scoreText.setText("不满意，服务一般");
                        break;
                    case 3:
                        scoreText.setText("满意，服务还行");
                        break;
                    case 4:
                        scoreText.setText("比较满意，服务很好");
                        break;
                    case 5:
                        scoreText.setText("非常满意，服务特别好");
                        break;
                    default:
                        scoreText.setText("请对本次服务进行评价");
                        break;
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission until at least one star is chosen, reusing the prompt text as
                // a toast.
                if(starBar.getStarMark()==0){
                    Toast.makeText(context,"请对本次服务进行评价",Toast.LENGTH_SHORT).show();
                    return;
                }
                AppraiseTask task = new AppraiseTask();
                task.execute();
            }
        });
    }
    /**
     * Posts the rating in doInBackground and reports the outcome in onPostExecute through the
     * success flag.
     */
    private class AppraiseTask extends AsyncTask<String,Integer,Void>{

        /**
         * Written in doInBackground and read in onPostExecute; it stays false for every outcome
         * other than code 200.
         */
        private Boolean success=false;

        @Override
        protected Void doInBackground(String... params) {
            Map<String, Object> map = new ArrayMap<>();
            DBHelper dbHelper=new DBHelper(context);
            map.put("user_id", dbHelper.queryUser(dbHelper).getUser_id());
            // Stars are sent as a whole-number string, e.g. a mark of 4.0 becomes "4".
            map.put("appraise_stars",String.valueOf((int)starBar.getStarMark()));
            map.put("appraise_content",contentEdit.getText().toString());
            // 1 means the checkbox asked for an anonymous rating, 2 means it did not.
            map.put("is_hideName",anonymousBox.isChecked()?1:2);
            map.put("order_sn",orderSn);
            map.put("appraise_filePath","");
            String string = HttpUtil.post(getResources().getString(R.string.http) + "/app/user/addUserAppraise", map);
            // HttpUtil.post returns "404" or "-1" instead of JSON when the request fails. Both end
            // the task with success still false, so the failure toast appears.
            if(string.equals("404")){
                return null;
            }
            if(string.equals("-1")){
                return null;
            }
            // Only the "code" field of the reply is read: 200 marks success, while 401 and any
            // other code leave success false.
            JSONObject jsonObject=JSONObject.parseObject(string);
            switch (jsonObject.getIntValue("code")){
                case 200:
                    success=true;
                    return null;
                case 401:
                    success=false;
                    return null;
                default:
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(success){
                Toast.makeText(context,"评价成功，感谢您的评价",Toast.LENGTH_SHORT).show();
                // Result code 200 tells the opening screen that the order was rated.
                setResult(200);
                finish();
            }else{
                // Every unsuccessful outcome shows this same toast and keeps the screen open, so
                // the user can submit again.
                Toast.makeText(context,"手机号码或者验证码错误",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
