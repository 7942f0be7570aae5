/*
 * This activity is a single-field text editor opened by UserMessageActivity. It takes its title,
 * field key and current value from intent extras, focuses the input and keeps the soft keyboard
 * shown. Empty input is rejected before any request is made. Otherwise the title button posts the
 * text, and on a 200 reply it writes the same key and value to the local DB, sets result code 200
 * and finishes so the caller reloads its labels. Any other outcome shows a toast and leaves the
 * screen open.
 */
package com.valravan.guanjiapo.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.Message;
import com.valravan.guanjiapo.model.User;
import com.valravan.guanjiapo.sqlite.DBHelper;
import com.valravan.guanjiapo.util.HeadTop;
import com.valravan.guanjiapo.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class UserMessageSettingActivity extends AppCompatActivity{

    private Context context;
    private EditText editText;
    /**
     * Field key from the intent, sent as "type" and reused as the key of the local update.
     */
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_messagesetting);
        // 需要单独设置状态栏颜色
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"));

        context = this;

        editText = (EditText) this.findViewById(R.id.editText);
        focusInput(this,editText);

        Intent intent = this.getIntent();
        String titles = intent.getStringExtra("titles");
        type = intent.getStringExtra("type");
        String currentText = intent.getStringExtra("edit");
        editText.setText(currentText);
        // Puts the cursor after the prefilled text.
        editText.setSelection(editText.getText().length());
        HeadTop top = (HeadTop) this.findViewById(R.id.headtop);
        top.setTitle(titles);
        top.getGoback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMessageSettingActivity.this.finish();
            }
        });
        top.setTitleButtonVisible(true);
        top.getTitleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected; whitespace passes.
                if(editText.getText().toString().equals("")){
                    Toast.makeText(context,"请填写内容",Toast.LENGTH_SHORT).show();
                }else{
                    new UserSettingUpdateTask().execute();
                }
            }
        });
    }

    /**
     * Makes the input focusable, gives it focus and sets the window's soft input mode so the
     * keyboard is shown when the window appears.
     */
    public static void focusInput(Activity context, EditText input) {
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        //设置显示模式
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private class UserSettingUpdateTask extends AsyncTask<String,Void,Void>{
        private boolean success = false;
        private String content;
        @Override
        protected Void doInBackground(String... params) {
            Map<String,Object> param = new ArrayMap<>();
            String url = getResources().getString(R.string.http)+"/user/updateUser";
            // The text is captured once here and kept in content, so the local write in
            // onPostExecute stores exactly what was sent.
            content = editText.getText().toString();

            DBHelper helper = new DBHelper(context);
            User user = helper.queryUser(helper);

            param.put("type",type);
            param.put("text",content);
            param.put("user_id",user.getUser_id());

            String post = HttpUtil.post(url,param);

            // As in the other edit task, "404", "-1" or a non-200 message leave success false.
            if(!post.equals("404")){
                if(post.equals("-1")){
                }else{
                    Type messageType = new TypeToken<Message>() {
                    }.getType();
                    Gson gson = new Gson();
                    Message message = gson.fromJson(post, messageType);
                    if(message.getMessage()==200){
                        success = true;
                    }else if(message.getMessage()==401){
                        success=false;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(success){
                DBHelper helper = new DBHelper(context);
                User user = helper.queryUser(helper);

                ArrayMap<String,Object> param = new ArrayMap<>();
                param.put(type,content);
                // Mirrors the accepted change into the stored user row before returning.
                helper.updateUser(context,param,user.getUser_id());

                // 200 is the code UserMessageActivity checks to reload its labels, so it must be
                // set before finish.
                UserMessageSettingActivity.this.setResult(200);
                UserMessageSettingActivity.this.finish();
            }else{
                Toast.makeText(context,"修改有误，请重新尝试",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
